/*
 * Hosts the app's bottom tab bar. Five radio buttons each map to a TabHost tab whose content is a
 * separate activity, and checking a button switches the tab and recolors the labels. The
 * JUMP_TO_PAGE extra picks the tab to open: it is read while the tabs are built and again on every
 * resume, then blanked so each request switches only once. onCreate also reads version extras from
 * the launching intent and either starts the UpdateDialog activity or shows an in-place dialog
 * that opens the update URL. A static reference to the live instance is exposed through
 * getMainActivity.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.ui.UpdateDialog;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost mTabHost;
	/**
	 * Tab tags double as the JUMP_TO_PAGE values sent by other screens; ORDER_LIST_TAB's value has
	 * no _tab suffix, so senders must use "order_list".
	 */
	private static final String INDEX_TAB = "index_tab";
	private static final String HOME_TAB = "home_tab";
	private static final String PERSON_TAB = "person_tab";
	private static final String DELIVERY_TAB = "delivery_tab";
	private static final String ORDER_LIST_TAB = "order_list";

	private Intent mHomeIntent;

	private Intent mIndexIntent;
	private Intent mDeliveryIntent;
	private Intent mOrderListIntent;
	private Intent mPersonIntent;
	private RadioButton indexRb, homeRb, deliveryRb, personRb, orderListRb;

	private String auditStatus = "";// 审核状态
	private String versionUrl = "";// 更新地址
	private String versionUpdate = "N";// 系统需要更新
	private String versionTsUpdate = "";// 提示更新
	private String versionLoginInfo = "";// 登录信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			Intent intent = this.getIntent();
			// getStringExtra returns null for an absent key, so these assignments replace the
			// defaults declared above with null whenever the launcher did not set that extra.
			versionTsUpdate = intent.getStringExtra("versionTsUpdate");
			versionUrl = intent.getStringExtra("versionUrl");
			versionLoginInfo = intent.getStringExtra("loginInfo");
			versionUpdate = intent.getStringExtra("versionUpdate");
		} catch (Exception e) {
			auditStatus = "10";
			versionUrl = "";
			versionUpdate = "N";
		}
		// initView must run first, because initData attaches listeners to the buttons and adds
		// tabs for the intents that initView creates.
		initView();
		initData();
		// Set only after setup, so getMainActivity exposes this instance once its tabs exist;
		// onDestroy clears it again.
		mActivity = this;
		// Only a versionUpdate of exactly "N" skips verUpdate; in that case a versionTsUpdate of
		// "Y" opens the UpdateDialog activity with the URL and login info. Any other versionUpdate
		// value, null included, goes to verUpdate.
		if ("N".equals(versionUpdate)) {
			if ("Y".equals(versionTsUpdate)) {
				Intent intent = new Intent();
				intent.putExtra("versionUrl", versionUrl);
				intent.putExtra("loginInfo", versionLoginInfo);
				intent.setClass(MainActivity.this, UpdateDialog.class);
				startActivity(intent);
			}
		} else {
			verUpdate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// Reapplies any pending JUMP_TO_PAGE before the superclass resumes, so a tab requested
		// from another screen is shown on every return, not only on creation.
		onStartData();
		super.onResume();
		/** 友盟添加访问点 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟添加访问点 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// mActivity is static, so this clears it when the instance is destroyed; both branches
		// still reach super.onDestroy.
		if (mActivity == null) {
			super.onDestroy();
			return;
		}
		mActivity = null;
		super.onDestroy();
	}

	/**
	 * Creates the five tab content intents, without attaching them yet, and looks up the radio
	 * buttons; initData wires the two together.
	 */
	private void initView() {
		mTabHost = getTabHost();
		mIndexIntent = new Intent(this, MainPageActivity.class);
		mHomeIntent = new Intent(this, ResourceListActivity.class);
		mDeliveryIntent = new Intent(this, DeliveryListActivity.class);
		mOrderListIntent = new Intent(this, ShippingOrdersActivity.class);
		mPersonIntent = new Intent(this, MyInfoNewActivity.class);
		indexRb = (RadioButton) this.findViewById(R.id.radio_index);
		homeRb = (RadioButton) this.findViewById(R.id.radio_home);
		deliveryRb = (RadioButton) this.findViewById(R.id.radio_delivery_list);
		personRb = (RadioButton) this.findViewById(R.id.radio_person_info);
		orderListRb = (RadioButton) this.findViewById(R.id.radio_order_list);
	}

	private void initData() {

		indexRb.setOnCheckedChangeListener(this);
		homeRb.setOnCheckedChangeListener(this);
		deliveryRb.setOnCheckedChangeListener(this);
		personRb.setOnCheckedChangeListener(this);
		orderListRb.setOnCheckedChangeListener(this);

		// Each button's top drawable is shrunk before the tabs are added; see editDrawable for the
		// arithmetic.
		editDrawable(indexRb);
		editDrawable(homeRb);
		editDrawable(deliveryRb);
		editDrawable(personRb);
		editDrawable(orderListRb);

		// Tabs are added in bar order, and their tags are the keys that setCurrentTabByTag uses
		// here and in onCheckedChanged.
		mTabHost.addTab(buildTabSpec(INDEX_TAB, mIndexIntent));
		mTabHost.addTab(buildTabSpec(HOME_TAB, mHomeIntent));
		mTabHost.addTab(buildTabSpec(DELIVERY_TAB, mDeliveryIntent));
		mTabHost.addTab(buildTabSpec(ORDER_LIST_TAB, mOrderListIntent));
		mTabHost.addTab(buildTabSpec(PERSON_TAB, mPersonIntent));

		// Only home, delivery and order list are honoured here. Any other value, null included,
		// lands on the index tab; the person tab is reached only through onStartData.
		String value = this.getIntent().getStringExtra("JUMP_TO_PAGE");

		if (HOME_TAB.equals(value)) {
			// Checking the button also fires onCheckedChanged, which switches the tab and recolors
			// the labels; the setCurrentTabByTag that follows repeats the switch.
			homeRb.setChecked(true);
			mTabHost.setCurrentTabByTag(HOME_TAB);
		} else if (DELIVERY_TAB.equals(value)) {
			deliveryRb.setChecked(true);
			mTabHost.setCurrentTabByTag(DELIVERY_TAB);
		} else if (ORDER_LIST_TAB.equals(value)) {
			orderListRb.setChecked(true);
			mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
		} else {
			indexRb.setChecked(true);
			mTabHost.setCurrentTabByTag(INDEX_TAB);
		}
	}

	/**
	 * Tabs get an empty indicator because the radio buttons serve as the visible tab bar.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent content) {
		final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setContent(content).setIndicator("");
		return tabSpec;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When a button is unchecked, the callback arrives with isChecked false and is ignored, so
		// each selection is handled once, by the newly checked button.
		if (isChecked) {
			switch (buttonView.getId()) {
			// 首页焦点被选中
			case R.id.radio_index:
				// Each case switches to its own tab, paints its own label flag_yellow and paints
				// the other four white.
				mTabHost.setCurrentTabByTag(INDEX_TAB);
				homeRb.setTextColor(getResources().getColor(R.color.white));
				indexRb.setTextColor(getResources().getColor(R.color.flag_yellow));
				deliveryRb.setTextColor(getResources().getColor(R.color.white));
				personRb.setTextColor(getResources().getColor(R.color.white));
				orderListRb.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.radio_home:
				mTabHost.setCurrentTabByTag(HOME_TAB);
				homeRb.setTextColor(getResources().getColor(R.color.flag_yellow));
				indexRb.setTextColor(getResources().getColor(R.color.white));
				deliveryRb.setTextColor(getResources().getColor(R.color.white));
				personRb.setTextColor(getResources().getColor(R.color.white));
				orderListRb.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.radio_delivery_list:
				mTabHost.setCurrentTabByTag(DELIVERY_TAB);
				homeRb.setTextColor(getResources().getColor(R.color.white));
				indexRb.setTextColor(getResources().getColor(R.color.white));
				deliveryRb.setTextColor(getResources().getColor(R.color.flag_yellow));
				personRb.setTextColor(getResources().getColor(R.color.white));
				orderListRb.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.radio_person_info:
				mTabHost.setCurrentTabByTag(PERSON_TAB);
				homeRb.setTextColor(getResources().getColor(R.color.white));
				indexRb.setTextColor(getResources().getColor(R.color.white));
				deliveryRb.setTextColor(getResources().getColor(R.color.white));
				personRb.setTextColor(getResources().getColor(R.color.flag_yellow));
				orderListRb.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.radio_order_list:
				mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
				orderListRb.setTextColor(getResources().getColor(R.color.flag_yellow));
				homeRb.setTextColor(getResources().getColor(R.color.white));
				personRb.setTextColor(getResources().getColor(R.color.white));
				indexRb.setTextColor(getResources().getColor(R.color.white));
				deliveryRb.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Trims 40 px from the right and bottom of the top compound drawable (index 1) and keeps left
	 * and top, so bounds 0,0,96,96 become 0,0,56,56. setCompoundDrawables draws with the bounds as
	 * set, unlike the intrinsic-size variants.
	 */
	private void editDrawable(RadioButton rbControl) {
		Drawable[] drawables = rbControl.getCompoundDrawables();
		drawables[1].setBounds(drawables[1].getBounds().left, drawables[1].getBounds().top,
				drawables[1].getBounds().right - 40, drawables[1].getBounds().bottom - 40);
		rbControl.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * Static handle on the running instance, set in onCreate and cleared in onDestroy;
	 * getMainActivity returns null outside that window.
	 */
	private static MainActivity mActivity;

	public static Activity getMainActivity() {
		return mActivity;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent lets onStartData, on the resume that follows, see the
		// JUMP_TO_PAGE of the newest request rather than that of the first launch.
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	private void onStartData() {
		String value = this.getIntent().getStringExtra("JUMP_TO_PAGE");
		if (HOME_TAB.equals(value)) {
			homeRb.setChecked(true);
			mTabHost.setCurrentTabByTag(HOME_TAB);
		} else if (DELIVERY_TAB.equals(value)) {
			// DELIVERY_FRESH is set on the delivery tab's content intent only around the tab
			// switch, then reset to an empty value.
			mDeliveryIntent.putExtra("DELIVERY_FRESH", "delivery_fresh");
			deliveryRb.setChecked(true);
			mTabHost.setCurrentTabByTag(DELIVERY_TAB);
			mDeliveryIntent.putExtra("DELIVERY_FRESH", "");
		} else if (PERSON_TAB.equals(value)) {
			personRb.setChecked(true);
			mTabHost.setCurrentTabByTag(PERSON_TAB);
		}  else if (ORDER_LIST_TAB.equals(value)) {
			orderListRb.setChecked(true);
			mTabHost.setCurrentTabByTag(ORDER_LIST_TAB);
		}
		
		// Blanking the extra makes the jump one-shot, so later resumes, such as returning from
		// another activity, keep whatever tab the user is on.
		this.getIntent().putExtra("JUMP_TO_PAGE", "");//清空跳转标记
	}

	/**
	 * Shows the in-place update dialog. Its confirm callback opens versionUrl through an
	 * ACTION_VIEW chooser, so the user picks which app handles the link.
	 */
	private void verUpdate() {
		com.dorbelia.tma.util.UpdateDialog updateDialog = new com.dorbelia.tma.util.UpdateDialog(MainActivity.this,
				new com.dorbelia.tma.util.UpdateDialog.UpdateDialogListener() {

			@Override
			public void updateDialog() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(versionUrl));
				startActivity(Intent.createChooser(intent, null));
			}
		}, "版本更新");
		updateDialog.show("发现新版本，请更新！");
	}
}
