/*
 * Looks up a vehicle by plate, then either saves it or binds it to a driver. The plate text lives
 * in car_prefect: the handler combines the prefix from CarphoneActivity with the text typed in
 * car_phone. The query sends the plate to httpClient.ExtraDriver and keeps company_id, vehicle_id
 * and user_id from the reply; the save and bind buttons send these with status "20" to
 * httpClient.ExtreaCar and httpClient.acceptCarToDriver. vehicle_id is cleared whenever
 * car_prefect changes or a query starts, so both buttons need a lookup done on the current plate.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Map;

public class MyCarActivity extends BaseActivity implements View.OnClickListener {
	EditText car_phone;
	TextView text_name;
	TextView text_phone;
	TextView text_car_phone;
	TextView text_car_type;
	ImageView image;
	TextView text_car_weight;
	EditText car_english; // 英文名称
	EditText car_prefect;
	EditText vehicleSerialNumber;
	Button car_selector;
	Button car_btn;
	Button car_select;
	Button btnSaveDriver;
	/**
	 * Filled only from the last successful query and sent back by save and bind; vehicle_id also
	 * serves as the flag that a matching lookup exists.
	 */
	String company_id;
	String vehicle_id;
	String user_id;

	String platformId;
	/**
	 * The status sent with both save and bind; it is the same value MainTActivity uses for an
	 * enabled vehicle.
	 */
	final String status = "20";
	/**
	 * Handles what == -1 from the car_phone watcher by writing prefix plus typed text into
	 * car_prefect; that write fires car_prefect's own watcher, so typing in car_phone also clears
	 * vehicle_id.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				if (value_input == null) {
					car_prefect.setText("" + msg.obj);
				} else {
					car_prefect.setText(value_input + msg.obj);
				}
			}
		}

	};
	String phone_input;
	String value_input;
	String str_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);

		initId();
	}

	private void initId() {
		// The field names do not follow the view ids: car_phone is bound to input (the typed text)
		// and car_prefect to Car_phone (the combined plate that is queried).
		car_english = (EditText) findViewById(R.id.et_provinceMarket); // 英文名称
		car_phone = (EditText) findViewById(R.id.input);
		car_prefect = (EditText) findViewById(R.id.Car_phone);
		vehicleSerialNumber = (EditText) findViewById(R.id.vehicle_serial_number);
		btnSaveDriver = (Button) findViewById(R.id.btn_save_driver);
		car_selector = (Button) findViewById(R.id.proMark_but);
		car_select = (Button) findViewById(R.id.selector);
		car_btn = (Button) findViewById(R.id.btn_save);
		car_btn.setOnClickListener(this);
		text_name = (TextView) findViewById(R.id.text_name);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_car_phone = (TextView) findViewById(R.id.text_car_phone);
		text_car_type = (TextView) findViewById(R.id.text_car_type);
		text_car_weight = (TextView) findViewById(R.id.text_car_weight);
		image = (ImageView) findViewById(R.id.iv_back);
		image.setClickable(true);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		car_select.setOnClickListener(this);
		car_selector.setOnClickListener(this);
		car_prefect.setOnClickListener(this);
		btnSaveDriver.setOnClickListener(this);// 绑定司机
		car_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phone_input = s.toString();
				Message msg = new Message();
				msg.what = -1;
				msg.obj = phone_input;
				handler.sendMessage(msg);
			}
		});
		// A changed plate no longer matches the vehicle found, so save and bind need a new lookup.
		car_prefect.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				vehicle_id = "";
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selector:

			str_input = car_prefect.getText().toString();
			// Cleared before the length check, so a failed or pending query leaves save and bind
			// refusing with the no-vehicle toast.
			vehicle_id = "";
			// Exactly 7 characters are required, for example a 1-character prefix plus 6 typed
			// ones; any other length clears the labels and only shows the toast.
			if (str_input.length() > 7 || str_input.length() < 7) {
				Toast.makeText(this, "请输入正确的车牌号!", Toast.LENGTH_SHORT).show();
				text_name.setText("");
				text_phone.setText("");
				text_car_phone.setText("");
				text_car_type.setText("");
				text_car_weight.setText("");
			} else {
				text_name.setText("");// 实车查询前清空上条其他车信息
				text_phone.setText("");
				text_car_phone.setText("");
				text_car_type.setText("");
				text_car_weight.setText("");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("value_input", str_input);
				DewellRequestParams requestParams = new DewellRequestParams();
				requestParams.put("postdata", JSON.toJSONString(params));
				httpClient.ExtraDriver(requestParams, new HttpProcessor() {
					@Override
					public void onSuccess(Result rs) {
						if (rs != null) {
							HashMap<String, Object> resultMap = JSON
									.parseObject(rs.getData(), HashMap.class);
							// Only the name gets an explicit empty fallback when its key is
							// missing.
							if (resultMap.get("contactName") != null) {
								text_name.setText(""
										+ resultMap.get("contactName"));
							} else {
								text_name.setText("");
							}
							text_phone.setText(""
									+ resultMap.get("contactMoblie"));
							text_car_phone.setText(""
									+ resultMap.get("vehicleNum"));
							text_car_type.setText(""
									+ resultMap.get("vehicleType"));
							text_car_weight.setText(""
									+ resultMap.get("tonnage"));
							// vehicleId and user_id must be present because toString is called on
							// them, and seq_id must be a String or null for the cast; all three
							// are kept for save and bind.
							company_id = (String) resultMap.get("seq_id");
							vehicle_id = resultMap.get("vehicleId").toString();
							user_id = resultMap.get("user_id").toString();
						}
					}
				});
			}
			break;
		case R.id.proMark_but:
			Intent intent = new Intent(MyCarActivity.this, CarphoneActivity.class);
			startActivityForResult(intent, 99);

			break;
		case R.id.btn_save:

			// Save reads the plate again but only requires it to be non-empty; only query and bind
			// enforce the 7-character rule.
			phone_input = car_prefect.getText().toString();

			if ("".equals(phone_input)) {
				Toast.makeText(this, "请输入号码再查询!", Toast.LENGTH_SHORT).show();
			} else if (!"".equals(vehicle_id) && vehicle_id != null) {
				String serialNumber = vehicleSerialNumber.getText().toString();
				// create_date is the device's current local time on a 24-hour clock, to the
				// second.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateTime = formatter.format(curDate);

				Map<String, Object> vehicleInfo = new HashMap<String, Object>();
				vehicleInfo.put("company_id", company_id);
				vehicleInfo.put("vehicleId", vehicle_id);
				vehicleInfo.put("create_date", dateTime);
				vehicleInfo.put("status", status);
				vehicleInfo.put("user_id", user_id);
				// The trimmed serial number is sent, so surrounding spaces never reach the server.
				if (serialNumber != null) {
					vehicleInfo.put("serialNumber",
							vehicleSerialNumber.getText().toString().trim());
				}

				DewellRequestParams requestParams = new DewellRequestParams();
				requestParams.put("postdata", JSON.toJSONString(vehicleInfo));

				// The reply message is only printed to standard output; the screen does not change
				// on success.
				httpClient.ExtreaCar(requestParams, new HttpProcessor() {

					@Override
					public void onSuccess(Result rs) {
						System.out.println("rs.getMessage():" + rs.getMessage());
					}
				});
			} else {
				Toast.makeText(this, "没有该车辆!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_save_driver:// 绑定司机

			str_input = car_prefect.getText().toString();
			if (str_input.length() > 7 || str_input.length() < 7) {
				Toast.makeText(this, "请输入正确的车牌号!", Toast.LENGTH_SHORT).show();
			} else if (!"".equals(vehicle_id) && vehicle_id != null) {
				String serialNumber = vehicleSerialNumber.getText().toString();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateTime = formatter.format(curDate);

				Map<String, Object> vehicleInfo = new HashMap<String, Object>();
				vehicleInfo.put("company_id", company_id);
				vehicleInfo.put("vehicleId", vehicle_id);
				// Bind sends the same fields as save, plus plat_form taken from platformId.
				vehicleInfo.put("plat_form", platformId);
				vehicleInfo.put("create_date", dateTime);
				vehicleInfo.put("status", status);
				vehicleInfo.put("user_id", user_id);
				if (serialNumber != null) {
					vehicleInfo.put("serialNumber",
							vehicleSerialNumber.getText().toString().trim());
				}

				DewellRequestParams requestParams = new DewellRequestParams();
				requestParams.put("postdata", JSON.toJSONString(vehicleInfo));

				// The reply is handled the same way as in save: it is only printed.
				httpClient.acceptCarToDriver(requestParams, new HttpProcessor() {

					@Override
					public void onSuccess(Result rs) {
						System.out.println("rs.getMessage():" + rs.getMessage());
					}
				});
			} else {
				Toast.makeText(this, "没有该车辆!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reply, whatever the request code, replaces car_prefect with the prefix
		// alone; this fires the car_prefect watcher and clears vehicle_id, so a new query is
		// needed.
		if (resultCode == Activity.RESULT_OK) {
			value_input = data.getStringExtra("key");
			car_prefect.setText(value_input);
		}
	}

}
