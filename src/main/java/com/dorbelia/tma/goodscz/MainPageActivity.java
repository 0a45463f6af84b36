/*
 * Serves as the home page of the first tab. It offers a two-page ViewPager carousel that advances
 * automatically while the screen is visible, shortcut tiles that restart MainActivity with a
 * JUMP_TO_PAGE extra naming the target tab, a call tile, and a first-page image that opens an HTML
 * page. A scheduled background task only advances a shared index and posts a message, and the
 * Handler applies that index to the ViewPager on the main thread. Setup also deletes a release APK
 * left at the external storage root, and Back must be pressed twice within two seconds to exit the
 * process.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.adapter.ViewPageAdapterForMain;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** 拨打电话 */
	private RelativeLayout phoneImage;

	/** 货源列表（承运商自然人） */
	private RelativeLayout goodsListWithCarrierNatural;

	/** 待登记运单（承运商自然人） */
	private RelativeLayout myOrderListWithCarrierNatural;

	/** 我要登记待配送列表（承运商自然人） */
	private RelativeLayout myDeliveryListWithCarrierNatural;

	private TextView phoneText;

	/** 胶卷播放页 */
	private ImageView t1_image_view;

	private ImageView t3;

	private ImageView t1;

	private ImageView t2;

	/** 查找资源图标 */
	private ImageView findResourceImg;

	/** 适配器 */
	private ViewPageAdapterForMain adapter;

	/** 视图层 */
	private ViewPager view_page;

	/** 视图层数组 */
	ArrayList<View> list_view;

	Resources resoutces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
		initPageView();
	}

	/** 初始化胶卷 */
	public void initPageView() {
		view_page = (ViewPager) findViewById(R.id.HomeAdvViewPager);
		view_page.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.ui_0_dip));
		view_page.setPadding(this.getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				this.getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				this.getResources().getDimensionPixelOffset(R.dimen.ui_0_dip),
				this.getResources().getDimensionPixelOffset(R.dimen.ui_0_dip));

		goodsListWithCarrierNatural = (RelativeLayout) findViewById(R.id.goodsListWithCarrierNatural);
		myOrderListWithCarrierNatural = (RelativeLayout) findViewById(R.id.myOrderListWithCarrierNatural);
		myDeliveryListWithCarrierNatural = (RelativeLayout) findViewById(R.id.myDeliveryListWithCarrierNatural);
		phoneImage = (RelativeLayout) findViewById(R.id.phoneImage);
		resoutces = getApplication().getResources();
		list_view = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		// There are two pages, so the carousel index cycles 0, 1, 0; only the first page's image
		// gets a click listener.
		View view1 = inflater.inflate(R.layout.lay1, null);
		View view2 = inflater.inflate(R.layout.lay3, null);
		list_view.add(view1);
		list_view.add(view2);

		t1_image_view = (ImageView) view1.findViewById(R.id.t1_image_view);

		adapter = new ViewPageAdapterForMain(list_view);
		view_page.setAdapter(adapter);
		view_page.setCurrentItem(0);
		view_page.setOnPageChangeListener(this);

		t1_image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainPageActivity.this, HtmlActivity.class);
				i.putExtra("HTML_PAGE", "cs_page");
				startActivity(i);
			}
		});

		// The JUMP_TO_PAGE values must equal the tab tags in MainActivity. Here "home_tab"
		// opens the resource list tab.
		goodsListWithCarrierNatural.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainPageActivity.this, MainActivity.class);
				i.putExtra("JUMP_TO_PAGE", "home_tab");
				startActivity(i);
			}
		});

		myOrderListWithCarrierNatural.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainPageActivity.this, MainActivity.class);
				// "order_list" matches MainActivity's ORDER_LIST_TAB tag, which is the one tag
				// without a _tab suffix.
				i.putExtra("JUMP_TO_PAGE", "order_list");
				startActivity(i);
			}
		});

		myDeliveryListWithCarrierNatural.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "delivery_tab" opens the delivery list.
				Intent i = new Intent(MainPageActivity.this, MainActivity.class);
				i.putExtra("JUMP_TO_PAGE", "delivery_tab");
				startActivity(i);
			}
		});

		phoneImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call without the dialer's confirmation step and requires
				// the CALL_PHONE permission; without it, startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "000-0000000"));
				startActivity(intent);
			}
		});

		// Deletes the release APK if a file of that name sits at the external storage root; if
		// none exists, nothing happens.
		String filename = "/goodscz-app-release.apk";
		File f = new File(
				new StringBuilder().append(Environment.getExternalStorageDirectory()).append(filename)
						.toString(), "");
		if (f != null && f.exists() && f.isFile()) {
			f.delete();
			Log.i(TAG, "存储器内存在老APK，进行删除操作");
		}

	}

	final String TAG = "appName";

	// 轮播用的线程池
	private ScheduledExecutorService ses;
	
	/**
	 * Index of the page the carousel shows next. The executor thread writes it and the Handler
	 * reads it on the main thread.
	 */
	private int currentItme=0;
	
	/**
	 * A new executor is created on every onResume and shut down in onPause, so the carousel runs
	 * only while visible. With zero initial delay, the first advance happens right away, then
	 * every 5 seconds.
	 */
	@Override
	protected void onResume() {
		// 创建一个单线程的线程池
		ses = Executors.newSingleThreadScheduledExecutor();
		/** 每隔五秒钟执行一次 ViewPagerTask 的任务 */
		ses.scheduleWithFixedDelay(new ViewPagerTask(), 0, 5, TimeUnit.SECONDS);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Shutting down stops further scheduled runs, and onResume builds a fresh executor because
		// a shut-down executor cannot be reused.
		ses.shutdown();
		super.onPause();
	}

	// 利用线程池定时执行动画轮播
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Taking the value modulo the page count wraps the index: with two pages, 1 + 1 = 2
			// becomes 0.
			currentItme=(currentItme+1)%list_view.size();

			// The ViewPager may only be changed on the UI thread, so the task signals the Handler
			// instead of calling setCurrentItem itself.
			handle.obtainMessage()
			// 获取一个现成的消息
			.sendToTarget(); // 发送消息
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.v("sys", "onPageScrollStateChanged" + state);
	}

	/**
	 * The Handler is created on the main thread along with the activity, so handleMessage runs
	 * there and can move the ViewPager to currentItme.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			view_page.setCurrentItem(currentItme);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.v("sys", "onPageScrolled");
	}


	@Override
	public void onPageSelected(int index) {
		return;
	}

	private long mExitTime;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first Back always shows the hint. A second Back within
			// 2000 ms ends the process: after a hint at 10,000 ms, a press at 11,500 ms exits,
			// while a press at 12,500 ms shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			return true;
		}
		// The Menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
