/*
 * Lets the child view that implements Pullable be dragged down to reveal a text header, and starts
 * a refresh when it is released far enough. dispatchTouchEvent turns finger movement into
 * pullDownY and moves state between INIT and RELEASE_TO_REFRESH, and onLayout shifts the header
 * and that child down by pullDownY. Releasing in RELEASE_TO_REFRESH enters REFRESHING and calls
 * the listener. The listener's owner must then call refreshFinish, which shows the result and, one
 * second later, returns to INIT and closes the header; until then moves are not treated as pulls.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局：子视图中实现了Pullable的那个可以下拉，拉过头部的高度后松手即刷新。
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int INIT = 0;// 下拉刷新
    public static final int RELEASE_TO_REFRESH = 1;// 释放刷新
    public static final int REFRESHING = 2;// 正在刷新
    public static final int DONE = 3;// 刷新完成

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView headView;
    private View pullableView;
    private float downY;
    private float pullDownY;
    /**
     * True from the first move that pulls past the top until the finger lifts; while true, this
     * layout consumes the gesture instead of the children.
     */
    private boolean pulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The loop does not stop at a match, so with several Pullable children the last one wins;
        // with none, pullableView stays null and no pull ever starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
            }
        }
        headView = new TextView(getContext());
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        headView.setPadding(padding, padding, padding, padding);
        headView.setGravity(Gravity.CENTER);
        headView.setTextColor(0xff666666);
        // Inserted as the first child, so changeState below has a view to write into; onLayout
        // then moves it above the content.
        addView(headView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
        }
    }

    /**
     * 刷新结束
     *
     * @param refreshResult 0为刷新成功，1为刷新失败
     */
    public void refreshFinish(int refreshResult) {
        // changeState has no case for DONE, so the result text is set here; while in DONE, moves
        // go straight to the children.
        state = DONE;
        headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }

    /**
     * Runs before the children see the event, so a pull can take over a gesture the list started;
     * each branch either consumes the event by returning true or falls through to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == INIT || state == RELEASE_TO_REFRESH) {
                    if (!pulling && (pullableView == null || !((Pullable) pullableView).canPullDown())) {
                        // 还没到顶部，从到顶的那一刻开始算下拉距离
                        downY = ev.getY();
                        break;
                    }
                    // 手指移动距离的一半作为下拉距离
                    float dy = Math.max(0, (ev.getY() - downY) / 2);
                    // With a header 60 px high, a finger 150 px below downY gives dy 75, which is
                    // at least 60, so the state becomes RELEASE_TO_REFRESH; at 100 px, dy is 50
                    // and the state stays INIT.
                    if (!pulling && dy > 0) {
                        pulling = true;
                        // The children get a copy of this event marked ACTION_CANCEL, so the list
                        // drops its own scroll or press before the layout takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (pulling) {
                        pullDownY = dy;
                        changeState(pullDownY >= headView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                        requestLayout();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (state == RELEASE_TO_REFRESH) {
                        // Holding the header open at its own height keeps the refreshing text
                        // visible until refreshFinish closes it.
                        pullDownY = headView.getHeight();
                        changeState(REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        pullDownY = 0;
                    }
                    requestLayout();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 头部放在内容上方，随下拉距离一起往下移
        int offset = (int) pullDownY;
        // The header's bottom edge sits at offset: at 0 it lies fully above the top, and at its
        // own height it is fully shown.
        headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
        if (pullableView != null) {
            pullableView.layout(pullableView.getLeft(), pullableView.getTop() + offset,
                    pullableView.getRight(), pullableView.getBottom() + offset);
        }
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }
}
