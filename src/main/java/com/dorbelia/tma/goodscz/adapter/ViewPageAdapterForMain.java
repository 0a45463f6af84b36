/*
 * Pages through a fixed list of views that are already built. Each page is added to the pager when
 * it is shown and removed when it is dropped, with the View itself serving as the page key.
 */
package com.dorbelia.tma.goodscz.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首页轮播图的适配器，每页是一个已经创建好的视图
 */
public class ViewPageAdapterForMain extends PagerAdapter {

    private ArrayList<View> views;

    public ViewPageAdapterForMain(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
