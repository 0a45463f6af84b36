/*
 * Lists plate entries fetched from the server and passes the chosen entry back to whatever opened
 * this page. Picking a row directly returns result 22 with the map under "datamap". A search page
 * opened with request code 98 can also return result 22. In that case the map is re-wrapped as
 * "Nummap" and handed up with result 11. In both cases this page closes afterwards.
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
import com.dorbelia.tma.autoload.NumberMesAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 车牌描述主界面
 * 
 */
public class NumberMesActivity extends BaseActivity {

	private ListView listView;
	private NumberMesAdapter adapter;
	private FrameLayout rd_back_button;
	private  ImageView imageView;
	/**
	 * Request code for the search page; onActivityResult does not check it and reacts only to the
	 * result code.
	 */
	private final int code=98;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_mes);
		
		listView=(ListView) findViewById(R.id.list_view);
		imageView =(ImageView) findViewById(R.id.resource_list_search_button);
		rd_back_button = (FrameLayout) findViewById(R.id.rd_back_button); 
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					//搜索页面
					Intent intent = new Intent(NumberMesActivity.this,SearchVeichActivity.class);
					startActivityForResult(intent, code);
					}
				});		
		
		rd_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberMesActivity.this.finish();
			}
		});
		
		//请求车牌
		getNumberMes();
		
	}
	
	
	public void getNumberMes(){
		HashMap<String, String> defaultParams = new HashMap<String, String>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(defaultParams));
		
		httpClient.getNumberMes(params, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result result) {
				// The reply data is parsed as a JSON array of maps and given straight to the
				// adapter; each fetch replaces the adapter.
				List mapList=JSON.parseArray(result.getData(), HashMap.class);
				adapter = new NumberMesAdapter(NumberMesActivity.this, mapList);
				listView.setAdapter(adapter);
			}
		});
		
	}
	/**
	 * The caller supplies the intent that carries the chosen map back; result 22 matches the code
	 * this page itself expects from the search page.
	 */
	public void showNumberOnClick(Intent intent, HashMap<String,Object> resultMap) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("datamap", resultMap);
		intent.putExtras(bundle);
		
	    setResult(22,intent);
	    finish();
	}
	
	public void showResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//22为搜索界面返回的标记
		if(resultCode == 22) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> datamap=(HashMap<String, Object>)data.getSerializableExtra("datamap");
			
			// This intent is only returned as result data through setResult; it is never started.
			Intent intent=new Intent(this,ShippingDispatchActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("Nummap",datamap);
			intent.putExtras(bundle);
			setResult(11,intent);
			finish();
		}

	}
}
