/*
 * Shows a paged list of deliveries loaded through the inherited httpClient, with pull-to-refresh,
 * load-more, detail view, revoke and a reload triggered by a broadcast. Each request sends a JSON
 * "postdata" holding either a fromRow/toRow window or a deliveryId. The shared adapter field marks
 * progress: it stays null until a full fetch returns rows, and while it is null, refresh and
 * load-more fall back to that full fetch. Results from the detail screen and from the revoke call
 * are applied to single rows through the adapter instead of reloading the list.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.DeliveryAdapter;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OwnerDelivery;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,PullableListView.OnLoadListener{


	private DeliveryAdapter adapter;
	private PullableListView listView;
	private LinearLayout orderListLayout;
	/**
	 * Holds the rows from the latest full fetch made by getAllDeliveryList or onResume.
	 */
	List<OwnerDelivery> deliveryList;
	/**
	 * Created and registered in onStart and unregistered in onStop, so change broadcasts only
	 * reload the list between those two calls.
	 */
	private NotifyReceiver receiver;
	/**
	 * Time of the last back press, compared against a 2000 ms window in onKeyDown.
	 */
	private long mExitTime;
	/**
	 * Never reassigned here, so every full fetch asks for fromRow 0 and toRow 20.
	 */
	private static int OFFSET = 0;
	private static int SIZE = 20;

	@Override
	protected void onStart() {
		// 注册发货单变更接收器
		receiver = new NotifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorbelia.tma.DELIVERY_CHANGE");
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
		// 刷新数据
		if (adapter != null) {
			Map<String, Object> _map = new HashMap<String, Object>();
			_map.put("fromRow", OFFSET);
			_map.put("toRow", SIZE);
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", JSON.toJSONString(_map));
			httpClient.getDeliveryList(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
					if (result != null) {
						// The adapter is replaced only when the list is non-empty, so an empty
						// response, or a null body that parseArray returns as null, leaves the old
						// rows on screen.
						listView.setAllCount(result.getItemCount());
						deliveryList= JSON.parseArray(result.getData(), OwnerDelivery.class);
						if(deliveryList != null && !deliveryList.isEmpty()){
							adapter = new DeliveryAdapter(DeliveryListActivity.this, deliveryList);
							listView.setAdapter(adapter);
						}
					}
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_list_view);
		PullToRefreshLayout pTRL = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
		pTRL.setOnRefreshListener(this);
		listView = ((PullableListView)findViewById(R.id.content_view));
		listView.setOnLoadListener(this);
		orderListLayout = (LinearLayout) findViewById(R.id.order_list);
		// Starts the first fetch. The adapter is still null at this point, so refresh and
		// load-more use the fallback path until rows arrive.
		getAllDeliveryList();
	}

	public void showResult(String content) {
		Toast.makeText(DeliveryListActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see it instead of the one that
		// started the activity.
		setIntent(intent);
	}

	/**
	 * 获取所有发货单
	 */
	private void getAllDeliveryList() {
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("fromRow", OFFSET);
		_map.put("toRow", SIZE);
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(_map));
		httpClient.getDeliveryList(params, new HttpProcessor() {
			@Override
			public void onSuccess(Result result) {
				if (result != null) {
					listView.setAllCount(result.getItemCount());
					deliveryList= JSON.parseArray(result.getData(), OwnerDelivery.class);
					if(deliveryList != null && !deliveryList.isEmpty()){
						adapter = new DeliveryAdapter(DeliveryListActivity.this, deliveryList);
						listView.setAdapter(adapter);
					}
				}	
			}
		});
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Work starts after a 1000 ms delay. The Handler is created on the UI thread, so
		// handleMessage and its request run there.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DewellRequestParams params = new DewellRequestParams();
				if (adapter != null) {
					Map<String, Object> _map = new HashMap<String, Object>();
					_map.put("fromRow", OFFSET);
					// The window grows to cover every row already shown. With 35 rows loaded the
					// request is fromRow 0, toRow 35; with 12 rows it is toRow 20.
					if(adapter.getCount() > SIZE) {
						_map.put("toRow", adapter.getCount());
					}else {
						_map.put("toRow", SIZE);
					}
					params.put("postdata", JSON.toJSONString(_map));
					httpClient.refreshDeliveryList(params,
							new HttpProcessor() {
								@Override
								public void onSuccess(Result result) {
									List<OwnerDelivery> deliverys = JSON
											.parseArray(result.getData(),
													OwnerDelivery.class);
									if (deliverys != null
											&& !deliverys.isEmpty()) {
										adapter.modifyItem(deliverys);
										listView.setAllCount(result.getItemCount());
									}
									// The refresh indicator is closed with 0 after any successful
									// response, even an empty one, and with 1 on failure.
									pullToRefreshLayout
											.refreshFinish(0);
								}
								@Override
								public void onAfterFailure(int statusCode,
										String response,
										String responseBodyAsString) {
									pullToRefreshLayout
											.refreshFinish(1);
								}
							});
					
				} else {
					// Without an adapter, a full fetch starts and the refresh indicator closes at
					// once, without waiting for that response.
					getAllDeliveryList();
					pullToRefreshLayout
					.refreshFinish(0);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}	

	/**
	 *按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// A back press more than 2000 ms after the previous one only shows a toast and records the
		// time; a second press within 2000 ms finishes the activity. For example, presses at 0 ms
		// and 1500 ms exit, while presses at 0 ms and 2500 ms show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				
				finish();
			}
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onLoad(final PullableListView pullableListView) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (adapter != null) {
					DewellRequestParams params = new DewellRequestParams();

					Map<String, Object> _map = new HashMap<String, Object>();
					// The next window starts at the number of rows already shown. With 20 rows,
					// the request is fromRow 20, toRow 20.
					_map.put("fromRow", adapter.getCount());
					_map.put("toRow", SIZE);
					params.put("postdata", JSON.toJSONString(_map));
					httpClient.refreshDeliveryList(params,
							new HttpProcessor() {
								@Override
								public void onSuccess(Result result) {
									List<OwnerDelivery> deliverys = JSON
											.parseArray(result.getData(),
													OwnerDelivery.class);
									if (deliverys != null
											&& !deliverys.isEmpty()) {
										// Each returned item is appended. SUCCEED means
										// more may follow, and FINISHED is used when the
										// page came back empty or null.
										for (OwnerDelivery delivery : deliverys) {
											adapter.addItem(delivery);
										}
										pullableListView.finishLoading(PullableListView.SUCCEED);
									}else {
										pullableListView.finishLoading(PullableListView.FINISHED);
									}
								}
								@Override
								public void onAfterFailure(int statusCode,
										String message,
										String responseBodyAsString) {
									// A failed HTTP call reports a load failure to the list
									// instead of a finish state.
									pullableListView.loadingFail();
								}
							});

				} else {
					// Without an adapter, a full fetch starts and load-more is reported as SUCCEED
					// before that fetch returns.
					getAllDeliveryList();
					pullableListView.finishLoading(PullableListView.SUCCEED);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * 显示发货单详情
	 * @param intent
	 * @param delivery
	 */
	public void showResourceOrdDetail(Intent intent,OwnerDelivery delivery) {
		// A null delivery is ignored. Request code 100 matches the first case in onActivityResult.
		if(delivery!=null){
			intent.setClass(DeliveryListActivity.this, DeliveryDetailActivity.class);
			intent.putExtra("deliveryId", delivery.getDeliveryId());
			DeliveryListActivity.this.startActivityForResult(intent, 100);
		}
	}
	/**
	 * 撤销发货单
	 * @param intent
	 */
	public void showRevokeDelicvery(Intent intent,final OwnerDelivery delivery) {
		Map<String, Object> _map = new HashMap<String, Object>();
		// delivery must be non-null, because its id is read before the request is sent.
		_map.put("deliveryId", delivery.getDeliveryId());
		DewellRequestParams params = new DewellRequestParams();
		params.put("postdata", JSON.toJSONString(_map));
		httpClient.getRevokeDelicvery(params, new HttpProcessor(){

			@Override
			public void onSuccess(Result result) {
				if(result!=null && result.getCode()== 1){
					showResult("撤销成功");
					// After the server confirms with code 1, the row is updated locally to status
					// "00" and its text instead of reloading the list.
					delivery.setStatus("00");
					delivery.setStatusDis("已撤销");
					adapter.updateItem(delivery);
				}
			}
		});
	}

	/**
	 * ACTION_CALL places the call without showing the dialer, which on Android needs the
	 * CALL_PHONE permission.
	 */
	public void callPhone(String mobile_phone) {
		// 直接拨打电话
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mobile_phone)));
	}

	public void showDeliveryplate(Intent intent, OwnerDelivery delivery) {
		
		
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is accepted only with result 20, and request 101 only with result 21. Both
		// read the "OwnerDelivery" extra and replace that row. Any exception, for example from a
		// null data intent, is swallowed and the list is left unchanged.
		switch(requestCode){
		case 100:
			if(resultCode == 20){
				try {
					OwnerDelivery delivery=(OwnerDelivery) data.getSerializableExtra("OwnerDelivery");
					if(adapter!=null){
						adapter.updateItem(delivery); 
					}
				} catch (Exception e) {
				}
			}
			break;
		case 101:
			if(resultCode == 21){
				try {
					OwnerDelivery delivery=(OwnerDelivery) data.getSerializableExtra("OwnerDelivery");
					if(adapter!=null){
						adapter.updateItem(delivery);
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	/**
	 * Works like getAllDeliveryList, but keeps the rows in a local list, so the deliveryList field
	 * is not changed. Exceptions thrown while the request is built are swallowed.
	 */
	private void updateDeliveryList() {
		try {
			Map<String, Object> _map = new HashMap<String, Object>();
			_map.put("fromRow", OFFSET);
			_map.put("toRow", SIZE);
			DewellRequestParams params = new DewellRequestParams();
			params.put("postdata", JSON.toJSONString(_map));
			httpClient.getDeliveryList(params, new HttpProcessor() {
				@Override
				public void onSuccess(Result result) {
					if (result != null) {
						listView.setAllCount(result.getItemCount());
						List<OwnerDelivery> deliverys = JSON.parseArray(result.getData(), OwnerDelivery.class);
						if(deliverys != null && !deliverys.isEmpty()){
							adapter = new DeliveryAdapter(DeliveryListActivity.this, deliverys);
							listView.setAdapter(adapter);
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}
	private class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The Runnable is run directly with run(), so the reload starts on the thread that
			// delivers the broadcast, not on a new thread.
			if (intent.getAction().equals("com.dorbelia.tma.DELIVERY_CHANGE")) {
				try {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							updateDeliveryList();
						}
					};
					r.run();
				} catch (Exception e) {
				}
			}
		}
	}
}
