/*
 * Adds a "load more" footer to a ListView and decides when to ask for the next page. checkLoad
 * makes that decision when a touch ends or the list scrolls. It compares the reported total
 * (itemsCount) with getCount(), then either marks the footer finished or switches to LOADING and
 * calls the OnLoadListener. The caller returns the footer to rest with finishLoading, loadingFail
 * or setAllCount, and only then can the next load start.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class PullableListView extends ListView implements Pullable {
    public static final int INIT = 0;// 初始状态
    public static final int LOADING = 1;// 正在加载
    // The result codes share numbers with the states: SUCCEED and MORE equal INIT (0), and FAIL
    // equals LOADING (1).
    public static final int SUCCEED = 0;//加载完成
    public static final int FINISHED = 2;// 加载全部完成
    public static final int MORE = 0;//更多
    public static final int FAIL = 1;//加载失败
    // Total reported through setAllCount. A value of 0 disables the "all loaded" shortcut in
    // checkLoad.
    private int itemsCount = 0;
    private int state = INIT;
    private ImageView mLoadingView;
    private TextView mStateTextView;
    private AnimationDrawable mLoadAnim;
    private OnLoadListener mOnLoadListener;
    // Cleared while a finger is down, so scrolling under the finger never starts a load; the check
    // runs again on release.
    private boolean canLoad = true;

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_more, null);
        mLoadingView = (ImageView) view.findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        mStateTextView = (TextView) view.findViewById(R.id.loadstate_tv);
        // The footer is added in every constructor, so getCount() counts it and the comparisons
        // below subtract one. Passing false makes it unselectable.
        addFooterView(view, null, false);
    }

    /**
     * 监听滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                canLoad = false;
                break;
            case MotionEvent.ACTION_UP:
                canLoad = true;
                checkLoad();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (canPullUp()) {
            checkLoad();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void checkLoad() {
        Log.i("count", Integer.valueOf(itemsCount).toString());
        Log.i("count", Integer.valueOf(this.getCount()).toString());
        // Example: itemsCount 20 and getCount() 21 (20 rows plus the footer) gives 20 < 21, so the
        // footer shows finished without calling the listener.
        if (itemsCount != 0 && this.getCount() != 0 && itemsCount < this.getCount()) {
            changeState(FINISHED);
        } else {
            // state != LOADING keeps a second request from starting while one is pending.
            if (reachBottom() && mOnLoadListener != null && state != LOADING && canLoad) {
                // Example: total 20 with 10 rows gives getCount() 11 and 20 >= 10, so a load
                // starts. With a non-negative total, the else branch is reached only when
                // itemsCount is 0 and getCount() is above 1.
                if (itemsCount >= this.getCount() - 1) {
                    changeState(LOADING);
                    mOnLoadListener.onLoad(this);
                } else {
                    changeState(FINISHED);
                }
            }
        }
    }

    /**
     * 加载状态转换
     * @param state
     */
    @SuppressLint("HandlerLeak")
    private void changeState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.GONE);
                mStateTextView.setText(R.string.more);
                break;
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                mStateTextView.setText(R.string.loading);
                break;
            case FINISHED:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.GONE);
                mStateTextView.setText(R.string.finish);
                break;
        }
    }

    // Only 0 and 2 change the footer; a result of 1 changes nothing here.
    public void finishLoading(int loadResult) {//0为加载成功1为加载失败，2.为已全部加载完成
        if (loadResult == SUCCEED) {
            changeState(INIT);
        }
        if (loadResult == FINISHED) {
            changeState(FINISHED);
        }
    }

    /**
     * 加载失败
     */
    @SuppressLint("HandlerLeak")
    public void loadingFail() {
        mLoadAnim.stop();
        mLoadingView.setVisibility(View.INVISIBLE);
        mStateTextView.setText(R.string.fail);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. After 1000 ms the footer returns to INIT, which also ends LOADING.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeState(INIT);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public boolean canPullDown() {
        if (this.getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        } else if (this.getFirstVisiblePosition() == 0 && this.getChildAt(0) != null
                && this.getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // True while the loaded rows do not exceed the total: with a total of 20, up to 21 views
        // qualify.
        return (itemsCount >= this.getCount() - 1);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }


    /**
     * 加载更多监听
     */
    public interface OnLoadListener {
        public void onLoad(PullableListView pullableListView);
    }

    public boolean reachBottom() {
        // The result depends only on the last position being visible. The nested check on the last
        // child's top just writes a log line.
        if (this.getCount() > 0 && this.getLastVisiblePosition() == this.getCount() - 1) {
            if (this.getChildAt(this.getLastVisiblePosition() - this.getFirstVisiblePosition()) != null
                    && this.getChildAt(this.getLastVisiblePosition() - this.getFirstVisiblePosition()).getTop() < this.getMeasuredHeight()) {
                Log.i("canlaoding", "bottom");
            }
            return true;
        }
        return false;
    }

    /**
     * 设置全部的数量
     *
     * @param allCount
     */
    public void setAllCount(int allCount) {
        itemsCount = allCount;
        // Resetting to INIT lets a new total restart loading after the footer showed finished.
        changeState(INIT);
    }

}
