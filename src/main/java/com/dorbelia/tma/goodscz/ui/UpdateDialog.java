/*
 * Activity shown as a dialog for downloading an app update. It reads a download URL and an info
 * text from the intent, sizes its window to 85% by 29% of the screen, and on the update button
 * starts UpdateUtil.downFile with itself as listener. The UpdateUtil callbacks become Messages to
 * a Handler that updates the progress dialog, shows toasts and, for code 1001, opens the package
 * installer. dispatchKeyEvent never calls super, so no key, back included, gets normal handling;
 * the cancel button closes the activity.
 */
package com.dorbelia.tma.goodscz.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.BaseActivity;
import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.util.UpdateUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UpdateDialog extends BaseActivity implements View.OnClickListener,
UpdateUtil.OnUpdateProcessListener {

	private LinearLayout ve_up,ve_qx;
	private Context mContext = this;
/**
 * installApk opens this name in the external storage root, not the File returned by downFile.
 */
private final String apkName = "goodscz-app-release.apk";
	private final String apls = "?fname=cg-app-release";
	private String versionUrl;// 下载的地方
	private String versionLoginInfo;
	ProgressDialog dialog;
	File file;

	private TextView res_list_up_button;// 判断是升级还是启动
	private TextView update_info;// 判断信息
	private TimeCount timeCount;

	private EditText qty;
	private EditText weight;
	private EditText price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialogs);

		setDIs();
		initView();
	}

	/**
	 * 计算大小位置
	 */
	void setDIs() {
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// For example, a 1080×1920 display gives a window 918 wide and 556 high, since 1920 × 0.29
		// = 556.8 is truncated.
		lp.width =(int) (display.getWidth() * 0.85);
		lp.height =(int) (display.getHeight() * 0.29);

		lp.x = 1;
		lp.y = 1;
		window.setAttributes(lp);
	}

	@SuppressLint("InlinedApi")
	void initView() {
		Intent intent = getIntent();
		versionUrl = intent.getStringExtra("versionUrl");
		// The "loginInfo" extra supplies the text shown in update_info.
		versionLoginInfo=intent.getStringExtra("loginInfo");
		dialog = new ProgressDialog(this);
		ve_up = (LinearLayout) findViewById(R.id.res_list_update);
		ve_qx = (LinearLayout) findViewById(R.id.res_list_qx);
		res_list_up_button=(TextView)findViewById(R.id.res_list_up_button);
		update_info=(TextView)findViewById(R.id.update_info);
		update_info.setText(versionLoginInfo);
		// The progress dialog cannot be cancelled; it closes only when the handler receives 1001
		// or 1002.
		dialog.setCancelable(false);
		ve_up.setOnClickListener(this);
		ve_qx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.res_list_update:
			// The download starts only when the button text is not "打开应用".
			if(!res_list_up_button.getText().equals("打开应用")){
				dialog.setTitle("正在下载...");
				dialog.show();
				UpdateUtil uUtil = UpdateUtil.getInstance();
				uUtil.setOnUploadProcessListener(this);
				file = uUtil.downFile(mContext, versionUrl );
			}
			break;
		case R.id.res_list_qx: // 取消
			finish();
			break;

		}

	}

	/**
	 * 线程处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1001 closes the progress dialog, shows the message and installs; 1002 closes it and
			// shows the message; 1 is a progress update from onUpdateProcess.
			case 1001:
				dialog.dismiss();
				showResult("" + msg.obj);
				installApk(file);
				break;
			case 1002:
				dialog.dismiss();
				showResult("" + msg.obj);
				break;
			case 1:
				// The fraction is rounded to two decimals with US symbols so that Float.valueOf
				// can parse the dot. For example, 0.456 becomes "0.46" and is shown as 46.0%.
				DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)); // 设置小数点后几位
				float schedule = Float.valueOf(df.format(msg.obj));
				dialog.setMessage("已下载:" + schedule * 100 + "%");
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void initUpdate(int total) {

	}

	@Override
	public void onUpdateDone(int type, String msg) {
		Message ms = Message.obtain();
		ms.obj = msg;
		ms.what = type;
		handler.sendMessage(ms);
	}

	@Override
	public void onUpdateProcess(double schedule) {
		Log.v("callSize", "" + schedule);
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = schedule;
		handler.sendMessage(msg);
	}

	/**
	 * apk安装
	 * 
	 * @param apkFile
	 */
	private void installApk(File apkFile) {
		SharedPreferences persist = getSharedPreferences("show_flag",
				MODE_PRIVATE);
		// Clears every "show_flag" preference before the installer opens.
		persist.edit().clear().commit();
		Intent in = new Intent(Intent.ACTION_VIEW);
		String fileName = Environment.getExternalStorageDirectory() + "/"
				+ apkName;
		Log.v("fileName", fileName);
		Uri localUri = Uri.fromFile(new File(fileName));
		in.setDataAndType(localUri, "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start in its own task.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false for back without calling super means back does not finish the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return true;
		}
	}

	void showResult(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

}
