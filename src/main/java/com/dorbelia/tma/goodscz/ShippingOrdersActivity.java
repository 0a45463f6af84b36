/*
 * Shows transport orders from httpClient.myOrderList in a pull-to-refresh list that also loads
 * more rows when scrolled to the end. onCreate fetches the first page through getAllDeliveryList,
 * and onResume fetches it again once an adapter exists. onRefresh re-requests the rows already on
 * screen, and onLoad appends the page that starts at the adapter's current count. Every request
 * posts a JSON "postdata" map with fromRow and toRow. The HttpProcessor callbacks share the
 * adapter, orderList and listView fields. An Order can open the detail screen directly, or open
 * the dispatch screen after a getDispatch call copies weight and broker fields onto it.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.autoload.ShippingAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Order;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有运输的委托单
 */
public class ShippingOrdersActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {


    /**
     * Row window used for the first page: OFFSET is sent as fromRow and SIZE as toRow. They are
     * static and no code here assigns them, so every instance of this activity sends the same
     * values.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20;

    private ImageView resourceListSearchButton;

    /**
     * 最后一次返回键点击时间
     */
    private long mExitTime;

    /**
     * Gets the server's item count through setAllCount on first-page loads and on non-empty
     * refreshes.
     */
    private PullableListView listView;

    /**
     * Stays null until getAllDeliveryList receives a non-empty page, because onResume only
     * rebuilds it once it already exists.
     */
    ShippingAdapter adapter;

    private LinearLayout orderListLayout;

    /**
     * Holds the most recently parsed first page, which is handed to a new adapter.
     */
    List<Order> orderList;

    @Override
    protected void onResume() {
        // While the adapter is null the request is skipped, so the onResume that follows onCreate
        // does not send a second first-page request; only later returns to the screen reload page
        // one.
        if (adapter != null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("fromRow", OFFSET);
            dataMap.put("toRow", SIZE);
            DewellRequestParams param = new DewellRequestParams();
            param.put("postdata", JSON.toJSONString(dataMap));
            httpClient.myOrderList(param, new HttpProcessor() {
                public void onSuccess(Result rs) {
                    if (rs != null) {
                        System.out.println("rs:" + JSON.toJSON(rs));
                        // The item count is updated even when the page that follows turns out
                        // empty.
                        listView.setAllCount(rs.getItemCount());
                        orderList = JSON.parseArray(rs.getData(), Order.class);
                        // An empty or null first page replaces the rows as well, so a list that
                        // becomes empty shows no stale rows.
                        if (orderList == null) {
                            orderList = new ArrayList<Order>();
                        }
                        adapter = new ShippingAdapter(ShippingOrdersActivity.this, orderList);
                        listView.setAdapter(adapter);
                    }
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_orders);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);

        resourceListSearchButton = (ImageView) findViewById(R.id.resource_list_search_button);

        listView = (PullableListView) findViewById(R.id.content_view);
        listView.setOnLoadListener(this);
        orderListLayout = (LinearLayout) findViewById(R.id.order_list);
        resourceListSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        getAllDeliveryList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the recorded time shows the hint and records the
            // time, and a press within 2000 ms calls System.exit(0). For example, presses at 0 and
            // 1500 ms exit, while presses at 0 and 2500 ms only show the hint again. mExitTime
            // starts at 0, so the first press shows the hint.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(ShippingOrdersActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU is consumed with no action.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取运输委托单列表
     */
    private void getAllDeliveryList() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("fromRow", OFFSET);
        dataMap.put("toRow", SIZE);
        DewellRequestParams param = new DewellRequestParams();
        param.put("postdata", JSON.toJSONString(dataMap));
        httpClient.myOrderList(param, new HttpProcessor() {

            public void onSuccess(Result rs) {
                if (rs != null) {
                    System.out.println("rs:" + JSON.toJSON(rs));
                    listView.setAllCount(rs.getItemCount());
                    orderList = JSON.parseArray(rs.getData(), Order.class);
                    // Unlike onResume, an empty or null page leaves the adapter untouched, so with
                    // no earlier adapter it stays null and the next refresh falls back to this
                    // method.
                    if (orderList != null && !orderList.isEmpty()) {
                        adapter = new ShippingAdapter(ShippingOrdersActivity.this, orderList);
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * 上拉加载更多
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        // 延迟1秒后执行
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs 1000 ms after the pull through sendEmptyMessageDelayed; while the adapter
                // is null no request is sent.
                if (adapter != null) {
                    DewellRequestParams param = new DewellRequestParams();
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    // The next page starts at the number of rows already shown: with 20 rows this
                    // sends fromRow 20 and toRow 20 (SIZE).
                    dataMap.put("fromRow", adapter.getCount());
                    dataMap.put("toRow", SIZE);
                    param.put("postdata", JSON.toJSONString(dataMap));
                    httpClient.myOrderList(param, new HttpProcessor() {

                        public void onSuccess(Result rs) {
                            List<Order> result = JSON.parseArray(rs.getData(), Order.class);
                            // A non-empty page is added one order at a time and reported as
                            // SUCCEED; an empty or null page reports FINISHED.
                            if (result != null && !result.isEmpty()) {
                                for (Order order : result) {
                                    adapter.addItem(order);
                                }
                                pullableListView.finishLoading(PullableListView.SUCCEED);
                            } else {
                                // 没有更多数据
                                pullableListView.finishLoading(PullableListView.FINISHED);
                            }
                        }

                        @Override
                        public void onAfterFailure(int code, String message, String result) {
                            // A failed request ends the load through loadingFail.
                            pullableListView.loadingFail();
                        }
                    });
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 刷新列表
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 延迟1秒后执行
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Like onLoad, this runs 1000 ms after the pull.
                final DewellRequestParams param = new DewellRequestParams();
                if (adapter != null) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("fromRow", OFFSET);
                    // The refresh asks again from OFFSET for as many rows as are shown, but never
                    // fewer than SIZE: 45 rows shown gives toRow 45, and 8 rows gives toRow 20.
                    if (adapter.getCount() > SIZE) {
                        dataMap.put("toRow", adapter.getCount());
                    } else {
                        dataMap.put("toRow", SIZE);
                    }
                    param.put("postdata", JSON.toJSONString(dataMap));
                    httpClient.myOrderList(param, new HttpProcessor() {

                        public void onSuccess(Result rs) {
                            List<Order> result = JSON.parseArray(rs.getData(), Order.class);
                            // An empty or null result keeps the current rows and count but still
                            // ends the refresh with code 0; a failure ends it with 1.
                            if (result != null && !result.isEmpty()) {
                                adapter.modifyItem(result);
                                listView.setAllCount(rs.getItemCount());
                            }
                            pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        public void onAfterFailure(int code, String message, String result) {
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                } else {
                    // With no adapter, the first-page fetch is started and the refresh ends at
                    // once with code 0, before that response arrives.
                    getAllDeliveryList();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 显示资源单信息
     */
    public void showResourceOrdDetail(Intent intent, Order resourceOrd) {
        // A null order opens nothing; otherwise the caller's Intent is pointed at
        // ShippingDetailActivity with the Order as the serializable extra "resourceOrd".
        if (resourceOrd != null) {
            intent.setClass(this, ShippingDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceOrd", resourceOrd);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 显示调度信息
     */
    public void showShippingDispatch(final Intent intent, final Order resourceOrd) {
        if (resourceOrd != null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // The request carries transId and the order's initial weight as a double under the key
            // "initWeght".
            dataMap.put("transId", resourceOrd.getTransId());
            dataMap.put("initWeght", resourceOrd.getInitWeight().doubleValue());
            DewellRequestParams param = new DewellRequestParams();
            param.put("postdata", JSON.toJSONString(dataMap));
            httpClient.getDispatch(param, new HttpProcessor() {

                public void onSuccess(Result rs) {
                    // A non-null message in the result is shown as a toast and no screen opens;
                    // only a result without a message is parsed into a map.
                    if (rs.getMessage() != null) {
                        showResult(rs.getMessage());
                    } else {
                        HashMap<String, Object> paramMap = JSON.parseObject(rs.getData(), HashMap.class);
                        intent.setClass(ShippingOrdersActivity.this, ShippingDispatchActivity.class);
                        Bundle bundle = new Bundle();
                        // weight is read through toString and parseDouble, so the server may send
                        // it as a number or as a numeric string.
                        String weight = paramMap.get("weight").toString();
                        resourceOrd.setWeight(Double.parseDouble(weight));
                        resourceOrd.setIfBrokerPeopleFlag((String) paramMap.get("ifBrokerPeopleFlag"));
                        // Broker fields are copied only when ifBrokerPeopleFlag is "Y". Ratio and
                        // amount become "0" when absent or empty: a missing ratio gives "0", and a
                        // ratio of 0.05 gives "0.05".
                        if ("Y".equals(resourceOrd.getIfBrokerPeopleFlag())) {
                            resourceOrd.setBrokerPeopleTollType((String) paramMap.get("brokerPeopleTollType"));
                            if ("".equals(paramMap.get("brokerPeopleTollRatio")) || paramMap.get("brokerPeopleTollRatio") == null) {
                                resourceOrd.setBrokerPeopleTollRatio("0");
                            } else {
                                resourceOrd.setBrokerPeopleTollRatio(paramMap.get("brokerPeopleTollRatio").toString());
                            }
                            if ("".equals(paramMap.get("brokerPeopleTollAmount")) || paramMap.get("brokerPeopleTollAmount") == null) {
                                resourceOrd.setBrokerPeopleTollAmount("0");
                            } else {
                                resourceOrd.setBrokerPeopleTollAmount(paramMap.get("brokerPeopleTollAmount").toString());
                            }
                        }
                        // The updated Order goes to ShippingDispatchActivity as "resourceOrd" in
                        // the caller's Intent.
                        bundle.putSerializable("resourceOrd", resourceOrd);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    public void showResult(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
