/*
 * Lets the user look up a driver by phone number and then store that driver. The query button
 * posts the typed phone as JSON under a postdata parameter, fills five result views from the
 * reply, and keeps the driver's id, name and id number in fields. The save button refuses to run
 * until such a query has succeeded, then posts those fields with the current time and a fixed
 * status. Both requests go through the inherited httpClient, whose results arrive in HttpProcessor
 * success callbacks.
 */
package com.dorbelia.tma.goodscz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainMyCarActivity extends BaseActivity implements View.OnClickListener{
	/** 手机号 文本输入框 */
	EditText car_phone;

	/** 查询 按键 */
	Button car_select;

	/** 返回 图标 */
	ImageView imageView;

	TextView text_name,text_phone,text_idcard,text_status,text_date;
	Button btn_save;
	String phone;
	String driver_id;
	String driver_name;
	String driver_idcard;
	final String status="20";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_my_car);
		initId();
	}
	private void initId() {
		car_phone=(EditText) findViewById(R.id.Car_phone);
		car_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {          
            }            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {       
            }          
            @Override
            public void afterTextChanged(Editable s) {
               // phone mirrors the field after every edit and is the value the query sends, while
               // the empty check in onClick reads the EditText directly.
               phone=s.toString();
            }
        });
		car_select=(Button) findViewById(R.id.selector);
		btn_save=(Button) findViewById(R.id.btn_save);
		
		text_name= (TextView) findViewById(R.id.text_name);
		text_phone= (TextView) findViewById(R.id.text_phone);
		text_idcard= (TextView) findViewById(R.id.text_car_phone);
		text_status= (TextView) findViewById(R.id.text_car_type);
		text_date= (TextView) findViewById(R.id.text_car_weight);
		
		imageView=(ImageView) findViewById(R.id.iv_back);
		imageView.setClickable(true);
		imageView.setOnClickListener(this);//返回
		
		car_select.setOnClickListener(this);//查询
		btn_save.setOnClickListener(this);//收纳
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.selector:
			if ("".equals(car_phone.getText().toString())){
				Toast.makeText(this, "请输入司机手机号码!", Toast.LENGTH_LONG).show();
			}else {
				// Old results are cleared before the request, so the views stay empty unless a
				// success callback fills them.
				text_name.setText("");
				text_phone.setText("");
				text_idcard.setText("");
				text_date.setText("");
				text_status.setText("");
				HashMap<String, String> map=new HashMap<String,String>();
				map.put("phone", phone);
				DewellRequestParams params=new DewellRequestParams();
				params.put("postdata", JSON.toJSONString(map));
				httpClient.SelectExtreCar(params, new HttpProcessor() {
					@Override
					public void onSuccess(Result result) {
						// Every key read below must be present in the reply data. The view IDs
						// bound in initId decide which view shows which value.
						HashMap<String, String> map=JSON.parseObject(result.getData(), HashMap.class);
						text_name.setText(map.get("user_name").toString());
						text_phone.setText(map.get("login_name").toString());
						text_idcard.setText(map.get("id_num").toString());
						text_date.setText(map.get("create_date").toString());
						text_status.setText(map.get("user_status").toString());
						// These three values are what btn_save later posts, and driver_id also
						// serves as the marker that a query has completed.
						driver_id=map.get("driver_id").toString();
						driver_name=map.get("user_name").toString();
						driver_idcard=map.get("id_num").toString();
					}
				});
			}
			break;
		case R.id.btn_save:
			// driver_id stays null until a query succeeds, so this blocks a save before any
			// lookup.
			if (driver_id==null) {
				Toast.makeText(MainMyCarActivity.this, "请先查询再收纳!", Toast.LENGTH_SHORT).show();
			}else {
				 // The timestamp comes from the device clock in the default time zone, using the
				 // pattern yyyy-MM-dd HH:mm:ss.
				 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				String formatDate=df.format(new Date());// new Date()为获取当前系统时间
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("driver_id",driver_id);
				map.put("create_date",formatDate);
				map.put("status", status);
				map.put("driver_name",driver_name);
				map.put("id_num",driver_idcard);
				DewellRequestParams params=new DewellRequestParams();
				params.put("postdata", JSON.toJSONString(map));
				httpClient.insertCar(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
						// The reply is only printed to standard output; the screen shows no
						// confirmation.
						System.out.println("JSON:"+JSON.toJSON(result));
					}
				});
			}
			break;
		default:
			break;
		}
	}

}
