/*
 * Lists OwnerDelivery records for settlement in a pull-to-refresh list that loads more on scroll,
 * filtered by the StaffSearch held in search. rows() builds every request's postdata from a row
 * window plus the filter's publishId, driverName and vehicleId, so the filters apply to first
 * loads, paging and refreshes alike. getAllStaffList fetches the first page through
 * getDeliveryList in onCreate, in onRestart and after the filter screen returns result code 21.
 * Paging and refreshing go through refreshDeliveryList. Tapping a row opens the detail screen with
 * that row's deliveryId.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goodscz.adapter.DeliveryAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.OwnerDelivery;
import com.dorbelia.tma.view.Result;
import com.dorbelia.tma.view.StaffSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驿站结算订单列表
 */
public class StaffSettleListActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {



    /**
     * First-page window: OFFSET is the starting row and SIZE the row count sent as toRow. No code
     * here assigns them.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20; 
    private static int selectFlag = 1;
    /**
     * 最后一次返回键点击时间
     */
    private long mExitTime;

    private PullableListView listView;
    /**
     * Null until the first page arrives; onLoad and onRefresh fall back to getAllStaffList while
     * it is null.
     */
    private DeliveryAdapter adapter;
    /**
     * Current filters. They start as a new StaffSearch, are sent to the filter screen, are
     * replaced from its result and are read by rows() on every request.
     */
    private StaffSearch search = new StaffSearch();

    
    private LinearLayout orderListLayout;

    /**
     * Returning from another screen reloads the list, the same as onCreate does.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getAllStaffList(selectFlag);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.content_view);
        orderListLayout = (LinearLayout) findViewById(R.id.order_list);
        listView.setOnLoadListener(this);
        findViewById(R.id.resource_list_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffSettleListActivity.this, SettleSearchActivity.class);
                intent.putExtra("StaffSearch", search);
                // Request code 21; onActivityResult acts on the result code 21 that the filter
                // screen returns.
                startActivityForResult(intent, 21);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StaffSettleListActivity.this, StaffSettleListDetailActivity.class);
                // The tapped row's deliveryId goes to the detail screen; returning from it
                // triggers onRestart and a reload.
                intent.putExtra("deliveryId", ((OwnerDelivery) adapter.getItem(position)).getDeliveryId());
                startActivityForResult(intent, 100);
            }
        });
        getAllStaffList(selectFlag);
    }

    /**
     * 消息提示
     *
     * @param msg
     */
    void showResult(String msg) {
        Toast.makeText(StaffSettleListActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * 查询结算单列表
     */
    private void getAllStaffList(int flag) {
        httpClient.getDeliveryList(rows(OFFSET, SIZE), new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                listView.setAllCount(result.getItemCount());
                // Each first-page load builds a new adapter, so pages appended earlier leave the
                // list.
                adapter = new DeliveryAdapter(StaffSettleListActivity.this,
                        JSON.parseArray(result.getData(), OwnerDelivery.class));
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * Packs the row window and the three filter fields into postdata through
     * ConfigUtil.gainPostdata.
     */
    private DewellRequestParams rows(int fromRow, int toRow) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("fromRow", fromRow);
        dataMap.put("toRow", toRow);
        dataMap.put("publishId", search.getPublishId());
        dataMap.put("driverName", search.getDriverName());
        dataMap.put("vehicleId", search.getVehicleId());
        DewellRequestParams param = new DewellRequestParams();
        param.put("postdata", ConfigUtil.gainPostdata(dataMap));
        return param;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With no adapter yet, the first page is requested and the load is reported as
                // SUCCEED right away, before the response arrives.
                if (adapter == null) {
                    getAllStaffList(selectFlag);
                    pullableListView.finishLoading(PullableListView.SUCCEED);
                    return;
                }
                // Paging starts at the row count already shown: 40 rows sends fromRow 40 and toRow
                // 20.
                httpClient.refreshDeliveryList(rows(adapter.getCount(), SIZE), new HttpProcessor() {
                    @Override
                    public void onSuccess(Result result) {
                        List<OwnerDelivery> deliverys = JSON.parseArray(result.getData(), OwnerDelivery.class);
                        // A non-empty page is appended and reported as SUCCEED; an empty or null
                        // page reports FINISHED.
                        if (deliverys != null && !deliverys.isEmpty()) {
                            for (OwnerDelivery delivery : deliverys) {
                                adapter.addItem(delivery);
                            }
                            pullableListView.finishLoading(PullableListView.SUCCEED);
                        } else {
                            pullableListView.finishLoading(PullableListView.FINISHED);
                        }
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adapter == null) {
                    getAllStaffList(selectFlag);
                    pullToRefreshLayout.refreshFinish(0);
                    return;
                }
                // The refresh covers every row shown but never fewer than SIZE: 35 rows gives
                // toRow 35, and 12 rows gives 20.
                httpClient.refreshDeliveryList(rows(OFFSET, Math.max(adapter.getCount(), SIZE)), new HttpProcessor() {
                    @Override
                    public void onSuccess(Result result) {
                        List<OwnerDelivery> deliverys = JSON.parseArray(result.getData(), OwnerDelivery.class);
                        // An empty or null result keeps the current rows and count but still ends
                        // the refresh with code 0; a failure ends it with 1.
                        if (deliverys != null && !deliverys.isEmpty()) {
                            adapter.modifyItem(deliverys);
                            listView.setAllCount(result.getItemCount());
                        }
                        pullToRefreshLayout.refreshFinish(0);
                    }

                    @Override
                    public void onAfterFailure(int statusCode, String message, String responseBodyAsString) {
                        pullToRefreshLayout.refreshFinish(1);
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结算筛选界面返回21带回StaffSearch，按新的条件重新取第一页
        if (resultCode == 21 && data != null) {
            // The returned filters replace search before the reload, so rows() sends them from now
            // on.
            search = (StaffSearch) data.getSerializableExtra("StaffSearch");
            getAllStaffList(selectFlag);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the recorded time shows the hint and records it; a
            // press within 2000 ms finishes this activity only.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(StaffSettleListActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
