/*
 * Shows one delivery so staff can settle it. onCreate binds the views and adds watchers that keep
 * the price, weight and amount inputs to at most two decimal places. It then loads the delivery
 * whose id came in the intent. A settle status of "20" shows the stored settle figures; any other
 * status shows the input fields and the submit button. The price and weight watchers write the
 * shared fields settlePrice, settleWeight and settleAmount, which submit checks and confirm posts;
 * a successful settle ends in back, which returns RESULT_CODE to the caller.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OwnerDelivery;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class StaffSettleListDetailActivity extends BaseActivity{
	private Button submitButton;
	/**
	 * Passed to setResult by back only after the server accepts the settle, so the calling screen
	 * can tell a settled delivery from a plain close.
	 */
	public static final int RESULT_CODE= 20;
	private TextView rd_bill_sender,rd_detachable,rd_good_type_desc,rd_weight,rd_price,rd_qty,pickup_date,driver_name,driver_phone_no,
	vehicle_num,rd_get_order_plate,rd_start_plate,rd_end_plate,pre_amount,bill_taker,bill_taker_mobile,
	sender,sender_mobile,receiver,receiver_mobile,remark,settle_weight,settle_price,settle_amount;
	private TextView  rd_input_amount;
	private LinearLayout rd_input_info_ll,rd_input_amount_ll,rd_input_qty_ll,rd_submit_ll,js_input_info_ll,js_input_price_ll,js_submit_ll,js_info_ll,js_input_amount_ll,rd_input_weight_ll,settle_price_ll,js_input_weight_ll,settle_weight_ll,settle_amount_ll;
	private EditText js_input_price,js_input_amount,js_input_weight;
	private LinearLayout rd_price_ll;
	private FrameLayout backLayout;
	private ScrollView rd_scrollView;
	private Button js_submit_button;
	private HashMap confirmMap;
	protected HttpClientApi httpClient;
	private Double   initPrice= 0d,initWeight=0d,initQty=0d;
	private Integer deliveryId;
	/**
	 * Written only by the price and weight watchers. settleAmount is reset to null whenever either
	 * input fails to parse, while the other two keep their last parsed values; submit needs all
	 * three to be non-null.
	 */
	private Double  settlePrice,settleWeight,settleAmount;
	private Integer deliveryCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list_detail);

		backLayout = (FrameLayout) this.findViewById(R.id.rd_back_button);
		js_submit_button = (Button) this.findViewById(R.id.js_submit_button);
		rd_price_ll = (LinearLayout) this.findViewById(R.id.rd_price_ll);
		js_input_info_ll = (LinearLayout) this.findViewById(R.id.js_input_info_ll);
		js_input_price_ll = (LinearLayout) this.findViewById(R.id.js_input_price_ll);
		js_submit_ll = (LinearLayout) this.findViewById(R.id.js_submit_ll);
		js_input_amount_ll = (LinearLayout) this.findViewById(R.id.js_input_amount_ll);
		js_info_ll = (LinearLayout) this.findViewById(R.id.js_info_ll);
		js_input_weight_ll = (LinearLayout) this.findViewById(R.id.js_input_weight_ll);
		settle_price_ll = (LinearLayout) this.findViewById(R.id.settle_price_ll);
		settle_weight_ll = (LinearLayout) this.findViewById(R.id.settle_weight_ll);
		settle_amount_ll = (LinearLayout) this.findViewById(R.id.settle_amount_ll);
		js_input_price = (EditText) this.findViewById(R.id.js_input_price);
		js_input_amount = (EditText) this.findViewById(R.id.js_input_amount);
		js_input_weight = (EditText) this.findViewById(R.id.js_input_weight);
		rd_bill_sender = (TextView) this.findViewById(R.id.rd_bill_sender);
		rd_detachable = (TextView) this.findViewById(R.id.rd_detachable);
		rd_good_type_desc = (TextView) this.findViewById(R.id.rd_good_type_desc);
		rd_weight = (TextView) this.findViewById(R.id.rd_weight);
		rd_price = (TextView) this.findViewById(R.id.rd_price);
		rd_qty = (TextView) this.findViewById(R.id.rd_qty);

		rd_get_order_plate = (TextView) this.findViewById(R.id.rd_get_order_plate);
		rd_start_plate = (TextView) this.findViewById(R.id.rd_start_plate);
		rd_end_plate = (TextView) this.findViewById(R.id.rd_end_plate);
		pickup_date = (TextView) this.findViewById(R.id.pickup_date);
		pre_amount = (TextView) this.findViewById(R.id.pre_amount);
		bill_taker = (TextView) this.findViewById(R.id.bill_taker);
		bill_taker_mobile = (TextView) this.findViewById(R.id.bill_taker_mobile);

		sender = (TextView) this.findViewById(R.id.sender);
		sender_mobile = (TextView) this.findViewById(R.id.sender_mobile);
		receiver = (TextView) this.findViewById(R.id.receiver);
		receiver_mobile = (TextView) this.findViewById(R.id.receiver_mobile);

		settle_weight = (TextView) this.findViewById(R.id.settle_weight);
		settle_price = (TextView) this.findViewById(R.id.settle_price);
		settle_amount = (TextView) this.findViewById(R.id.settle_amount);

		driver_name = (TextView) this.findViewById(R.id.driver_name);
		driver_phone_no  = (TextView) this.findViewById(R.id.driver_phone_no);
		vehicle_num  = (TextView) this.findViewById(R.id.vehicle_num);

		rd_scrollView = (ScrollView) this.findViewById(R.id.rd_scrollView);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StaffSettleListDetailActivity.this.finish();
			}

		});

		// This watcher only tidies the amount text and does not recompute anything. confirm sends
		// settleAmount, not this field's text, so a hand-edited amount is never posted.
		js_input_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// keep at most two decimal places
				if(js_input_amount.getText().toString().contains(".")) {
					if(s.toString().contains(".")) {
						if(s.length()-1-s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
							js_input_amount.setText(s);
							js_input_amount.setSelection(s.length());
						}
					}
				}

				// a leading "." becomes "0."
				if(s.toString().trim().substring(0).equals(".")){
					// substring(0) is the whole string, so only a lone "." after trimming matches;
					// the cursor goes to 2, just after "0.".
					s = "0" + s;
					js_input_amount.setText(s);
					js_input_amount.setSelection(2);
				}

				// no digits after a leading zero unless followed by "."
				if(s.toString().startsWith("0") && s.toString().trim().length()>1 && !s.toString().substring(1, 2).equals(".")){
					// For example "05" is cut back to "0". The result is that a zero can only be
					// followed by a point.
					js_input_amount.setText(s.subSequence(0, 1));
					js_input_amount.setSelection(1);
					return;
				}

			}
		});

		// Applies the same input rules as the amount field. It also recomputes the amount after
		// every change, including the changes this watcher makes itself through setText.
		js_input_weight.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the amount as price × weight, rounded to two decimals, for example
				// 2.5 × 4 = 10.0 and 1.11 × 1.11 = 1.2321 gives 1.23. If either field is empty or
				// unparsable, parseDouble throws and the amount is cleared, so nothing stale can
				// be submitted.
				try {
					settlePrice = Double.parseDouble( js_input_price.getText().toString());
					settleWeight = Double.parseDouble( js_input_weight.getText().toString());
					settleAmount = Math.round(settlePrice *  settleWeight * 100) / 100d;
					js_input_amount.setText(settleAmount.toString());
				} catch(Exception ex) {
					settleAmount = null;
					js_input_amount.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the text is cut here, setText triggers afterTextChanged again, so the
				// amount is based on the trimmed weight and not on the longer one that was typed.
				if(js_input_weight.getText().toString().contains(".")) {
					if(s.toString().contains(".")) {
						if(s.length()-1-s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
							js_input_weight.setText(s);
							js_input_weight.setSelection(s.length());
						}
					}
				}

				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					js_input_weight.setText(s);
					js_input_weight.setSelection(2);
				}

				if(s.toString().startsWith("0") && s.toString().trim().length()>1 && !s.toString().substring(1, 2).equals(".")){
					js_input_weight.setText(s.subSequence(0, 1));
					js_input_weight.setSelection(1);
					return;
				}

			}
		});

		// Mirrors the weight watcher, so the amount follows whichever of the two fields changes.
		// Each recompute reads the current text of both fields.
		js_input_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// For example, a price of "12" with an empty weight makes parseDouble throw.
					// The amount is then cleared and submit is blocked until a weight is entered.
					settlePrice = Double.parseDouble( js_input_price.getText().toString());
					settleWeight = Double.parseDouble( js_input_weight.getText().toString());
					settleAmount = Math.round(settlePrice *  settleWeight * 100) / 100d;
					js_input_amount.setText(settleAmount.toString());
				} catch(Exception ex) {
					settleAmount = null;
					js_input_amount.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(js_input_price.getText().toString().contains(".")) {
					if(s.toString().contains(".")) {
						if(s.length()-1-s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
							js_input_price.setText(s);
							js_input_price.setSelection(s.length());
						}
					}
				}

				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					js_input_price.setText(s);
					js_input_price.setSelection(2);
				}

				if(s.toString().startsWith("0") && s.toString().trim().length()>1 && !s.toString().substring(1, 2).equals(".")){
					js_input_price.setText(s.subSequence(0, 1));
					js_input_price.setSelection(1);
					return;
				}

			}
		});

		js_submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount is null unless price and weight both parse as they stand now;
				// submitting then only shows a toast.
				if( settlePrice==null || settleWeight == null || settleAmount == null  ){
					StaffSettleListDetailActivity.this.showResult("信息填写不完整！");
					return ;
				} else {
					StaffSettleListDetailActivity.this.confirm();
				}
			}

		});

		// Falls back to -1 when the extra is missing. The value is sent to the server as is, both
		// for loading and for settling.
		deliveryId = getIntent().getIntExtra("deliveryId", -1);
		getResourceDetail();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to the Umeng analytics SDK.
		MobclickAgent.onResume(this);

	}

	/**
	 * Asks for this delivery, in the encoded "postdata" form that the settle request also uses,
	 * and shows it.
	 */
	private void getResourceDetail(){
		HashMap params =  new HashMap();
		params.put("deliveryId", deliveryId);

		String postData = ConfigUtil.gainPostdata(params);
		DewellRequestParams drp = new DewellRequestParams();
		drp.put("postdata", postData);
		// Uses the same encoded "postdata" form as confirm, with only the delivery id in it.
		httpClient.getDeliveryList(drp, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				// Expects the data to be a JSON array and shows its first element. get(0) throws
				// if the array is empty.
				OwnerDelivery d = JSON.parseArray(result.getData(), OwnerDelivery.class).get(0);
				rd_good_type_desc.setText(text(d.getGoodTypeDesc()));
				rd_weight.setText(text(d.getWeight()));
				rd_price.setText(text(d.getPrice()));
				rd_qty.setText(text(d.getQty()));
				rd_start_plate.setText(text(d.getStartPlate()));
				rd_end_plate.setText(text(d.getEndPlate()));
				driver_name.setText(text(d.getDriverName()));
				vehicle_num.setText(text(d.getVehicleNum()));
				rd_bill_sender.setText(text(d.getBillSender()));
				rd_get_order_plate.setText(text(d.getGetOrderPlate()));
				pickup_date.setText(text(d.getPickupDate()));
				driver_phone_no.setText(text(d.getDriverMobile()));
				settle_weight.setText(text(d.getSettleWeight()));
				settle_price.setText(text(d.getSettlePrice()));
				settle_amount.setText(text(d.getSettleAmount()));
				// 已结算(20)只显示结算结果，否则只显示结算输入
				int settled = "20".equals(d.getSettleStatus()) ? View.VISIBLE : View.GONE;
				// input is always the opposite of settled. A null or any status other than "20"
				// hides the stored settle rows and shows the inputs and the submit button.
				int input = settled == View.VISIBLE ? View.GONE : View.VISIBLE;
				settle_weight_ll.setVisibility(settled);
				settle_price_ll.setVisibility(settled);
				settle_amount_ll.setVisibility(settled);
				js_input_info_ll.setVisibility(input);
				js_submit_ll.setVisibility(input);
			}
		});
	}

	/**
	 * Turns a missing value into an empty string so that setText never shows "null". Any other
	 * value is shown through its toString, for example 12.5 becomes "12.5".
	 */
	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}




	/**
	 * Shows the message as a short toast over this screen. It is used for validation errors,
	 * server replies and exception messages.
	 */
	void showResult(String msg){
		Toast.makeText(StaffSettleListDetailActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the delivery id and the three settle values, with settleStatus "20", the same value
	 * getResourceDetail treats as settled. They are encoded into a single "postdata" parameter
	 * through ConfigUtil.gainPostdata. On success it shows the server's message and returns
	 * through back. An exception thrown while building or sending the request is shown as a toast
	 * of its message, and the screen stays open.
	 */
	private void confirm(){

		try {
			confirmMap = new HashMap();
			confirmMap.put("deliveryId", deliveryId);
			confirmMap.put("settleWeight", settleWeight);
			confirmMap.put("settlePrice", settlePrice);
			confirmMap.put("settleAmount", settleAmount);
			confirmMap.put("settleStatus", "20");

			String postData = ConfigUtil.gainPostdata(confirmMap);
			DewellRequestParams drp = new DewellRequestParams();
			drp.put("postdata", postData);

			getHttpClientApi().staffSettle(drp, new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
					showResult(result.getMessage());
					back();
				}
			});
		}catch(Exception e) {
			showResult(e.getMessage());
		}
	}

	/**
	 * Passes the intent this screen was started with back as the result data, together with
	 * RESULT_CODE, before finishing.
	 */
	private void back(){
		setResult(RESULT_CODE, getIntent());
		StaffSettleListDetailActivity.this.finish();
	}

	/**
	 * Closes this screen and opens MainActivity with JUMP_TO_PAGE set to "person_tab".
	 */
	private void resultRes() {
		StaffSettleListDetailActivity.this.finish();

		Intent intent = new Intent(StaffSettleListDetailActivity.this , MainActivity.class);
		intent.putExtra("JUMP_TO_PAGE", "person_tab");
		startActivity(intent);
	}

	/**
	 * Finishes without calling setResult, so the caller gets the default canceled result, not
	 * RESULT_CODE.
	 */
	private void resultResList() {
		StaffSettleListDetailActivity.this.finish();
	}

}
