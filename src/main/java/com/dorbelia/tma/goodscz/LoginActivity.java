/*
 * Signs the user in. onCreate fills the two fields from the driver_info preferences, the login
 * button checks that neither trimmed field is empty, and loginProcess sends both as postdata
 * through httpClient.login. On success it saves the credentials and the returned userName, records
 * the login in DriverApplication, starts LocationService, and opens MainActivity with version and
 * login data from the reply. It then finishes, so back does not return here. Some failure codes
 * are explained in a ResultDialog.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.goodscz.service.LocationService;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

/**
 * 登录：账号和密码先从driver_info里取出，登录成功后进入主界面
 */
public class LoginActivity extends BaseActivity {

	private EditText loginName, password;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so the Umeng analytics agent can time each visible period of this
		// screen.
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
		setContentView(R.layout.activity_login);

		loginName = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.password);
		SharedPreferences driverInfo = this.getSharedPreferences("driver_info", MODE_PRIVATE);
		// Empty strings are the defaults, so a first launch shows blank fields; after a successful
		// login, these hold the last accepted values.
		loginName.setText(driverInfo.getString("loginName", ""));
		password.setText(driverInfo.getString("password", ""));

		//登录按钮点击事件
		Button loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, so with both fields empty only the phone-number message
				// appears.
				if (loginName.getText().toString().trim().equals("")) {
					showResult("手机号不能为空。");
					return;
				} else if (password.getText().toString().trim().equals("")) {
					showResult("密码不能为空。");
					return;
				}
				loginProcess();
			}
		});

		//注册页面
		TextView register = (TextView) findViewById(R.id.register);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, PreRegisterActivity.class));
			}
		});
	}

	@SuppressLint("ShowToast")
	void showResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	void loginProcess() {
		// The trimmed values are both sent and saved, so spaces around the input reach neither the
		// server nor the preferences.
		final String name = loginName.getText().toString().trim();
		final String pwd = password.getText().toString().trim();
		HashMap<String, Object> defaultParams = new HashMap<String, Object>();
		defaultParams.put("loginName", name);
		defaultParams.put("password", pwd);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", ConfigUtil.gainPostdata(defaultParams));

		httpClient.login(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				// The reply's data must be a JSON object; its userName, versionUpdate,
				// versionTsUpdate, versionUrl and loginInfo entries are cast to String, and absent
				// keys become null extras.
				HashMap<String, Object> dataMap = JSON.parseObject(result.getData(), HashMap.class);
				// 存登录信息
				getSharedPreferences("driver_info", MODE_PRIVATE).edit().putString("loginName", name).putString("password", pwd).commit();
				getSharedPreferences("staff_info", MODE_PRIVATE).edit().putString("loginName", name)
						.putString("userName", (String) dataMap.get("userName")).commit();
				// Sets the in-memory name that isUserLogin checks; it is not persisted, so a new
				// process reads as logged out.
				DriverApplication.getInstance().userLogin(name);
				startService(new Intent(LoginActivity.this, LocationService.class));

				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				intent.putExtra("versionUpdate", (String) dataMap.get("versionUpdate"));
				intent.putExtra("versionTsUpdate", (String) dataMap.get("versionTsUpdate"));
				intent.putExtra("versionUrl", (String) dataMap.get("versionUrl"));
				intent.putExtra("loginInfo", (String) dataMap.get("loginInfo"));
				startActivity(intent);
				finish();
			}

			public void onAfterFailure(int errorNo, String message, String response) {
				// 110 账号或密码错误已由HttpProcessor提示；120、130、140 在对话框中说明
				if (errorNo == 120 || errorNo == 130 || errorNo == 140) {
					ResultDialog rd = new ResultDialog(LoginActivity.this, new ResultDialog.ResultDialogListener() {

						@Override
						public void resultDialog() {

						}

					}, "");
					// Any message containing Exception is replaced by a generic line asking the
					// user to contact the administrator; other messages are shown as received.
					if (message != null && message.contains("Exception"))
						rd.show("数据异常，请联系管理员");
					else
						rd.show(message);
				}
			}
		});
	}
}
