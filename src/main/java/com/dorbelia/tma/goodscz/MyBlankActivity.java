/*
 * Edits bank account details (province/city, owner, bank name, card number) and forwards them for
 * verification. onCreate fetches the current details from httpClient.selectBankInfo and fills the
 * fields. The bank name comes back from BanksActivity through onActivityResult, while the
 * province/city choice is read from the data_p shared preferences in onStart. Saving checks the
 * four fields in order and passes them, together with the contact mobile from the server reply, to
 * BankSafetyVerifyActivity.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

public class MyBlankActivity extends BaseActivity
{
	private EditText et_bankname;//银行名称
	private EditText et_bankcardnumber;//银行卡号
	private EditText et_provinceMarket;//省市
	private EditText et_peoplename;//开户人
	private Button proMark_but;
	private Button proMark_bank;
	private FrameLayout backView;
	private Button btn_save;
	/**
	 * Taken from the server reply in setValueToView and only passed on to the verify screen; it is
	 * null if the reply lacks contact_mobile or has not been applied yet.
	 */
	private String contactMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blank);
		initview();
		getMyInfoFromServer();
	}
	
	public void initview()
	{
		backView = (FrameLayout) findViewById(R.id.staff_info_back_button);
		btn_save = (Button) findViewById(R.id.btn_save);
		proMark_but = (Button) findViewById(R.id.proMark_but);
		proMark_bank = (Button) findViewById(R.id.proMark_bank);
		
		et_bankcardnumber = (EditText) findViewById(R.id.et_bankardnumber);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		et_provinceMarket = (EditText) findViewById(R.id.et_provinceMarket);
		et_peoplename = (EditText) findViewById(R.id.et_peoplename);
		
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The checks run in this order and stop at the first field that is blank after
				// trimming; the untrimmed text is what gets passed on.
				if (et_provinceMarket.getText().toString().trim().equalsIgnoreCase(""))
				{
					showResult("开户省市不能为空");
					return;
				}
				else if (et_peoplename.getText().toString().trim().equalsIgnoreCase(""))
				{
					showResult("开户人姓名不能为空");
					return;
				}
				else if (et_bankname.getText().toString().trim().equalsIgnoreCase(""))
				{
					showResult("开户银行不能为空");
					return;
				}
				else if (et_bankcardnumber.getText().toString().trim().equalsIgnoreCase(""))
				{
					showResult("银行卡号不正确");
					return;
				}

				Intent intent = new Intent(MyBlankActivity.this,BankSafetyVerifyActivity.class);
                intent.putExtra("bank_name",et_bankname.getText().toString());
                intent.putExtra("bank_num",et_bankcardnumber.getText().toString());
                intent.putExtra("bankProvinceCity",et_provinceMarket.getText().toString());
                intent.putExtra("bankOwner",et_peoplename.getText().toString());
                intent.putExtra("contactMobile",contactMobile);
                startActivity(intent);
			}
		});
		
		// The name extra getBankProCity matches the value onStart looks for in shared preferences
		// before it fills et_provinceMarket.
		proMark_but.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("name", "getBankProCity");
				intent.putExtra("if_city", true);
				intent.setClass(MyBlankActivity.this, BanksActivity.class);
				startActivity(intent);
			}
		});
		
		proMark_bank.setOnClickListener(new View.OnClickListener()
		{// 跳转到搜索银行列表
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("name", "variety");
				intent.setClass(MyBlankActivity.this, BanksActivity.class);

				// Request code 0 is what onActivityResult checks before it reads the result extra
				// into et_bankname.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			String result = data.getStringExtra("result");
			et_bankname.setText(result);
		}
	}
	
	/***
	 * 行政区划
	 */
	@Override
	protected void onStart()
	{
		// onStart runs on first display and again whenever the screen becomes visible after being
		// stopped, such as on return from BanksActivity, so values left in data_p are picked up
		// here.
		String city = "";
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("data_p", MODE_PRIVATE);
		if (sharedPreferences != null && !sharedPreferences.equals(""))
		{
			String province = sharedPreferences.getString("province", "");
			city = sharedPreferences.getString("city", "");
			String name = sharedPreferences.getString("name", "");
			// Province and city are joined with no separator; for example, province "A" and city
			// "B" give "AB".
			if (name.equals("getBankProCity"))
			{// 行政区划
				et_provinceMarket.setText(province + city);
			}
			// The whole data_p file is cleared after every read, whatever name it held, so a
			// stored choice is applied at most once.
			sharedPreferences.edit().clear().commit();
		}
		super.onStart();
	}
	
	/**
	 * 查询公司银行账号信息
	 */
	private void getMyInfoFromServer()
	{
		// An empty map makes postdata the JSON object {}.
		Map<String, Object> params_sub = new HashMap<String, Object>();
		
		DewellRequestParams requestParams = new DewellRequestParams();
		requestParams.put("postdata", JSON.toJSONString(params_sub));
		
		httpClient.selectBankInfo(requestParams, new HttpProcessor()
		{
			@Override
			public void onSuccess(Result rs)
			{
				HashMap<String, Object> resultMap = JSON.parseObject(rs.getData(), HashMap.class);
				System.out.println("rs:" + JSON.toJSON(rs));
				setValueToView(resultMap);
			}
		});
		
	}
	
	private void setValueToView(HashMap<String, Object> valueMap)
	{
		// A null map is replaced by an empty one, so each get below returns null instead of
		// throwing.
		if (valueMap ==  null)
			valueMap = new HashMap<String, Object>();
		// Each value must be a String or null, or the cast throws ClassCastException.
		if (et_bankcardnumber != null)
			et_bankcardnumber.setText((String) valueMap.get("bank_num"));
		if (et_bankname != null)
			et_bankname.setText((String) valueMap.get("bank_name"));
		if (et_provinceMarket != null)
			et_provinceMarket.setText((String) valueMap.get("bank_province_city"));
		if (et_peoplename != null)
			et_peoplename.setText((String) valueMap.get("bank_owner"));
		Object mobile = valueMap.get("contact_mobile");
		contactMobile = mobile == null ? null : mobile.toString();
	}
	
	void showResult(String text)
	{
		Toast.makeText(MyBlankActivity.this, text, Toast.LENGTH_SHORT).show();
	}
}
