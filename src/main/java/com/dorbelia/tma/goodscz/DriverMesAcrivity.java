/*
 * Lets the user pick driver information linked to the vehicleId passed in the starting intent, and
 * returns the choice to the caller as a result. The list comes from one request sent when the
 * screen is created. A row picked from the list returns result 21 with the row map under
 * "datamap". A choice made on the search screen is re-packed under "maps" and returned as result
 * 7.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.CompanyToDriverAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverMesAcrivity extends BaseActivity {
	private ListView listview;
	private CompanyToDriverAdapter adapter;
	/**
	 * Request code for the search screen. onActivityResult checks the result code against 99, not
	 * the request code.
	 */
	private final int code = 99;
	private FrameLayout rd_back_button;
	private ImageView resource_list_search_button;
	private String vehicleId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_mes_acrivity);
		// getStringExtra returns null when the extra is missing, which replaces the empty default,
		// and null is then sent as vehicleId.
		vehicleId = getIntent().getStringExtra("vehicleId");
		listview = (ListView)findViewById(R.id.list_view);
		rd_back_button = (FrameLayout)findViewById(R.id.rd_back_button);
		resource_list_search_button = (ImageView)findViewById(R.id.resource_list_search_button);
		resource_list_search_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.resource_list_search_button){
					Intent intent = new Intent(DriverMesAcrivity.this,SearchCarActivity.class);
					startActivityForResult(intent,code);
				}
			}
			
		});
		rd_back_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getDriverMes();
	}
	
	public void getDriverMes(){
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("vehicleId", vehicleId);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(_map));
		httpClient.getDeliveryMes(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				// Each element of the response data becomes a raw HashMap that the adapter reads
				// directly. A null parse result leaves the list without an adapter.
				List<HashMap> mapList= JSON.parseArray(result.getData(), HashMap.class);
				if(mapList!=null){
					adapter=new CompanyToDriverAdapter(mapList, DriverMesAcrivity.this);
					listview.setAdapter(adapter);
				}
			}
		});
	}
	/**
	 * Puts the chosen row map in the intent as "datamap", sets result 21 and closes the screen.
	 */
	public void showDriverData(Intent intent,HashMap map){
		Bundle bundle=new Bundle();  
		bundle.putSerializable("datamap", map);
		intent.putExtras(bundle);
		setResult(21, intent);
		finish();
	}
	public void showResult(String content) {
		Toast.makeText(DriverMesAcrivity.this, content, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen's map is read from "datamap" and returned to this screen's caller
		// under "maps" with result 7. A null data intent would throw here.
		if(resultCode == 99){
			HashMap map = (HashMap) data.getSerializableExtra("datamap");
			Intent intent = new Intent(DriverMesAcrivity.this,ShippingDispatchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("maps", map);
			intent.putExtras(bundle);
			setResult(7,intent);		
			finish();
		}
	}
}
