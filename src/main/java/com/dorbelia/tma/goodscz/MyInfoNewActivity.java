/*
 * Shows the signed-in staff member's profile page and links out to the related screens. On
 * creation it binds the views and reads the installed version code. It then starts two server
 * queries. One sets the version label and the other fills the phone, name and company fields from
 * the returned map. Taps on the rows are sent through one onClick switch. Logout clears the
 * "staff_info" preferences and restarts at login. Pressing back twice within two seconds ends the
 * process.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.goodscz.ui.UpdateDialog;
import com.dorbelia.tma.util.CheckV;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;

public class MyInfoNewActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Only some of these rows are looked up in initView; editMyInfo2, RelMyNews and RelMyRoute are
	 * never assigned here.
	 */
	private RelativeLayout editMyInfo,editMyInfo2,RelMyNews,RelMyRoute,editCarInfo;//我的信息,车辆信息
	private RelativeLayout my_info_company,my_bill_info,relat_testing;
	private RelativeLayout my_bank_info;
	private Button btnLoginOut;
	//上方
	private TextView if_getui,tvPhone,text_name,text_companyName,tvAuditStatus;
	private TextView my_state,my_company;
	private ImageView my_info3_img;

	private TextView tvVersion,tvName;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long mExitTime;
	private String verName;
    /**
     * Installed version code from CheckV, compared against the server's versionNum in both version
     * checks.
     */
    private Integer verCode;
	
	/**
	 * Set to the current instance in onCreate so the running page can be reached statically.
	 */
	private static MyInfoNewActivity mActivity;
	private String versionCode ="";
	private String versionUrl ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_new);
		
		initView();
		CheckV checkV = new CheckV(this);
		verName = checkV.getSoftwareInfo();
		verCode = checkV.getVerCode();
		mActivity = this;
		
		//获取版本号
		getMyVersion();
		//获取个人信息
		getMyInfoFromServer();
		
	}
	
	/**
	 * Each view looked up here must exist in activity_my_info_new before onClick or setValueToView
	 * uses it; the staff bill and settle rows are wired without keeping a field.
	 */
	public void initView() {
		
		editMyInfo = (RelativeLayout) findViewById(R.id.my_info);
		my_info_company = (RelativeLayout) findViewById(R.id.my_info_company);
		my_bill_info = (RelativeLayout) findViewById(R.id.my_bill_info);
		relat_testing = (RelativeLayout) findViewById(R.id.relat_testing);
		btnLoginOut = (Button) findViewById(R.id.btn_login_out);
		my_state = (TextView) findViewById(R.id.my_state);
		text_name = (TextView) findViewById(R.id.text_name);
		tvPhone = (TextView) findViewById(R.id.my_phone);
		text_companyName = (TextView) findViewById(R.id.tv_company_info);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		my_bank_info = (RelativeLayout) findViewById(R.id.my_bank_info);
		editCarInfo = (RelativeLayout) findViewById(R.id.my_car_info);
		//点击事件
		btnLoginOut.setOnClickListener(this);
		my_bill_info.setOnClickListener(this);
		my_info_company.setOnClickListener(this);
		my_bank_info.setOnClickListener(this);
		relat_testing.setOnClickListener(this);
		editCarInfo.setOnClickListener(this);
		findViewById(R.id.my_staff_bill).setOnClickListener(this);
		findViewById(R.id.my_staff_settle).setOnClickListener(this);
		
		editMyInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logout wipes every key in "staff_info", not just the login fields.
		case R.id.btn_login_out :
			//退出去缓存，返回登陆界面
			SharedPreferences preferences = this.getSharedPreferences("staff_info", MODE_PRIVATE);
			preferences.edit().clear().commit();
			
			Intent intent = new Intent(this,LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes this page and everything under it, so back
			// from the login screen cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.my_bank_info :
			intent = new Intent(this, MyBlankActivity.class);
			// The phone is taken from the label as currently shown, so it is only filled once the
			// staff query has answered.
			intent.putExtra("phone", tvPhone.getText());
			startActivity(intent);
			break;
		case R.id.my_bill_info :
			startActivity(new Intent(this,SelectCarActivity.class));
			break;
		case R.id.my_info_company :
			startActivity(new Intent(this,MaintainActivity.class));
			break;
		case R.id.my_car_info :
			startActivity(new Intent(this,MainTActivity.class));
			break;
		case R.id.my_staff_bill :
			startActivity(new Intent(this,StaffBillingDetailActivity.class));
			break;
		case R.id.my_staff_settle :
			startActivity(new Intent(this,StaffSettleListActivity.class));
			break;
		// Unlike getMyVersion, a manual check also reads the download URLs and either opens
		// UpdateDialog or shows a toast.
		case R.id.relat_testing : 
			//版本更新
			HashMap<String,String> defaultParams = new HashMap<String, String>();
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", JSON.toJSONString(defaultParams));
			httpClient.versionQuery(params, new HttpProcessor() {
				
				@Override
				public void onSuccess(Result result) {
					HashMap<String,Object> dataMap=JSON.parseObject(result.getData(), HashMap.class);
					Integer versionNum=(Integer) dataMap.get("versionNum");
					String apkUrl=(String) dataMap.get("apkUrl");
					String updateUrl=(String) dataMap.get("updateUrl");
					
					// Example: installed 5 and server 7 opens the update dialog; installed 7 and
					// server 7 shows the toast; an installed code of 0 always shows the toast.
					if(verCode < versionNum && verCode != 0){
						Intent intent = new Intent();
						intent.putExtra("versionUrl", apkUrl);
						intent.putExtra("updateUrl", updateUrl);
						intent.setClass(MyInfoNewActivity.this, UpdateDialog.class);
						startActivity(intent);
					}else{
						Toast.makeText(MyInfoNewActivity.this, "您已是最高版本!", Toast.LENGTH_LONG).show();
					}
					
				}
			});
			break;
		}
		
	}
	/**
	 * Runs once from onCreate and only changes the version label; it neither offers a download nor
	 * opens a dialog.
	 */
	private void getMyVersion(){
		//版本更新
		HashMap<String,String> defaultParams = new HashMap<String, String>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(defaultParams));
		httpClient.versionQuery(params, new HttpProcessor() {
			
			@Override
			public void onSuccess(Result result) {
				HashMap<String,Object> dataMap=JSON.parseObject(result.getData(), HashMap.class);
				Integer versionNum=(Integer) dataMap.get("versionNum");
				
				// Same test as the manual check, so the label and the button agree for the same
				// server answer.
				if(verCode < versionNum && verCode != 0){
					tvVersion.setText("检测到新版本");
				}else{
					tvVersion.setText("已是最新版");
				}
			}
		});
		
	}
	/**
	 * Sends an empty JSON object as "postdata"; the server picks the staff record itself, and the
	 * reply map goes to setValueToView.
	 */
	private void getMyInfoFromServer() {
		
		HashMap<String, String> defaultParams = new HashMap<String, String>();
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(defaultParams));
		httpClient.staffQuery(params,new HttpProcessor() {
			@Override
			public void onSuccess(Result result){
				HashMap<String,Object> dataMap = JSON.parseObject(result.getData(), HashMap.class);
				setValueToView(dataMap);
			} 
			
		});
	}

	/**
	 * A null map is swapped for an empty one, so every field is skipped and the labels keep their
	 * layout text; each label changes only when its key is present.
	 */
	private void setValueToView(HashMap<String, Object> valueMap) {
		
		if(valueMap == null){
			valueMap = new HashMap<String, Object>();
		}
			
		if(tvPhone != null && valueMap.get("Contact_Mobile") != null){
			tvPhone.setText((String)valueMap.get("Contact_Mobile"));
		}
		if(text_name != null && valueMap.get("Contact_Name") != null){
			// toString is used here instead of a String cast, so a non-string name value is still
			// shown.
			text_name.setText(valueMap.get("Contact_Name").toString());
		}
		if(text_companyName != null && valueMap.get("Company_Name") != null){
			text_companyName.setText((String)valueMap.get("Company_Name"));
		}
	}
	
	
	//退出程序
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Example: with mExitTime at 10000, a press at 11500 is 1500 ms later, which is within
			// the window, so the process exits; a press at 12500 shows the hint again and resets
			// the time.
			if ((System.currentTimeMillis()-mExitTime) > 2000) {  
				Toast.makeText(MyInfoNewActivity.this,"再按一次退出", Toast.LENGTH_SHORT).show();
			    mExitTime = System.currentTimeMillis();   
                } else {
                    System.exit(0);
                }
                return true;   
            }
		// The menu key is consumed so no options menu opens from this page.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
