/*
 * Lists StaffBilling records from httpClient.getStaffBillList for a time range held in the
 * rq_start and rq_end TextViews. The screen switches between the list and the linearnodate
 * placeholder depending on whether rows come back. The range starts at today's 00:00 and ends at
 * the current minute. onCreate queries with those defaults, the search row queries with the text
 * currently in the two views, and a broadcast with action "com.dorbelia.tma.STAFFBILL_CHANGE"
 * re-runs the on-screen query. The receiver is registered in onStart and unregistered in onStop,
 * so changes are only picked up while the activity is started. Each of these paths requests the
 * first page only and replaces the adapter.
 */
package com.dorbelia.tma.goodscz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.autoload.StaffBillAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DateTimePickDialogUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.StaffBilling;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驿站对账单列表
 */
public class StaffBillingDetailActivity extends BaseActivity {
	private static int OFFSET = 0;
	private static int SIZE = 20;
	/**
	 * A new receiver is created and registered in each onStart, and unregistered in onStop.
	 */
	private NotifyReceiver receiver;
	private String initStartDateTime; // 初始化开始时间
	/**
	 * Reassigned on every getInitTime call with the pattern passed in.
	 */
	private SimpleDateFormat formatter;
	private String initEndDateTime; // 初始化结束时间
	private TextView rq_start;
	private TextView rq_end;
	private ImageView ivCancel;
	private LinearLayout ll_search_by_time;
	final Calendar c = Calendar.getInstance();
	/**
	 * 列表视图
	 */
	private PullableListView listView;
	private StaffBillAdapter adapter;
	private LinearLayout orderListLayout;
	/**
	 * Placeholder shown in place of listView when a query returns no rows.
	 */
	private LinearLayout linearnodate;
	private String startDateTime;
	private String endDateTime;

	@Override
	protected void onStart() {
		/* 动态注册接收器 */
		receiver = new NotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorbelia.tma.STAFFBILL_CHANGE"); // 对账单取消
		registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_billing_detail);
		listView = (PullableListView) findViewById(R.id.content_view);
		orderListLayout = (LinearLayout) findViewById(R.id.order_list);
		ivCancel = (ImageView) findViewById(R.id.iv_back);
		rq_start = (TextView) findViewById(R.id.rq_start);
		rq_end = (TextView) findViewById(R.id.rq_end);
		ll_search_by_time = (LinearLayout) findViewById(R.id.ll_search_by_time);
		linearnodate = (LinearLayout) findViewById(R.id.linearnodate);
		// The start date is formatted without a time and gets " 00:00" appended, while the end
		// keeps the current hour and minute. Both use the device's default locale and time zone.
		initStartDateTime = getInitTime("yyyy-MM-dd");
		initEndDateTime = getInitTime("yyyy-MM-dd HH:mm");
		rq_start.setText(initStartDateTime + " 00:00");
		rq_end.setText(this.initEndDateTime);

		addOnClickListener();
		getAllStaffBillList();
	}

	/**
	 * 消息提示
	 * 
	 * @param msg
	 */
	void showResult(String msg) {
		Toast.makeText(StaffBillingDetailActivity.this, msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化时间..
	 */
	private String getInitTime(String pattern) {
		// A new formatter is built for each pattern, so the two calls in onCreate do not share one
		// pattern.
		formatter = new SimpleDateFormat(pattern);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	private void addOnClickListener() {
		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffBillingDetailActivity.this.finish();
			}
		});
		rq_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets the tapped TextView, and the search and the change refresh read
				// their range back from that view's text, sending it unchanged.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						StaffBillingDetailActivity.this, null);
				dateTimePicKDialog.dateTimePicKDialog(rq_start);
			}
		});
		rq_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						StaffBillingDetailActivity.this, null);
				dateTimePicKDialog.dateTimePicKDialog(rq_end);
			}
		});
		ll_search_by_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search always asks for the first page (OFFSET, SIZE) for the range currently
				// shown.
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("fromRow", OFFSET);
				dataMap.put("toRow", SIZE);
				dataMap.put("rqStart", rq_start.getText().toString());
				dataMap.put("rqEnd", rq_end.getText().toString());
				DewellRequestParams param = new DewellRequestParams();
				// postdata is produced by ConfigUtil.gainPostdata rather than plain
				// JSON.toJSONString.
				param.put("postdata", ConfigUtil.gainPostdata(dataMap));
				httpClient.getStaffBillList(param, new HttpProcessor() {
					public void onSuccess(Result rs) {
						if (rs != null) {
							listView.setAllCount(rs.getItemCount());
							List<StaffBilling> staffList = JSON.parseArray(
									rs.getData(), StaffBilling.class);
							// Rows show the list, hide the placeholder and attach a new adapter.
							// An empty result hides the list and shows the placeholder, leaving
							// the old adapter attached but out of sight.
							if (!staffList.isEmpty()) {
								// （有数据）
								listView.setVisibility(View.VISIBLE);
								linearnodate.setVisibility(View.GONE);
								adapter = new StaffBillAdapter(
										StaffBillingDetailActivity.this,
										staffList);
								listView.setAdapter(adapter);
							} else {
								// 没订单
								listView.setVisibility(View.GONE);
								linearnodate.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	

	/**
	 * 查询对账单列表
	 */
	private void getAllStaffBillList() {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("fromRow", OFFSET);
		dataMap.put("toRow", SIZE);
		// The first query uses the defaults computed in onCreate, which are the same values the
		// TextViews hold at that point.
		dataMap.put("rqStart", initStartDateTime + " 00:00");
		dataMap.put("rqEnd", initEndDateTime);
		DewellRequestParams param = new DewellRequestParams();
		param.put("postdata", ConfigUtil.gainPostdata(dataMap));
		httpClient.getStaffBillList(param, new HttpProcessor() {
			public void onSuccess(Result rs) {
				if (rs != null) {
					listView.setAllCount(rs.getItemCount());
					List<StaffBilling> staffList = JSON.parseArray(rs.getData(),
							StaffBilling.class);
					if (!staffList.isEmpty()) {
						// （有数据）
						listView.setVisibility(View.VISIBLE);
						linearnodate.setVisibility(View.GONE);
						adapter = new StaffBillAdapter(
								StaffBillingDetailActivity.this, staffList);
						listView.setAdapter(adapter);
					} else {
						// 没订单
						listView.setVisibility(View.GONE);
						linearnodate.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 *  收到对账单变更广播时刷新列表
	 */
	private void updateStaffBillList() {
		// Exceptions thrown while building or sending the request are caught and ignored; errors
		// raised later in the callback are outside this try.
		try {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("fromRow", OFFSET);
			dataMap.put("toRow", SIZE);
			// The refresh sends the time range on screen, like the search.
			dataMap.put("rqStart", rq_start.getText().toString());
			dataMap.put("rqEnd", rq_end.getText().toString());
			DewellRequestParams param = new DewellRequestParams();
			param.put("postdata", ConfigUtil.gainPostdata(dataMap));
			httpClient.getStaffBillList(param, new HttpProcessor() {
				public void onSuccess(Result rs) {
					if (rs != null) {
						listView.setAllCount(rs.getItemCount());
						List<StaffBilling> staffList = JSON.parseArray(
								rs.getData(), StaffBilling.class);
						if (!staffList.isEmpty()) {
							// （有数据）
							listView.setVisibility(View.VISIBLE);
							linearnodate.setVisibility(View.GONE);
							adapter = new StaffBillAdapter(
									StaffBillingDetailActivity.this, staffList);
							listView.setAdapter(adapter);
						} else {
							// 没订单
							listView.setVisibility(View.GONE);
							linearnodate.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	// 接收对账单变更广播
	private class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/* 对账单取消 列表刷新 */
			if (action.equals("com.dorbelia.tma.STAFFBILL_CHANGE")) {
				try {
					// run() is called directly, so updateStaffBillList runs synchronously inside
					// onReceive, on the main thread for a receiver registered this way.
					new Runnable() {
						@Override
						public void run() {
							updateStaffBillList();
						}
					}.run();
				} catch (Exception e) {
				}
			}
		}
	}

}
