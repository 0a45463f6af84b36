/*
 * Lets a logistics company assign a driver and a vehicle to a freight order and submit the
 * loading. The Order arrives as an intent extra; initView binds the views, prefills the weight
 * from the order and shows the profit-share row only for orders flagged "Y" for a broker. The
 * driver and vehicle buttons open picker screens for a result, and onActivityResult copies the
 * chosen name, phone, plate and ids into labels and fields. Submit validates those labels and
 * inputs and records the profit-share choice on the order. allocationFreight then posts the order
 * plus the dispatch fields and closes the screen on a non-null reply.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.TransformBeanMap;
import com.dorbelia.tma.view.CustomerSpinner;
import com.dorbelia.tma.view.Order;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 物流公司装车页面
 */
public class ShippingDispatchActivity extends BaseActivity {

	private TextView driverNema;
	private TextView driverPhone;
	private TextView numberTextview;
	private EditText carriageQuantity;
	private EditText carriageWeight;
	private Button driver_mes_button;
	private Button number_mes_button;
	private Button submit_button;
	private Button back_button;
	/**
	 * Set only by onActivityResult from the picker screens, so they stay null until a choice comes
	 * back.
	 */
	private String driverId;
	private String vehicleId;
	private String Carmobile;
	CustomerSpinner spinner;
	EditText mEditText;
	private ArrayAdapter<String> arr_adapter;
	private ArrayList<String> data_list;
	private LinearLayout linearDistribution;
	/**
	 * Text of the selected profit-share mode, "定率" (rate) or "定额" (fixed amount); the spinner
	 * listener sets it, and submit reads it to pick the fee type.
	 */
	private String spinnerStr;
	private TextView tvFrtips;
	private FrameLayout rd_back_button;
	private Order resourceOrd;

	/**
	 * Request codes that tell onActivityResult which picker returned; the pickers answer with
	 * their own result codes, 21 or 7 for a driver and 22 or 11 for a vehicle.
	 */
	private final int DRIVER_MESSAGE=101;
	private final int NUMBER_MESSAGE = 102;
	private final String message="操作成功!";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_dispatch);
		
		initView();
	
	}


	private void initView() {
		
		
		resourceOrd = (Order) getIntent().getSerializableExtra("resourceOrd");
		rd_back_button = (FrameLayout) this.findViewById(R.id.rd_back_button);
		spinner = (CustomerSpinner) findViewById(R.id.spinner);
		linearDistribution = (LinearLayout) findViewById(R.id.linear_distribution);
		tvFrtips = (TextView) findViewById(R.id.tv_frtips);
		mEditText = (EditText) findViewById(R.id.ed_text);
		driverNema = (TextView) findViewById(R.id.driver_name);
		driverPhone = (TextView) findViewById(R.id.driver_phone);
		numberTextview = (TextView) findViewById(R.id.number_textview);
		carriageQuantity = (EditText) findViewById(R.id.carriage_quantity);
		carriageWeight = (EditText) findViewById(R.id.carriage_weight);
		driver_mes_button = (Button) findViewById(R.id.driver_mes_button);
		submit_button = (Button) findViewById(R.id.submit_button);
		back_button = (Button) findViewById(R.id.back_button);
		// Prefills the load weight with the order's weight, which must not be null because it is
		// turned into text directly.
		carriageWeight.setText(resourceOrd.getWeight().toString().trim());
		number_mes_button = (Button) findViewById(R.id.number_mes_button);
		initSpinner();
		// Only broker-flagged orders show the profit-share inputs, and the submit handler applies
		// the same "Y" test before requiring them.
		if("Y".equals(resourceOrd.getIfBrokerPeopleFlag())){
			linearDistribution.setVisibility(View.VISIBLE);
		}else{
			linearDistribution.setVisibility(View.GONE);
		}
		driver_mes_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String vehicleNum=numberTextview.getText().toString();
				
				Intent intent = new Intent();
				intent.setClass(ShippingDispatchActivity.this,
						DriverMesAcrivity.class);
				// Once a vehicle has been chosen, its id goes along to the driver picker;
				// otherwise the picker starts without it.
				if(vehicleNum!=null&&!vehicleNum.equals("")){
					
					intent.putExtra("vehicleId",vehicleId);
				}
				startActivityForResult(intent, DRIVER_MESSAGE);
			}
		});

		number_mes_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShippingDispatchActivity.this,
						NumberMesActivity.class);
				startActivityForResult(intent, NUMBER_MESSAGE);
			}
		});

		
		// 装车接口需要的
		submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String driverName = driverNema.getText().toString()
						.trim();
				String guanPeiPhone = driverPhone.getText().toString().trim();
				String guanpeiNumber = numberTextview.getText().toString().trim();
				String guanpeiWeightStr = carriageWeight.getText().toString().trim();
				String guanpeiQuantityStr = carriageQuantity.getText().toString().trim();
				String round =	mEditText.getText().toString().trim();
				// Checks stop at the first empty field, so the user sees one toast at a time; a
				// missing name and a missing phone give the same driver prompt.
				if ("".equals(driverName)) {
					showResult("请选择司机!");
					return;
				}
				else if ("".equals(guanPeiPhone)) {
					showResult("请选择司机!");
					return;
				}
				else if ("".equals(guanpeiNumber)) {
					showResult("请选择车辆!");
					return;
				}
				else if ("".equals(guanpeiWeightStr)) {
					showResult("请输入重量!");
					return;
				}else if ("".equals(guanpeiQuantityStr)) {
					showResult("请输入件数!");
					return;
				}
				
				
				if ("Y".equals(resourceOrd.getIfBrokerPeopleFlag())) {
					if ("".equals(round)) {
						showResult("请输入分润!");
						return;
					}else if("定率".equals(spinnerStr)){
						resourceOrd.setBrokerPeopleTollType("dl");
						resourceOrd.setBrokerPeopleTollRatio(mEditText.getText().toString());
						// A rate must lie within 0-1, e.g. 0.15 passes, and 1.5, -0.5 or text that
						// is not a number, such as a lone ".", is rejected.
						double ratio;
						try {
							ratio = Double.parseDouble(resourceOrd.getBrokerPeopleTollRatio());
						} catch (NumberFormatException e) {
							// NaN fails both comparisons below, so the negated test rejects
							// unparseable input with the same message it gives out-of-range
							// numbers.
							ratio = Double.NaN;
						}
						if(!(ratio >= 0 && ratio <= 1)){
							showResult("定率请输入0-1范围内的比例");
							return;
						}
					}else if("定额".equals(spinnerStr)){
						resourceOrd.setBrokerPeopleTollType("dj");
						resourceOrd.setBrokerPeopleTollAmount(mEditText.getText().toString());
						
					}
				}
				
				// Reached only when every check has passed; for orders without the broker flag,
				// the profit-share fields on the order are left untouched.
				allocationFreight();
			}
		});

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rd_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initSpinner() {

		data_list = new ArrayList<String>();
		// Fills data_list and creates the adapter before it is attached; calling getSpinnerDate a
		// second time would add the two options again.
		getSpinnerDate();
		
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes data_list, the same list the adapter displays, so the text
				// matches the row picked; each choice swaps the hint and the label to suit what
				// the field now means.
				spinnerStr = data_list.get(position);
				if("定率".equals(spinnerStr)){
					mEditText.setHint("请输入0-1比例");
					tvFrtips.setText("分润比例：");
				}else if("定额".equals(spinnerStr)){
					mEditText.setHint("请输入定额");
					tvFrtips.setText("分润定额：");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	public void getSpinnerDate(){
		data_list.add("定率");
		data_list.add("定额");
		arr_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,data_list);
		//下拉列表项布局
		arr_adapter.setDropDownViewResource(R.layout.simple_spinner_item);
		spinner.setList(data_list);
		spinner.setAdapter(arr_adapter);
	}

	/**
	 * 第二界面数据获取
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the listed result codes are handled; any other code, such as a cancelled picker,
		// leaves the current selection unchanged. For a handled code, the data intent must carry
		// the named map with its keys present, or toString throws.
		switch(requestCode){
		case DRIVER_MESSAGE:

			// The driver picker can answer with either code, putting its map under "datamap" or
			// "maps"; both fill the same labels, the unused Carmobile copy and driverId.
			if(resultCode==21){
				HashMap datamap = (HashMap)data.getSerializableExtra("datamap");
				driverNema.setText(datamap.get("name").toString());
				driverPhone.setText(datamap.get("phone").toString());
				Carmobile=datamap.get("phone").toString();
				driverId=datamap.get("id").toString().trim();
			}
			if(resultCode==7){
				HashMap maps = (HashMap)data.getSerializableExtra("maps");
				driverNema.setText(maps.get("name").toString());
				driverPhone.setText(maps.get("phone").toString());
				Carmobile=maps.get("phone").toString();
				driverId=maps.get("id").toString().trim();
			}
			break;

		case NUMBER_MESSAGE:

			// The vehicle picker likewise answers with code 22 and "datamap" or code 11 and
			// "Nummap"; both set the plate label and vehicleId.
			if(resultCode==22){
				HashMap datamap = (HashMap)data.getSerializableExtra("datamap");
				numberTextview.setText(datamap.get("vehicleNum").toString());
				vehicleId=datamap.get("vehicleId").toString().trim();
			}
			if(resultCode==11){
				HashMap Nummap = (HashMap)data.getSerializableExtra("Nummap");
				numberTextview.setText(Nummap.get("vehicleNum").toString());
				vehicleId=Nummap.get("vehicleId").toString().trim();
			}
			break;


		}
	}
	/**
	 * 物流公司装车调用到接口
	 */
	private void allocationFreight() {
		// Starts from every property of the order, including the profit-share type and ratio or
		// amount set on submit, then overlays the dispatch fields; a clashing key such as
		// dispatchWeight takes the typed value.
		Map maps = TransformBeanMap.toMap(resourceOrd);
		maps.put("driverId", driverId);
		maps.put("vehicleId", vehicleId);
		maps.put("dispatchWeight", carriageWeight.getText().toString().trim());
		maps.put("carriageQuantity", carriageQuantity.getText().toString().trim());
		maps.put("driverMobile", driverPhone.getText().toString().trim());
		maps.put("vehicleNum", numberTextview.getText().toString().trim());
		
		DewellRequestParams params = new DewellRequestParams();
		// The whole map travels as one "postdata" parameter encoded by ConfigUtil.gainPostdata.
		params.put("postdata",
				ConfigUtil.gainPostdata(maps));
		httpClient
		.allocationFreight(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				// Only a non-null reply shows its message and closes the screen; otherwise the
				// screen stays open with its inputs intact.
				if (null != result) {
					
					showResult(result.getMessage());
					finish();
				}
			}
		});
	}

	/**
	 * 提示信息*/
	void showResult(String res) {
		// A short toast bound to this activity; on the success path it stays visible after
		// finish() closes the screen.
		Toast.makeText(ShippingDispatchActivity.this, res, Toast.LENGTH_SHORT)
		.show();
	}

}
