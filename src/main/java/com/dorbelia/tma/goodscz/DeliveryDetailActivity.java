/*
 * Shows one delivery dispatch order and lets the user confirm its next step. onCreate builds the
 * views, caches the last known location and requests the order from the server; the returned
 * OwnerDelivery is kept in a field and drives which confirm bar is shown, which route the embedded
 * map plans, the fee-share line, and the data handed to the embedded WebView page. Confirming
 * pick-up or loading posts a status update ("20" or "30"), then returns the changed order to the
 * caller with result code 20 and closes. The fee-modify screen is opened with request code 101,
 * and any non-cancelled return from it reloads the order.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.goodscz.service.LocationService;
import com.dorbelia.tma.goodscz.ui.BaiduMapLayout;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.WebViewUtil;
import com.dorbelia.tma.view.AddressJSON;
import com.dorbelia.tma.view.OwnerDelivery;
import com.dorbelia.tma.view.Result;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryDetailActivity extends FragmentActivity {
	protected HttpClientApi httpClient;
	private FrameLayout backView;
    private String deliverId;
    private RelativeLayout fullBaiduMapLayout;
    private RelativeLayout switchBaiduMapLayout;
    private RelativeLayout baiduMapFragmentContainer;
    private TextView switchBaiduMapHintTextView;
    private BaiduMapLayout bdMContent;
    private WebView orderInfoWebView;
    private int height;
    /**
     * Time in milliseconds of the last tap on the full-map button. It starts at 0, so the first
     * tap always passes the three-second check.
     */
    private long lastFullClickTime=0;
    
    private LinearLayout signedGoodsLayout; //父布局 方便控制布局是否可见
    private TextView orderNumView,statusView; //查看订单   状态.
    private Button btnUploadingVoucher ;   //提交凭证按钮
    private Button confirmSbillButton ;//确认取单
    private Button confirmSdButton ;//确认装货
    private LinearLayout sendSbillLayout ;//确认取单布局
    private LinearLayout sendGoodsLayout ;//确认装货单布局
    private LinearLayout zhuanghuo;
    private EditText mySpecName;
    private TextView tvCharge;
    private LinearLayout linearCharge;
    private Button btChargeModify;
    /**
     * Stays null until getOrderDetail succeeds; the confirm actions, back, the fee-modify button
     * and getOrderDetailForHtml all read this same object.
     */
    private OwnerDelivery ownerDelivery;

    /**
     * The departure, destination and order pick-up addresses of the loaded order, used by addData
     * to choose the map route.
     */
    AddressJSON desp=null;
    AddressJSON dest=null;
    AddressJSON goa=null;
    /**
     * Stays null when no location is cached, which makes addData plan the departure-to-destination
     * route instead of one from the user's position.
     */
    private LatLng currentLatLng=null;
    private String currentAddress=null;
    
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClientApi(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_detail);
		initView();
		// Runs before the order request so currentLatLng is already set when the asynchronous
		// reply reaches addData.
		getNowLocation();
		getOrderDetail();
		// Must follow initView, because the listeners are attached to the views it looks up.
		setsetOnClickListener();
	}
	public HttpClientApi getHttpClientApi(){
		return httpClient;
	}
	void showResult(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
     private void initView(){
    	signedGoodsLayout = (LinearLayout) findViewById(R.id.signed_goods_layout);
    	orderNumView = (TextView) findViewById(R.id.order_num);
    	statusView = (TextView) findViewById(R.id.order_status);
 		btnUploadingVoucher = (Button)findViewById(R.id.btn_uploading_voucher);
    	fullBaiduMapLayout = (RelativeLayout) findViewById(R.id.full_baidu_map_button_layout);
    	switchBaiduMapLayout = (RelativeLayout) findViewById(R.id.switch_baidu_map_button_layout);
		switchBaiduMapHintTextView = (TextView) findViewById(R.id.switch_baidu_map_hint);
		baiduMapFragmentContainer = (RelativeLayout) findViewById(R.id.baidu_map_fragment_container);
        
		// The map view is added to its container but hidden; the switch button later toggles it,
		// and the full-screen map reuses this same instance.
		bdMContent=new BaiduMapLayout(this,null,null,null,null,null,null,0);
		baiduMapFragmentContainer.addView(bdMContent.createView(baiduMapFragmentContainer));
		baiduMapFragmentContainer.setVisibility(View.GONE);
		
		orderInfoWebView =(WebView)findViewById(R.id.order_detail_webView);
	 	new WebViewUtil(orderInfoWebView,this,"order_detail");
	    // Makes a JavaScript alert() from the page appear as a native dialog.
	    orderInfoWebView.setWebChromeClient(new MyWebChromeClient()); 
	    
		backView = (FrameLayout)findViewById(R.id.staff_info_back_button);
		confirmSbillButton = (Button) findViewById(R.id.confirm_sbill_button);//确认取单
		confirmSdButton = (Button) findViewById(R.id.confirm_sd_button);// 确认装货
		sendSbillLayout=(LinearLayout) findViewById(R.id.send_sbill_layout);
		sendGoodsLayout=(LinearLayout) findViewById(R.id.send_goods_layout);
		zhuanghuo=(LinearLayout) findViewById(R.id.zhuanghuo);
		mySpecName=(EditText) findViewById(R.id.my_spec_name);//装货重量
		TextView btPrint=(TextView) findViewById(R.id.bt_print);
		linearCharge = (LinearLayout) findViewById(R.id.linear_charge);
		tvCharge = (TextView)findViewById(R.id.tv_charge);
		btChargeModify = (Button)findViewById(R.id.bt_charge_modify);
		
		// Only the confirm callback of the dialog sends the pick-up update; dismissing the dialog
		// sends nothing.
		confirmSbillButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ConfirmDialog confirmDialog= new ConfirmDialog(DeliveryDetailActivity.this,new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void confirmDialog(String text) {
						confirmBill();
					}
				});
				confirmDialog.show("确认取单？未真实取单前请不要确认取单！");
				
			}
		});
		
		confirmSdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog confirmDialog= new ConfirmDialog(DeliveryDetailActivity.this,new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void confirmDialog(String text) {
						
						// Input that is empty or only whitespace is rejected before any request,
						// since the text is trimmed first.
						String weight = mySpecName.getText().toString().trim();
						if(weight.equals("")){
							showResult("装货重量不能为空！");
						}else{
							confirmSended();
						}
					}
				});
				confirmDialog.show("确认装货？未实际装货前请不要确认装货！");
				
				
			}
		});
		
		btChargeModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(DeliveryDetailActivity.this,ChargeModifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("OwnerDelivery", ownerDelivery);	
				intent.putExtras(bundle);
				// Request code 101 is the one onActivityResult checks to reload the order.
				startActivityForResult(intent, 101);
			}


		});
		
	 } 
     
     private void setsetOnClickListener(){
    	//地图控件
 		switchBaiduMapHintTextView.setText("显示地图");
 		baiduMapFragmentContainer.setVisibility(View.GONE);
 		switchBaiduMapLayout.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				// Any state other than GONE, VISIBLE or INVISIBLE, counts as shown, so the tap
 				// hides the map.
 				if(baiduMapFragmentContainer.getVisibility()!=View.GONE){
 					switchBaiduMapHintTextView.setText("显示地图");
 					baiduMapFragmentContainer.setVisibility(View.GONE);
 				}else{
 					switchBaiduMapHintTextView.setText("隐藏地图");
 					baiduMapFragmentContainer.setVisibility(View.VISIBLE);
 				}
 			}
 		});
 		fullBaiduMapLayout.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				long currentTime = System.currentTimeMillis();
 				// Taps within three seconds are ignored. For example, taps at 10000 and 11500 ms
 				// differ by 1500, so the second is skipped. lastFullClickTime is updated even for
 				// skipped taps, so steady tapping keeps extending the block.
 				if((currentTime-lastFullClickTime)>3*1000){  
 				    // Hands the existing map layout to the full-screen screen before that screen
 				    // is started.
 				    fullMapInit();
 					startActivity(new Intent(DeliveryDetailActivity.this,FullScreenBaiduMapActivity.class));
 				}
 				lastFullClickTime=currentTime;
 			}
 		});
     	
     	//提交凭证
 		btnUploadingVoucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent=new Intent(DeliveryDetailActivity.this,UploadingVoucherActivity.class);
		        // deliverId is null until the order has loaded, so an early tap passes a null
		        // extra.
		        intent.putExtra("deliverId", deliverId);
		        startActivity(intent);
			}
		});
 		//返回
 		 backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		 });
     }
     
     private void getNowLocation(){
    	 // When no fix is cached, currentLatLng keeps its earlier value.
    	 BDLocation currentLocation=LocationService.getLastLocation();
  		
	     if (currentLocation!=null){
	    	 currentLatLng=new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
	     }
    	 
     }
  
 	public void fullMapInit(){
 		FullScreenBaiduMapActivity.init(bdMContent);
 	}
 	void getOrderDetail(){
		// -1 marks an absent extra, and such an id is left out of the request. For example, with
		// only publishId 7 supplied, postdata is {"publishId":7}.
		Integer deliveryId = getIntent().getIntExtra("deliveryId",-1);
		Integer publishId = getIntent().getIntExtra("publishId",-1);
		DewellRequestParams params =new DewellRequestParams();
		Map<String,Object> map=new HashMap<String,Object>();
		if(deliveryId!=null && !deliveryId.equals(-1))
		map.put("deliveryId", deliveryId);
		if(publishId!=null&&!publishId.equals(-1))
		map.put("publishId", publishId);
		params.put("postdata",JSON.toJSONString(map));
		httpClient.getDeliveryList(params, new HttpProcessor(){
			@Override
			public void onSuccess(Result result){
				List<OwnerDelivery> items = result == null ? null : JSON.parseArray(result.getData(), OwnerDelivery.class);
				if(items != null && !items.isEmpty()){
					 // Only the first element of the returned array is used; a null or empty one
					 // (nothing found) leaves the screen as it is.
					 OwnerDelivery itemData = items.get(0);
					   	// Kept as text for the voucher-upload screen's extra.
					   	deliverId = itemData.getDeliveryId().toString();
					   	ownerDelivery = itemData;
					   	addData(ownerDelivery);
				}
			}
		});
		
	 }
 	
 	/**
 	 * Refreshes the screen from a loaded order. Visibilities are only ever switched on here, so a
 	 * reload never hides a bar that is already shown.
 	 */
 	private void addData(OwnerDelivery ownerDelivery){
 		//设置摘要
 		if(ownerDelivery!=null){
	 		if(ownerDelivery.getDeliveryId()!=null){
	 			String name="调度单["+ownerDelivery.getDeliveryId()+"]";
	 		    orderNumView.setText(name);
	 		}
 			
	 		//线路
	 		desp=ownerDelivery.getDeptAddressJSON();
	 		dest=ownerDelivery.getDestAddressJSON();
	 		goa=ownerDelivery.getGetOrderAddressJSON();
	 		// Status "10" shows the pick-up confirm bar and "20" the loading one, with or without a
	 		// current fix.
	 		if("10".equals(ownerDelivery.getStatus())){
	 			sendSbillLayout.setVisibility(View.VISIBLE);
	 		}else if("20".equals(ownerDelivery.getStatus())){
	 			zhuanghuo.setVisibility(View.VISIBLE);
	 			sendGoodsLayout.setVisibility(View.VISIBLE);
	 		}
	 		// Without a current position, the route runs from departure to destination and is
	 		// planned only when both addresses exist.
	 		if(currentLatLng==null){
		        if (desp !=null && dest !=null && bdMContent!=null)
		        	bdMContent.routePlan(desp.getBaiduLatLng(), dest.getBaiduLatLng(), desp.getAddress(),dest.getAddress(),0,false);
	 		}else{
	 			// With a position but a null status, no route is planned.
	 			if(ownerDelivery.getStatus()!=null){
	 				String status = ownerDelivery.getStatus();
	 				// Status "10" routes to the order pick-up address; goa is not null-checked here,
	 				// unlike desp and dest in the fallback branch.
	 				if("10".equals(status)){
	 			 		if (bdMContent!=null)
	 			           bdMContent.routePlan(currentLatLng, goa.getBaiduLatLng(), currentAddress,goa.getAddress(),0,false);
	 				}else if("20".equals(status)){
	 					if (bdMContent!=null)
	 						bdMContent.routePlan(currentLatLng, desp.getBaiduLatLng(), currentAddress,desp.getAddress(),0,false);
	 				}else if("30".equals(status)){
	 					if (bdMContent!=null)
	 						bdMContent.routePlan(currentLatLng, dest.getBaiduLatLng(), currentAddress,dest.getAddress(),0,false);
	 				}else{
	 				    if (desp !=null && dest !=null && bdMContent!=null)
	 		                bdMContent.routePlan(desp.getBaiduLatLng(), dest.getBaiduLatLng(), desp.getAddress(),dest.getAddress(),0,false);
	 				}
	 			}
	 		}
	 		
 		}

 		// The fee-share line appears only for flag "Y". Type "dj" shows a fixed amount and "dl" a
 		// ratio; any other type leaves the line visible with its text unchanged.
 		if("Y".equals(ownerDelivery.getIfBrokerPeopleTollFlag())){
 			linearCharge.setVisibility(View.VISIBLE);

 			if("dj".equals(ownerDelivery.getBrokerPeopleTollType())){
 				tvCharge.setText("收费分润：定额"+ownerDelivery.getBrokerPeopleTollAmount());
 			}else if("dl".equals(ownerDelivery.getBrokerPeopleTollType())){
 				tvCharge.setText("收费分润：定率"+ownerDelivery.getBrokerPeopleTollRatio());
 			}

 		}
 		
 		// Checked after the flag, so a settlement status of "20" hides the fee line even when the
 		// flag is "Y".
 		if(ownerDelivery.getSettleStatus() != null && "20".equals(ownerDelivery.getSettleStatus())){
			linearCharge.setVisibility(View.GONE);
		}

 		
 		//通知页面加载数据
 		if(orderInfoWebView!=null) {
 			Log.i("loading","htmlfirst"); 
 			// Runs the page's getData function only after ownerDelivery has been set, so page
 			// script calling getOrderDetailForHtml receives this order.
 			orderInfoWebView.loadUrl("javascript:getData()"); //直接调用js里的方法 
 		}
 	}
 	@JavascriptInterface
 	public String getOrderDetailForHtml(){
 		return  JSON.toJSONString(ownerDelivery);
 	}
     final class MyWebChromeClient extends WebChromeClient{  
  	        @Override  
  	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
  	            Log.d("LOG_TAG", "onJsAlert:" + message);  
  	           
  	            AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryDetailActivity.this)
  	            .setTitle("Alert")  
  	            .setMessage(message)  
  	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {   
  	                   @Override  
  	                   public void onClick(DialogInterface dialog, int which) {  
  	                   }  
  	            }); 
  	            AlertDialog dialog = builder.create(); 
  	            dialog.show(); 
  	            // The alert is acknowledged at once rather than when OK is pressed, so page script
  	            // continues while the dialog is still open. Returning true stops the WebView from
  	            // showing its own dialog.
  	            result.confirm();  
  	            return (true);  
  	        }  
 	    }
     
 	 /**
 	  * Formats epoch milliseconds to the minute through DateTimeUtil.
 	  */
 	 public String formatDate(long orderTime) {
 		return DateTimeUtil.formatMinute(new Date(orderTime));
 	 }
 	 public void callPhone(String number){
 		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
 		// call.
 		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
 					+ number));
 		startActivity(phoneIntent);
 	 } 
 	 /**
 	  * Changes the shared order's status in place, then returns it to the caller under result code
 	  * 20 and closes this screen.
 	  */
 	 private void back(String status,String statusDis){
 		    Intent intent=new Intent();
 			Bundle bundle = new Bundle();
 			ownerDelivery.setStatus(status);
	 	    ownerDelivery.setStatusDis(statusDis);
 			bundle.putSerializable("OwnerDelivery", ownerDelivery);	
 			intent.putExtras(bundle);
 			setResult(20, intent);
 			finish();
 	 }
     /**
      * Moves the order to status "20", the same status that back reports as the new state.
      */
     private void confirmBill(){
    	//获取调度单id
      	int deliveryId = ownerDelivery.getDeliveryId();
     	//根据运输id和调度单id更新调度单状态
     	Map<String,Object> map=new HashMap<String,Object>();
  	    map.put("transId", ownerDelivery.getTransId());
  	    map.put("deliveryId", deliveryId);
  	    map.put("status", "20");
  	
  	    DewellRequestParams params =new DewellRequestParams();
  	    params.put("postdata", JSON.toJSONString(map));
  	    // Only success is handled here; the screen stays open if the update does not succeed.
  	    getHttpClientApi().updateDeliveryStatus(params, new HttpProcessor(){

 			@Override
 			public void onSuccess(Result result) {
 				showResult("已确认取单!");
 				back("20","待装货");
 			}
 		});
    }

   //确认发货
    private void confirmSended(){
     	//获取调度单id
       	int deliveryId = ownerDelivery.getDeliveryId();
      	//根据运输id和调度单id更新调度单状态
      	Map<String,Object> map=new HashMap<String,Object>();
   	    map.put("transId", ownerDelivery.getTransId());
   	    map.put("deliveryId", deliveryId);
   	    map.put("status", "30");
   	    // The weight is sent as trimmed text, which the confirm dialog has already checked is not
   	    // empty.
   	    map.put("truckLoadingWeight", mySpecName.getText().toString().trim());
   	    DewellRequestParams params =new DewellRequestParams();
   	    params.put("postdata", JSON.toJSONString(map));
   	    getHttpClientApi().updateDeliveryStatus(params, new HttpProcessor(){
  			@Override
  			public void onSuccess(Result result) {
  				showResult("已确认发货!");
  				back("30","待收货");
  			}
  		});
     }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result other than RESULT_CANCELED from the fee-modify screen triggers a fresh fetch
    	// and a new addData pass.
    	if(resultCode != RESULT_CANCELED && requestCode == 101){
    		getOrderDetail();
    	}
    }
}
