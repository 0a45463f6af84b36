/*
 * Shows one published freight resource fetched from the server and lets the driver either grab it
 * at the listed price or submit a quote for it. onCreate wires the views and input watchers, reads
 * publishId and docuType from the launching Intent, then starts two independent requests.
 * getResourceDetail fills the screen and sets initPrice, initWeight, initQty, docuType and qbType,
 * while gainResourceCount sets deliveryCount. A submit click checks deliveryCount, asks for
 * confirmation, and confirm() calls getData() to build confirmMap from those fields and the inputs
 * before sending it; success returns result code 22 to the caller, and some failures show a dialog
 * that closes the screen.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

public class ResourceDetailActivity extends BaseActivity {

	private Button submitButton;
	private Button bj_submit_button;
	private FrameLayout backLayout;
	private TextView rd_bill_sender,rd_detachable,rd_good_type_desc,rd_weight,rd_price,
		rd_qty,rd_get_order_plate,rd_start_plate,rd_end_plate,remark,estimateKM,rd_input_amount,bj_input_amount;
	private TextView pickup_date;
	/**
	 * Read from the Intent extra, -1 when the extra is missing, and sent unchanged in the detail,
	 * count and confirm requests.
	 */
	private Integer publishId;
	/**
	 * Price, total weight and total quantity of the resource, replaced only when the server
	 * returns non-null values; they stay 0.0 otherwise, so any positive weight or quantity then
	 * exceeds the limits checked in getData.
	 */
	private Double initPrice = 0.0;
	private Double initWeight = 0.0;
	private Double initQty = 0.0;
	private EditText rd_input_weight,rd_input_qty;
	private EditText bj_input_price,bj_input_weight;
	/**
	 * Rebuilt by getData on each submit and read right after by confirm; it holds strings for
	 * weight, qty and amount, the Integer publishId, and price as a string in quote mode but as a
	 * Double in grab mode.
	 */
	private HashMap confirmMap; 
	private ScrollView rd_scrollView;
	/**
	 * Number of unfinished dispatch orders, filled asynchronously by gainResourceCount; it stays 0
	 * until that reply arrives, so submit clicks made before then go straight to the confirm
	 * dialog.
	 */
	private Integer deliveryCount = 0;
	private LinearLayout rd_submit_ll;
	private LinearLayout rd_input_info_ll;
	private LinearLayout rd_input_weight_ll;
	private LinearLayout rd_input_qty_ll;
	private LinearLayout rd_input_amount_ll;
	private LinearLayout rd_price_ll;
	private ImageView back_detail;
	private TextView back_detail_text;
	private String docuType_mark;
	private LinearLayout bj_input_info_ll;
	private LinearLayout bj_input_price_ll;
	private LinearLayout bj_submit_ll;
	private LinearLayout bj_input_amount_ll;
	private LinearLayout bj_info_ll;
	private LinearLayout bj_input_weight_ll;
	/**
	 * Becomes "1" once the detail reply marks the resource as a quote order; getData and the
	 * success toast branch on it.
	 */
	private String qbType = "0";
	/**
	 * Starts as the Intent extra, null when the extra is absent, and is sent with the detail
	 * request; the reply overwrites it with "1" for grab orders, which sends getData down its last
	 * branch.
	 */
	private String docuType = "0";
	protected HttpClientApi httpClient;
	private String mobile;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_resource_detail);
		
		backLayout = (FrameLayout) findViewById(R.id.rd_back_button);
		submitButton = (Button) findViewById(R.id.rd_submit_button);
		bj_submit_button = (Button) findViewById(R.id.bj_submit_button);
		rd_submit_ll = (LinearLayout) findViewById(R.id.rd_submit_ll);
		rd_input_info_ll = (LinearLayout) findViewById(R.id.rd_input_info_ll);
		rd_input_weight_ll = (LinearLayout) findViewById(R.id.rd_input_weight_ll);
		rd_input_qty_ll = (LinearLayout) findViewById(R.id.rd_input_qty_ll);
		rd_input_amount_ll = (LinearLayout) findViewById(R.id.rd_input_amount_ll);
		rd_price_ll = (LinearLayout) findViewById(R.id.rd_price_ll);
		
		bj_input_info_ll = (LinearLayout) findViewById(R.id.bj_input_info_ll);
		bj_input_price_ll = (LinearLayout) findViewById(R.id.bj_input_price_ll);
		bj_submit_ll = (LinearLayout) findViewById(R.id.bj_submit_ll);
		bj_input_amount_ll = (LinearLayout) findViewById(R.id.bj_input_amount_ll);
		bj_info_ll = (LinearLayout) findViewById(R.id.bj_info_ll);
		bj_input_weight_ll = (LinearLayout) findViewById(R.id.bj_input_weight_ll);
		
		
		rd_input_weight = (EditText) findViewById(R.id.rd_input_weight);
		rd_input_qty = (EditText) findViewById(R.id.rd_input_qty);
		rd_input_amount = (TextView) findViewById(R.id.rd_input_amount);
		
		bj_input_price = (EditText) findViewById(R.id.bj_input_price);
		bj_input_amount = (TextView) findViewById(R.id.bj_input_amount);
		bj_input_weight = (EditText) findViewById(R.id.bj_input_weight);
		
		rd_bill_sender = (TextView) findViewById(R.id.rd_bill_sender);
		rd_detachable = (TextView) findViewById(R.id.rd_detachable);
		rd_good_type_desc = (TextView) findViewById(R.id.rd_good_type_desc);
		rd_weight = (TextView) findViewById(R.id.rd_weight);
		rd_price = (TextView) findViewById(R.id.rd_price);
		rd_qty = (TextView) findViewById(R.id.rd_qty);
		rd_get_order_plate = (TextView) findViewById(R.id.rd_get_order_plate);
		rd_start_plate = (TextView) findViewById(R.id.rd_start_plate);
		rd_end_plate = (TextView) findViewById(R.id.rd_end_plate);
		pickup_date = (TextView) findViewById(R.id.pickup_date);
		remark = (TextView) findViewById(R.id.remark);
		estimateKM = (TextView) findViewById(R.id.estimateKM);
		rd_scrollView = (ScrollView) findViewById(R.id.rd_scrollView);
		
		back_detail = (ImageView) findViewById(R.id.back_detail);
		back_detail_text = (TextView) findViewById(R.id.back_detail_text);
		// The header back button closes the screen without setting a result.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grabbing is allowed only with no unfinished dispatch orders; otherwise a
				// ResultDialog with an empty callback explains the refusal and nothing is sent.
				if (deliveryCount <= 0) {
					ConfirmDialog cd = new ConfirmDialog(ResourceDetailActivity.this,
							new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void confirmDialog(String text) {
									// confirm() runs only when the user accepts the dialog.
									confirm();
								}
							});
					if (deliveryCount > 0) {
						cd.show("你现在还有" + String.valueOf(deliveryCount)
								+ "张调度单未完成，确认要进行抢单吗？");
					} else {
						cd.show("确定提交？");
					}
				} else {
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {

								@Override
								public void resultDialog() {

								}
							}, "");
					rd.show("你现在还有" + String.valueOf(deliveryCount)
							+ "张调度单未完成，不能再抢单。");
				}
			}
		});

		bj_submit_button.setOnClickListener(new View.OnClickListener() {// 点击bj_submit_button事件
			@Override
			public void onClick(View v) {
				// Same gate as the grab button, with quote wording; both buttons end in the same
				// confirm(), which tells grab from quote by qbType.
				if (deliveryCount <= 0) {
					ConfirmDialog cd = new ConfirmDialog(ResourceDetailActivity.this,
							new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void confirmDialog(String text) {
									confirm();
								}
							});
					if (deliveryCount > 0) {
						cd.show("你现在还有" + String.valueOf(deliveryCount)
								+ "张调度单未完成，确认要进行报价吗？");
					} else {
						cd.show("确定提交？");
					}
				} else {
					ResultDialog rd = new ResultDialog(ResourceDetailActivity.this,
							new ResultDialog.ResultDialogListener() {

								@Override
								public void resultDialog() {

								}
							}, "");
					rd.show("你现在还有" + String.valueOf(deliveryCount)
							+ "张调度单未完成，不能再报价。");
				}
			}
		});

		rd_input_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Recomputes the grab amount as weight times initPrice, e.g. 5 × 120.0 shows "600.0".
			// An over-limit weight only toasts and the amount is still shown, because the binding
			// limit check is in getData. Empty or non-numeric text, including a cleared field,
			// lands in the catch and toasts. It also fires when getResourceDetail fills the field
			// by code.
			@Override
			public void afterTextChanged(Editable s) {
				try {
					Double inputWeight = Double.parseDouble(rd_input_weight
							.getText().toString());
					if (inputWeight > initWeight) {
						showResult("不能超过总重量");
					}
					Double inputAmount = inputWeight * initPrice;
					rd_input_amount.setText(inputAmount.toString());
				} catch (Exception e) {
					showResult("请输入数字");
				}
			}
		});

		rd_input_qty.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns; the quantity feeds no displayed amount.
				try {
					Double qty = Double.parseDouble(rd_input_qty
							.getText().toString());
					if (qty > initQty) {
						showResult("不能超过总数量");
					}
				} catch (Exception e) {
					showResult("请输入数字");
				}
			}
		});

		bj_input_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The quote amount is price times weight; if either field is empty or non-numeric
				// the exception is swallowed and the last amount stays on screen.
				try {
					Double price = Double.parseDouble(bj_input_price.getText().toString());
					Double bjAmount = price * Double.parseDouble(bj_input_weight.getText().toString());
					bj_input_amount.setText(bjAmount.toString());
				} catch (Exception e) {
				}
			}
		});
		
		bj_input_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the price watcher so editing either factor refreshes the amount; it also
				// fires when getResourceDetail fills the weight.
				try {
					Double price = Double.parseDouble(bj_input_price.getText().toString());
					Double bjAmount = price * Double.parseDouble(bj_input_weight.getText().toString());
					bj_input_amount.setText(bjAmount.toString());
				} catch (Exception e) {
				}
			}
		});
		

		Intent intent = getIntent();
		publishId = intent.getIntExtra("publishId", -1);
		docuType = intent.getStringExtra("docuType");
		initView();
		// Both requests start without waiting on each other, so the detail view and deliveryCount
		// may arrive in either order.
		getResourceDetail();//获取数据
		gainResourceCount();
	}

	
	
	/**
	 * Posts publishId and docuType, wrapped by ConfigUtil.gainPostdata, under the single key
	 * postdata, and on success shows only the first ResourceOrd in the returned list; a null
	 * result or an empty list leaves the screen unchanged.
	 */
	private void getResourceDetail() {
		
		HashMap<String, Object> dataMap = new HashMap<String, Object>();	
		dataMap.put("publishId",publishId);
		dataMap.put("docuType",docuType);
		String postdata = ConfigUtil.gainPostdata(dataMap);	
		
		DewellRequestParams param = new DewellRequestParams();
		param.put("postdata", postdata);
		httpClient.getOrderList(param, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result result) {
				if (result != null) {
					List<ResourceOrd> resList = JSON.parseArray(
							result.getData(), ResourceOrd.class);
					if (resList != null && resList.size() > 0) {
						ResourceOrd order = resList.get(0);
						// These assignments must come before the setText calls below, because
						// filling rd_input_weight fires its watcher, which multiplies by
						// initPrice.
						if(order.getPrice()!=null){initPrice = order.getPrice();}
						if(order.getWeight()!=null){initWeight = order.getWeight();}
						if(order.getQty()!=null){initQty = order.getQty();}
						mobile = order.getBillSenderMobile();//寄件人电话 
						rd_bill_sender.setText(order.getBillSender());
						rd_detachable.setText(order.getDetachableDis());
						String goodsType = order.getGoodTypeDesc();
						String prodDesc = order.getProdDesc();
						// A product description is appended in parentheses, e.g. type Steel with
						// description rebar gives "Steel(rebar)".
						if(StringUtils.strIsNotBlank(prodDesc)){
							goodsType+="("+prodDesc+")";
						}
						rd_good_type_desc.setText(goodsType);
						if(order.getWeight()!=null){
							rd_weight.setText(order.getWeight().toString());							
						}
						if(order.getPrice()!=null){
							rd_price.setText(order.getPrice().toString());							
						}
						if(order.getQty()!=null){
							rd_qty.setText(order.getQty().toString());						
						}
						rd_get_order_plate.setText(order.getGetOrderPlate());
						rd_start_plate.setText(order.getStartPlate());
						rd_end_plate.setText(order.getEndPlate());
						if(order.getRemark()!=null){
							remark.setText(order.getRemark().toString());							
						}
						if(order.getEstimateKM()!=null){
							estimateKM.setText(order.getEstimateKM().toString());
						}
						if(order.getPickupDate()!=null){
							pickup_date.setText(DateTimeUtil.formatSecond(order.getPickupDate()));
						}
							// Input panels are made visible only when docuPriSec is "1"; for any
							// other value this code shows none of them.
							if("1".equals(order.getDocuPriSec())){
								// Grab order: docuType is forced to "1" so getData checks the
								// limits and uses initPrice as the price.
								if("1".equals(order.getDocuType())){
									docuType = "1";
									//当detachable=1时，允许分车
									if("1".equals(order.getDetachable())){
										rd_input_info_ll.setVisibility(View.VISIBLE);
										rd_input_weight_ll.setVisibility(View.VISIBLE);
										if(order.getSingleCarWeight() != null){
											rd_input_weight.setText(order.getSingleCarWeight().toString());
										}
										// A split order locks the weight field to the single-truck
										// weight, so the amount is that weight times initPrice.
										rd_input_weight.setFocusable(false);
										rd_input_weight.setEnabled(false);
										rd_input_amount_ll.setVisibility(View.VISIBLE);
										if(order.getQty() != null){
											rd_input_qty.setText(order.getQty().toString());
										}
									}else{
										// A whole order prefills the full weight and quantity, so
										// getData's limits pass as filled; the amount is e.g. 30 ×
										// 100.0 = 3000.0.
										if(order.getWeight() != null){
											rd_input_weight.setText(order.getWeight().toString());									
										}
										if(order.getQty() != null){
											rd_input_qty.setText(order.getQty().toString());								
										}
										Double weight = order.getWeight();
										Double price = order.getPrice();
										if(weight != null && price != null){
											Double amount=weight*price;
											rd_input_amount.setText(amount.toString());
										}
									}
									rd_submit_ll.setVisibility(View.VISIBLE);
									
									back_detail.setVisibility(View.VISIBLE);
									back_detail_text.setVisibility(View.VISIBLE);
									
								}else{
									if("1".equals(order.getQbType())){//物流单
										qbType = "1";
										// Quote order: the fixed price row is hidden, and the
										// quote inputs appear only while ifQuote is not "1", so an
										// already-quoted order gets none of these panels from this
										// code.
										rd_price_ll.setVisibility(View.GONE);
										if(!"1".equals(order.getIfQuote())){//未报价
											bj_input_info_ll.setVisibility(View.VISIBLE);
											bj_input_price_ll.setVisibility(View.VISIBLE);//输入单价
											bj_submit_ll.setVisibility(View.VISIBLE);// 提交按钮
											bj_input_amount_ll.setVisibility(View.VISIBLE);// 报价金额
											bj_info_ll.setVisibility(View.VISIBLE);
											//当detachable=1时，允许分车
											if("1".equals(order.getDetachable())){
												bj_input_weight_ll.setVisibility(View.VISIBLE);
												if(order.getSingleCarWeight() != null){
													bj_input_weight.setText(order.getSingleCarWeight().toString());
												}
												// A split quote locks the weight to one truckload;
												// only the unit price is typed.
												bj_input_weight.setFocusable(false);
												bj_input_weight.setEnabled(false);
											}else{
												if(order.getWeight() != null){
													bj_input_weight.setText(order.getWeight().toString());
												}
											}
											
										}
									}else{
										//当detachable=1时，允许分车
										if("1".equals(order.getDetachable())){
											// Any other order takes the same grab layout as above,
											// without the back-detail views, and keeps docuType as
											// received, so getData takes its qbType "0" branch.
											rd_input_info_ll.setVisibility(View.VISIBLE);
											rd_input_weight_ll.setVisibility(View.VISIBLE);
											if(order.getSingleCarWeight() != null){
											    rd_input_weight.setText(order.getSingleCarWeight().toString());
											}
											rd_input_weight.setFocusable(false);
											rd_input_weight.setEnabled(false);
											rd_input_amount_ll.setVisibility(View.VISIBLE);
											if(order.getQty() != null){
												rd_input_qty.setText(order.getQty().toString());
											}
										}else{
											if(order.getWeight() != null){
												rd_input_weight.setText(order.getWeight().toString());									
											}
											if(order.getQty() != null){
												rd_input_qty.setText(order.getQty().toString());								
											}
											Double weight = order.getWeight();
											Double price = order.getPrice();
											if(weight != null && price != null){
												Double amount=weight*price;
												rd_input_amount.setText(amount.toString());
											}
										}
										rd_submit_ll.setVisibility(View.VISIBLE);
									}
								}
							}
						// Runs for every non-empty reply, whatever the branch above, scrolling to
						// the bottom.
						rd_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}
			}

			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Short toast used by the watchers and by confirm() to report errors, including getData's
	 * exception messages.
	 */
	void showResult(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	private void confirm() {
		// getData runs first and throws before the buttons are disabled, so a validation error
		// leaves them clickable and only shows its message as a toast.
		try{
			getData();
			String postdata = ConfigUtil.gainPostdata(confirmMap);
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", postdata);
			// Both buttons stay disabled during the request so a second tap cannot submit twice;
			// only the failure path turns them back on, while success closes the screen.
			submitButton.setEnabled(false);
			submitButton.setClickable(false);
			bj_submit_button.setEnabled(false);
			bj_submit_button.setClickable(false);
			getHttpClientApi().confirmResource(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
					if("1".equals(qbType)){
						showResult("您的报价已成功生成物流订单!");
					}else{
						showResult("抢单成功!");
					}
					DriverApplication.getInstance().modifyTransport();
					DriverApplication.getInstance().modifyDelivery();
					back();
				}
				@Override
				public void onAfterFailure(int statusCode, String message,	String strResult) {
					// Codes 120 and 130 show the server message and, once dismissed, close this
					// screen and open MainActivity; 140 only closes it, with any message
					// containing "Exception" replaced by a generic notice. Other codes show no
					// dialog and just re-enable the buttons.
					if(statusCode == 120 || statusCode == 130){
						ResultDialog rd = new ResultDialog(ResourceDetailActivity.this, new ResultDialog.ResultDialogListener(){
							@Override
							public void resultDialog() {
								resultRes();
							}
						},"");
						rd.show(message);
					}else if(statusCode == 140){
						ResultDialog rd = new ResultDialog(ResourceDetailActivity.this, new ResultDialog.ResultDialogListener(){
							@Override
							public void resultDialog() {
								resultResList();
							}
						},"");
						if(message!=null&&message.contains("Exception")){
							rd.show("数据异常，请联系管理员!");
						}else{
							rd.show(message);
						}
						
					}
					submitButton.setEnabled(true);
					submitButton.setClickable(true);
					bj_submit_button.setEnabled(true);
					bj_submit_button.setClickable(true);
				}
			});
		}catch(Exception e){
			showResult(e.getMessage());
		}
	}

	/**
	 * Builds confirmMap from the inputs and the loaded totals, throwing an Exception whose message
	 * confirm() toasts. The quote branch runs only when docuType is not "1" and qbType is "1"; the
	 * other two branches produce identical grab maps.
	 */
	private void getData()throws Exception{
		Double weight = 0.00;
		Double price = 0.00;
		Double qty = 0.00;
		Double amount = 0.00;
		if(!"1".equals(docuType)){
			if("1".equals(qbType)){
				try {
					// Each quote field gets its own message on a parse failure, e.g. an empty
					// price field yields the unit-price prompt.
					weight = Double.parseDouble(bj_input_weight.getText().toString());
				} catch (Exception e) {
					throw new Exception("上报重量，请输入数字");
				}
				try {
					price = Double.parseDouble(bj_input_price.getText().toString());
				} catch (Exception e) {
					throw new Exception("上报单价，请输入数字");
				}
				// Quantity is read from the displayed total, so a NumberFormatException with its
				// own message escapes when that view holds no number.
				qty = Double.parseDouble(rd_qty.getText().toString());
				// e.g. weight 10 and price 85.5 give amount 855.0; price here is the driver's
				// quote, not initPrice.
				amount = weight * price;
				confirmMap = new HashMap<String, Object>();
				confirmMap.put("qbType","1");
				confirmMap.put("weight", weight.toString());
				confirmMap.put("qty", qty.toString());
				confirmMap.put("price", price.toString());
				confirmMap.put("amount", amount.toString());
				confirmMap.put("publishId",publishId);
				
			}else{
				// The grab amount uses the listed price: weight 20 of a 30 total at initPrice
				// 100.0 gives 2000.0, while weight 31 throws. Parse failures propagate as
				// NumberFormatException.
				weight = Double.parseDouble(rd_input_weight.getText().toString());
				if (weight > initWeight) {
					throw new Exception("不能超过总重量");
				}
				qty = Double.parseDouble(rd_input_qty.getText().toString());
				if (qty > initQty) {
					throw new Exception("不能超过总数量");
				}
				amount = weight * initPrice;
				confirmMap = new HashMap<String, Object>();
				confirmMap.put("qbType","0");
				confirmMap.put("weight", weight.toString());
				confirmMap.put("qty", qty.toString());
				confirmMap.put("price", initPrice);
				confirmMap.put("amount", amount.toString());
				confirmMap.put("publishId",publishId);
			}
		}else{
			// Grab-order branch, the same checks and keys as the non-quote branch above.
			weight = Double.parseDouble(rd_input_weight.getText().toString());
			if (weight > initWeight) {
				throw new Exception("不能超过总重量");
			}
			qty = Double.parseDouble(rd_input_qty.getText().toString());
			if (qty > initQty) {
				throw new Exception("不能超过总数量");
			}
			amount = weight * initPrice;
			confirmMap = new HashMap<String, Object>();
			confirmMap.put("qbType","0");
			confirmMap.put("weight", weight.toString());
			confirmMap.put("qty", qty.toString());
			confirmMap.put("price", initPrice);
			confirmMap.put("amount", amount.toString());
			confirmMap.put("publishId",publishId);
		}
	}
	
	/**
	 * Hands publishId back with result code 22, then closes.
	 */
	private void back(){
		Intent intent = new Intent();
		intent.putExtra("publishId",publishId);
		setResult(22, intent);
		finish();
	}
	
	/**
	 * Called after a 120 or 130 failure: closes this screen and opens MainActivity with
	 * JUMP_TO_PAGE set to person_tab.
	 */
	private void resultRes(){
		finish();
		Intent intent = new Intent(ResourceDetailActivity.this, MainActivity.class);
		intent.putExtra("JUMP_TO_PAGE", "person_tab");
		startActivity(intent);
	}
	//抢单失败 直接finish
	private void resultResList(){
		finish();
	}
	/**
	 * Posts publishId and stores the reply's item count in deliveryCount; any exception while
	 * reading it, such as a null result, resets the count to 0, which lets submits through.
	 */
	private void gainResourceCount() {
		// This local map shadows the confirmMap field, so the field is left untouched.
		HashMap<String, Object> confirmMap = new HashMap<String, Object>();
		confirmMap.put("publishId",publishId);
		String postdata = ConfigUtil.gainPostdata(confirmMap);

		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", postdata);
		getHttpClientApi().gainDeliveryCount(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				try {
					deliveryCount = result.getItemCount();

				} catch (Exception e) {
					deliveryCount = 0;
				}
			}
			
		});
	}
	
	/**
	 * Runs before the detail reply arrives; the detail handler separately shows these same views
	 * for grab orders.
	 */
	void initView(){
		if("1".equals(docuType_mark)){
			back_detail.setVisibility(View.VISIBLE);
			back_detail_text.setVisibility(View.VISIBLE);
		}
	}
}
