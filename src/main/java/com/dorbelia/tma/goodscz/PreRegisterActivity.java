/*
 * Handles a new account signup from a form with name, phone, code, password, confirmation and
 * referrer fields. The flow has two steps. Requesting a code sends the phone and stores the
 * returned seqId as registerId. Registration then sends that id together with the form values.
 * While the page exists, a receiver listens for incoming SMS and copies the code from a message
 * from one set sender into the code field. On success the phone is saved as the login name and the
 * login screen opens.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class PreRegisterActivity extends BaseActivity {

	private EditText  userName,mobile,con_password, verifyCode,password, tuiguangren;
	private TextView saleRual;
	private CheckBox  box;

	private TimeCount timeCount;
	/**
	 * Minimum accepted phone length; longer input passes the checks unchanged.
	 */
	private int phoneLength = 11;
	private int passwordLength = 6;
	private Button verifyCodeButton;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired, or
	 * the receiver leaks or unregistering fails.
	 */
	private mybrodCastReceiver receiver;

	/**
	 * Only messages from the fixed sender are read, and the code is the text after the marker
	 * phrase.
	 */
	public class mybrodCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// 获取短信内容块
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (Object pdu : pdus) {
					// Each PDU is parsed into the first array slot and checked right away, so one
					// message at a time is examined.
					msgs[0] = SmsMessage.createFromPdu((byte[]) pdu);
					// 获取短信发信人
					String address = msgs[0].getOriginatingAddress();
					if (address.equals("10650000000000")) {
						// 获取短信内容
						String messageContent = msgs[0].getDisplayMessageBody();
						// 解析内容
						String[] parts = messageContent.split("验证码是");
						// Example: a body ending "验证码是123456" splits into two parts, and "123456"
						// is written to the field; a body without the marker gives one part and
						// changes nothing.
						if (parts.length > 1) {
							verifyCode.setText(parts[1]);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preregister);

		userName = (EditText) findViewById(R.id.user_name);
		mobile = (EditText) findViewById(R.id.phone_number);
		password = (EditText) findViewById(R.id.password);
		con_password = (EditText) findViewById(R.id.con_password);
		verifyCode = (EditText) findViewById(R.id.preregister_verify_code);
		tuiguangren = (EditText) findViewById(R.id.tuiguangren);
		saleRual = (TextView) findViewById(R.id.sale_rual);
		saleRual.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		box = (CheckBox) findViewById(R.id.checkBox);

		// 点击触发货运条例
		saleRual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("HTML_PAGE", "rual_page");
				intent.setClass(PreRegisterActivity.this, HtmlActivity.class);
				startActivity(intent);
			}
		});

		// 返回按钮点击事件
		FrameLayout back = (FrameLayout) findViewById(R.id.register_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreRegisterActivity.this.finish();
			}
		});

		verifyCodeButton = (Button) findViewById(R.id.preregister_verify_code_button);

		// The countdown is built with 60000 ms total, 1000 ms steps and the code button; it is
		// started only after the phone passes validation.
		timeCount = new TimeCount(60000, 1000, verifyCodeButton);

		// 获取验证码事件
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run on trimmed text, but the untrimmed text is what gets sent to the
				// server.
				if (mobile.getText().toString().trim().equals("")) {
					showResult("手机号不能为空");
					return;
				} else if (!mobile.getText().toString().trim().equals("")
						&& mobile.getText().toString().trim().length() < phoneLength) {
					showResult("请输入正确的手机号码");
					return;
				}
				timeCount.start();
				verifyCodeProcess();
			}
		});

		//登录页面
		TextView login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreRegisterActivity.this.finish();
			}
		});

		//注册按钮点击事件
		Button preRegisterButton = (Button) findViewById(R.id.pre_register_button);
		preRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: name, phone, code,
				// password presence and length, confirmation match, then the rules checkbox.
				if (userName.getText().toString().trim().equals("")) {
					showResult("真实名称不能为空。");
					return;
				}else if(mobile.getText().toString().trim().equals("")){
					showResult("手机号不能为空。");
					return;
				}else if(!mobile.getText().toString().trim().equals("")
						&& mobile.getText().toString().trim().length()<(phoneLength)){
					showResult("请输入正确的手机号码。");
					return;
				} else if (verifyCode.getText().toString().trim().equals("")) {
					showResult("验证码不能为空。");
					return;
				} else if (password.getText().toString().trim().equals("")) {
					showResult("密码不能为空。");
					return;
				} else if (!password.getText().toString().trim().equals("") && (password.getText().toString().trim().length() < passwordLength)) {
					showResult("密码长度不得少于" + passwordLength + "个字符。");
					return;
				}
				if (!password.getText().toString().trim().equals(con_password.getText().toString().trim())) {
					showResult("两次密码输入不一致，请检查。");
					return;
				}
				if (!box.isChecked()) {
					showResult("请先同意交易规则。");
					return;
				}
				//注册
				registerProcess();

			}
		});

		//获取验证码自动填充
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		receiver = new mybrodCastReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@SuppressLint("ShowToast") 
	void showResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Stays 0 unless a code request succeeded first, so a registration without a requested code
	 * sends 0.
	 */
	private int registerId = 0;
	void registerProcess() {
		HashMap<String, Object> defaultParams = new HashMap<String, Object>();
		defaultParams.put("registerId", registerId);// 根据获取验证码获取
		defaultParams.put("loginName", mobile.getText().toString());// 注册手机
		defaultParams.put("verifyCode", verifyCode.getText().toString());// 验证码
		defaultParams.put("userName", userName.getText().toString());// 真实姓名
		defaultParams.put("password", password.getText().toString());// 登录密码
		defaultParams.put("tuiguangren", tuiguangren.getText().toString());// 推广人

		httpClient.register(defaultParams, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				showResult(result.getMessage());
				success();
				
			}
			
			// Only error number 140 opens a dialog; other failures show nothing from this handler.
			public void onAfterFailure(int errorNo,String message,String result) {
				
				if(errorNo == 140) {
					ResultDialog rd = new ResultDialog(PreRegisterActivity.this, new ResultDialog.ResultDialogListener() {

						@Override
						public void resultDialog() {

						}

					}, "");
					// Messages containing "Exception" are replaced by a generic data error text
					// instead of being shown raw.
					if (message != null && message.contains("Exception"))
						rd.show("数据异常，请联系管理员");
					else
						rd.show(message);
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	void verifyCodeProcess() {
		HashMap<String, Object> defaultParams = new HashMap<String, Object>();
		defaultParams.put("loginName", mobile.getText().toString());

		httpClient.gainVerifyCode(defaultParams, new HttpProcessor() {

			@Override
			public void onSuccess(Result result) {
				String message = result.getMessage();
				//注册id
				HashMap<String,Object> dataMap= JSON.parseObject(result.getData(), HashMap.class);
				// The seqId is stored as an Integer from the reply map, and registerProcess sends
				// it back to the server.
				registerId=(Integer)dataMap.get("seqId");
				showResult(message);
			}
			
			public void onAfterFailure(int errorNo,String message,String result) {
				
				if(errorNo == 140) {
					ResultDialog rd = new ResultDialog(PreRegisterActivity.this, new ResultDialog.ResultDialogListener() {

						@Override
						public void resultDialog() {

						}

					}, "");
					if (message != null && message.contains("Exception"))
						rd.show("数据异常，请联系管理员");
					else
						rd.show(message);
				}
			}
		});
	}

	/**
	 * Only the phone is stored as loginName in "driver_info"; any saved password is removed so the
	 * login screen starts with just the account filled in.
	 */
	private void success() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		// 存登录账号（密码不存）
		SharedPreferences driverInfo = this.getSharedPreferences("driver_info", MODE_PRIVATE);
		driverInfo.edit().putString("loginName", String.valueOf(mobile.getText())).remove("password").commit();
	}

	//退出程序
		private long mExitTime;
		@Override
		public boolean onKeyDown(int keyCode,KeyEvent event){
			if(keyCode==KeyEvent.KEYCODE_BACK){
				// Unlike the profile page, a second back press within two seconds only finishes
				// this page and does not end the process.
				if ((System.currentTimeMillis()-mExitTime) > 2000) {  
				    Toast.makeText(PreRegisterActivity.this,"再按一次退出", Toast.LENGTH_SHORT).show();                
				    mExitTime = System.currentTimeMillis();   
	              } else {
	                  finish();
	              }
	              return true;   
	          }
			if(keyCode==KeyEvent.KEYCODE_MENU){
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
