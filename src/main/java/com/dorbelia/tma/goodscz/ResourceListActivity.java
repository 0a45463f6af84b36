/*
 * Shows pages of ResourceOrd entries from the getOrderList call inside a PullToRefreshLayout, and
 * serves as both its refresh listener and the list's load-more listener. Every request goes
 * through searchParams, which joins a row range with the current ResourceSearch, so a new search,
 * a refresh and a load-more all use the same conditions. getAllResourceList builds a new adapter,
 * onLoad appends to it, and onRefresh replaces its rows. onActivityResult either applies a new
 * search or removes the order whose publishId comes back. Both pull actions wait one second on a
 * Handler before sending.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.autoload.ResourceAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.ResourceSearch;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货源列表
 */
public class ResourceListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {

    /**
     * OFFSET is the starting row for first-page and refresh requests; SIZE is the page length for
     * the first load and for load-more.
     */
    private static int OFFSET = 0;
    private static int SIZE = 20;

    private ImageView resourceListSearchButton;

    /**
     * 最后一次返回键点击时间
     */
    private long mExitTime;

    private PullableListView listView;

    ResourceAdapter adapter;

    List<ResourceOrd> resourceList;

    /**
     * 当前的查询条件
     */
    private ResourceSearch search = new ResourceSearch();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);

        resourceListSearchButton = (ImageView) findViewById(R.id.resource_list_search_button);

        listView = (PullableListView) findViewById(R.id.content_view);
        listView.setOnLoadListener(this);
        resourceListSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ResourceListActivity.this, ResourceSearchActivity.class);
                Bundle bundle = new Bundle();
                // The current conditions go to the search screen as a Serializable extra under
                // ResourceSearch.
                bundle.putSerializable("ResourceSearch", search);
                intent.putExtras(bundle);
                startActivityForResult(intent, 21);
            }
        });

        getAllResourceList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first back press always shows the hint. A second press
            // within 2000 ms ends the process: presses at 0 s and 1.5 s exit, while presses at 0 s
            // and 2.5 s show the hint twice.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(ResourceListActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed and does nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询参数：分页加上当前的查询条件
     */
    private DewellRequestParams searchParams(int fromRow, int toRow) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("fromRow", fromRow);
        dataMap.put("toRow", toRow);
        dataMap.put("getOrderPlate", search.getGetOrderPlate());
        dataMap.put("startPlate", search.getStartPlate());
        dataMap.put("endPlate", search.getEndPlate());
        dataMap.put("goodTypeDesc", search.getGoodTypeDesc());
        dataMap.put("kmNum", search.getKmNum());
        dataMap.put("goodOrderId", search.getGoodOrderId());
        DewellRequestParams param = new DewellRequestParams();
        // Null conditions are left out of the JSON, since fastjson skips null map values by
        // default.
        param.put("postdata", JSON.toJSONString(dataMap));
        return param;
    }

    /**
     * 获取货源列表第一页
     */
    private void getAllResourceList() {
        httpClient.getOrderList(searchParams(OFFSET, SIZE), new HttpProcessor() {

            public void onSuccess(Result rs) {
                if (rs != null) {
                    listView.setAllCount(rs.getItemCount());
                    // parseArray returns null for empty or null text, hence the fallback to an
                    // empty list below.
                    resourceList = JSON.parseArray(rs.getData(), ResourceOrd.class);
                    if (resourceList == null) {
                        resourceList = new ArrayList<ResourceOrd>();
                    }
                    // 条件变了也要换掉旧的行，所以空列表同样放进去
                    adapter = new ResourceAdapter(ResourceListActivity.this, resourceList);
                    listView.setAdapter(adapter);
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
                if (adapter != null) {
                    // The request starts at the current row count, so the next page follows the
                    // rows already shown.
                    httpClient.getOrderList(searchParams(adapter.getCount(), SIZE), new HttpProcessor() {

                        public void onSuccess(Result rs) {
                            List<ResourceOrd> result = JSON.parseArray(rs.getData(), ResourceOrd.class);
                            if (result != null && !result.isEmpty()) {
                                for (ResourceOrd ord : result) {
                                    adapter.addItem(ord);
                                }
                                pullableListView.finishLoading(PullableListView.SUCCEED);
                            } else {
                                // 没有更多数据
                                pullableListView.finishLoading(PullableListView.FINISHED);
                            }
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
                if (adapter != null) {
                    // A refresh reloads everything shown, and at least one page: with 45 rows it
                    // sends fromRow 0 and toRow 45, and with 12 rows it sends 0 and 20.
                    int toRow = adapter.getCount() > SIZE ? adapter.getCount() : SIZE;
                    httpClient.getOrderList(searchParams(OFFSET, toRow), new HttpProcessor() {

                        public void onSuccess(Result rs) {
                            List<ResourceOrd> result = JSON.parseArray(rs.getData(), ResourceOrd.class);
                            // A null parse becomes an empty list, so modifyItem always receives a
                            // list.
                            adapter.modifyItem(result != null ? result : new ArrayList<ResourceOrd>());
                            listView.setAllCount(rs.getItemCount());
                            pullToRefreshLayout.refreshFinish(0);
                        }

                        @Override
                        public void onAfterFailure(int code, String message, String result) {
                            // A failed request shows the failure text and closes the header
                            // without touching the rows.
                            pullToRefreshLayout.refreshFinish(1);
                        }
                    });
                } else {
                    // With no adapter yet, the first-page fetch is repeated and the header reports
                    // success at once, without waiting for that fetch's reply.
                    getAllResourceList();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 查询条件界面返回21带回ResourceSearch，货源详情在抢单或报价成功后返回22带回publishId
        if (resultCode == 21 && data != null) {
            // 按新的查询条件重新取第一页
            search = (ResourceSearch) data.getSerializableExtra("ResourceSearch");
            getAllResourceList();
        } else if (resultCode == 22 && data != null && adapter != null) {
            // 已抢或已报价的货源从列表中去掉
            int publishId = data.getIntExtra("publishId", -1);
            for (int i = 0; i < adapter.getCount(); i++) {
                ResourceOrd ord = (ResourceOrd) adapter.getItem(i);
                // Boxing publishId before equals compares by value; break removes only the first
                // match and stops before the shrinking list is indexed again.
                if (Integer.valueOf(publishId).equals(ord.getPublishId())) {
                    adapter.removeItem(ord);
                    break;
                }
            }
        }
    }

    /**
     * 显示货源详情
     */
    public void showResourceOrdDetail(Intent intent, ResourceOrd resourceOrd) {
        // A null order is ignored; otherwise the caller's Intent is pointed at the detail screen.
        if (resourceOrd != null) {
            intent.setClass(this, ResourceDetailActivity.class);
            intent.putExtra("publishId", resourceOrd.getPublishId());
            intent.putExtra("docuType", resourceOrd.getDocuType());
            startActivityForResult(intent, 22);
        }
    }

    /**
     * 联系发货人
     */
    public void callPhone(String tel) {
        // ACTION_CALL dials immediately, without the dialer's confirmation, and needs the
        // CALL_PHONE permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
    }

}
