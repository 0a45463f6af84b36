package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 驿站结算订单列表
 */
public class StaffSettleListActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {



    private static int OFFSET = 0;
    private static int SIZE = 20; 
    private static int selectFlag = 1;
    /**
     * 最后一次返回键点击时间
     */
    private long mExitTime;

    private PullableListView listView;

    
    private LinearLayout orderListLayout;

    /**
     * Returning from another screen builds the list query again, the same as onCreate does.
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
     * 组装结算单列表查询参数（未发送请求）
     */
    private void getAllStaffList(int flag) {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("fromRow", OFFSET);
        obj.put("toRow", SIZE);
        DewellRequestParams param = new DewellRequestParams();
        param.put("postdata", ConfigUtil.gainPostdata(obj));
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onLoad(final PullableListView pullableListView) {
        // The message is handled after 1000 ms, but the handler does nothing, so the loading state
        // is never finished here.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the shipping order list, a second back press within 2000 ms only finishes
            // this activity.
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
