/*
 * Shows the details of one freight-source order passed in as a serializable intent extra, and lets
 * the user phone the sender. onCreate builds the HTTP client, inflates the layout and binds the
 * views before calling getResourceDetail, which writes straight into those bindings.
 * getResourceDetail copies the order's fields into labels, skipping most fields whose value is
 * null. It also wires the phone icon to dial the number it has just shown. The back area closes
 * the screen, and onResume reports the screen to Umeng analytics.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Order;

import java.util.HashMap;

/**
 * 货源详情
 */
public class ShippingDetailActivity extends Activity{
	protected HttpClientApi httpClient;
	private FrameLayout backLayout;
	private ImageView back_detail;
	private TextView back_detail_text;
	private Button submitButton;
	private LinearLayout rd_submit_ll,bj_info_ll,bj_submit_ll,rd_input_info_ll,bj_input_info_ll;
	private LinearLayout rd_input_weight_ll,rd_input_qty_ll,rd_input_amount_ll,rd_price_ll;
	private LinearLayout rd_get_order_plate_ll,bj_input_weight_ll,bj_input_amount_ll,bj_input_price_ll;
	private EditText rd_input_weight,rd_input_qty,bj_input_price,bj_input_weight;
	private TextView rd_input_amount,bj_input_amount;
	private TextView rd_bill_sender,rd_detachable,rd_good_type_desc,rd_weight,rd_price,rd_qty;
	private TextView rd_get_order_plate,rd_start_plate,rd_end_plate,pickup_date,rd_input_piece,remark,estimateKM,rd_qtys;
	private Button bj_submit_button;
	private ImageView img_phone;
	private Integer publishId;
	private String docuType_mark;
	private Double initPrice = 0.0;//初始价
	private Double initWeight = 0.0;//初始吨位
	private Double initQty = 0.0;//初始件数
	private HashMap confirmMap; //订单信息
	private Integer deliveryCount = 0;
	private String qbType = "0";
	private String docuType = "0";
	private ScrollView rd_scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_shipping_detail);
		backLayout = (FrameLayout) this.findViewById(R.id.rd_back_button);
		submitButton = (Button) this.findViewById(R.id.rd_submit_button);
		bj_submit_button = (Button) this.findViewById(R.id.bj_submit_button);
		rd_submit_ll = (LinearLayout) this.findViewById(R.id.rd_submit_ll);
		rd_input_info_ll = (LinearLayout) this.findViewById(R.id.rd_input_info_ll);
		rd_input_weight_ll = (LinearLayout) this.findViewById(R.id.rd_input_weight_ll);
		rd_input_qty_ll = (LinearLayout) this.findViewById(R.id.rd_input_qty_ll);
		rd_input_amount_ll = (LinearLayout) this.findViewById(R.id.rd_input_amount_ll);
		rd_price_ll = (LinearLayout) this.findViewById(R.id.rd_price_ll);
		bj_input_info_ll = (LinearLayout) this.findViewById(R.id.bj_input_info_ll);
		bj_input_price_ll = (LinearLayout) this.findViewById(R.id.bj_input_price_ll);
		bj_submit_ll = (LinearLayout) this.findViewById(R.id.bj_submit_ll);
		bj_input_amount_ll = (LinearLayout) this.findViewById(R.id.bj_input_amount_ll);
		bj_info_ll = (LinearLayout) this.findViewById(R.id.bj_info_ll);
		bj_input_weight_ll = (LinearLayout) this.findViewById(R.id.bj_input_weight_ll);
		rd_input_weight = (EditText) this.findViewById(R.id.rd_input_weight);
		rd_input_qty = (EditText) this.findViewById(R.id.rd_input_qty);
		rd_input_amount = (TextView) this.findViewById(R.id.rd_input_amount);
		bj_input_price = (EditText) this.findViewById(R.id.bj_input_price);
		bj_input_amount = (TextView) this.findViewById(R.id.bj_input_amount);
		bj_input_weight = (EditText) this.findViewById(R.id.bj_input_weight);
		rd_bill_sender = (TextView) this.findViewById(R.id.rd_bill_sender);
		rd_detachable = (TextView) this.findViewById(R.id.rd_detachable);
		rd_good_type_desc = (TextView) this.findViewById(R.id.rd_good_type_desc);
		rd_weight = (TextView) this.findViewById(R.id.rd_weight);
		rd_price = (TextView) this.findViewById(R.id.rd_price);
		rd_qty = (TextView) this.findViewById(R.id.rd_qty);
		rd_get_order_plate = (TextView) this.findViewById(R.id.rd_get_order_plate);
		rd_start_plate = (TextView) this.findViewById(R.id.rd_start_plate);
		rd_end_plate = (TextView) this.findViewById(R.id.rd_end_plate);
		img_phone = (ImageView) this.findViewById(R.id.img_phone);
		pickup_date = (TextView) this.findViewById(R.id.pickup_date);
		rd_qtys = (TextView) this.findViewById(R.id.rd_qtys);
		remark = (TextView) this.findViewById(R.id.remark);
		estimateKM = (TextView) this.findViewById(R.id.estimateKM);
		rd_scrollView = (ScrollView) this.findViewById(R.id.rd_scrollView);
		
		//backLayout点击事件 关闭当前页面
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs only after every findViewById call above, because getResourceDetail writes into
		// these views; calling it earlier would hit unset fields.
		getResourceDetail();
	
	}
	/**
	 * The Order received through the intent, kept as a field so it stays reachable after
	 * getResourceDetail returns.
	 */
	Order resourceOrd;
	//用传入的订单填充货源详情页面
	private void getResourceDetail() {
		// The extra under "resourceOrd" must be present and hold an Order, and the bill sender on
		// the next line is read without a null check, so the caller must always set both.
		resourceOrd = (Order) getIntent().getSerializableExtra("resourceOrd");
        rd_bill_sender.setText(resourceOrd.getBillSender().toString().trim());
        
        // Only the five status codes 00, 10, 20, 30 and 60 put the order's status description into
        // the label; any other code leaves the label with whatever text the layout gave it.
        if("00".equals(resourceOrd.getStatus())){
        	rd_detachable.setText(resourceOrd.getStatus_desc());
        }else if("10".equals(resourceOrd.getStatus())){
        	rd_detachable.setText(resourceOrd.getStatus_desc());
        }else if("20".equals(resourceOrd.getStatus())){
        	rd_detachable.setText(resourceOrd.getStatus_desc());
        }else if("30".equals(resourceOrd.getStatus())){
        	rd_detachable.setText(resourceOrd.getStatus_desc());
        }else if("60".equals(resourceOrd.getStatus())){
        	rd_detachable.setText(resourceOrd.getStatus_desc());
        }
        
        String prodDesc = resourceOrd.getProdDesc();
        String goodTypeDesc = resourceOrd.getGoodTypeDesc();
        // The goods type label is filled only when a product description exists, so type "Steel"
        // with product "Coil" shows as "Steel(Coil)"; with a blank description the label keeps its
        // layout text.
        if(StringUtils.strIsNotBlank(prodDesc)){
        	rd_good_type_desc.setText(goodTypeDesc+"("+prodDesc+")");
        }
        
        if(resourceOrd.getInitWeight()!=null){
        	rd_weight.setText(resourceOrd.getInitWeight().toString());
        }
        
        if(resourceOrd.getPrice()!=null){
        	rd_price.setText(resourceOrd.getPrice().toString());
        }
        
        // The label pairing is not one-to-one by name: rd_qty shows the dispatch weight, while the
        // piece count goes to rd_qtys and the initial amount to estimateKM further down.
        if(resourceOrd.getDispatchWeight()!=null){
        	rd_qty.setText(resourceOrd.getDispatchWeight().toString());
        } 
        
        pickup_date.setText(resourceOrd.getCreate_date());
        // The sender's mobile shown here is also the number the phone icon dials, because the
        // click handler reads it back from this label at tap time.
        rd_get_order_plate.setText(resourceOrd.getBillSenderMobile());
        rd_start_plate.setText(resourceOrd.getStartPlate());
        rd_end_plate.setText(resourceOrd.getEndPlate());
        if(resourceOrd.getRemark()!=null){
        	remark.setText(resourceOrd.getRemark().toString());
        }
        
        if(resourceOrd.getQty()!=null){
        	rd_qtys.setText(resourceOrd.getQty().toString());
        }
        
        if(resourceOrd.getInitAmount()!=null){
        	estimateKM.setText(resourceOrd.getInitAmount().toString());
        }
		
		// publishId and docuType are taken as their current field values, with docuType starting
		// at "0", and the map is packed into a single "postdata" parameter by
		// ConfigUtil.gainPostdata, the same encoding the dispatch screen uses.
		HashMap map = new HashMap();
		map.put("publishId", publishId);
		map.put("docuType", docuType);
		
		String postdata = ConfigUtil.gainPostdata(map);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", postdata);
		
				img_phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String phone = rd_get_order_plate.getText().toString().trim();
						
						Intent intent = new Intent();
						// ACTION_CALL places the call at once instead of opening the dialer, and
						// Android allows it only when the app holds the CALL_PHONE permission; an
						// empty label yields a bare "tel:" URI.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
				}
	
	@Override
	protected void onResume() {
		//恢复
	    super.onResume();  
	    		// Starts Umeng's session tracking for this screen; super.onResume must still be
	    		// called, as Android requires for lifecycle overrides.
	    		MobclickAgent.onResume(this);   
	   
	}
}
