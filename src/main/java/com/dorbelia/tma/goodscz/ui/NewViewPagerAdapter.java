/*
 * Fragment pager adapter that attaches itself to the given ViewPager as both adapter and page
 * listener. It remembers the fragment the pager last made primary, and getItemPosition reports
 * only that one as unchanged. After notifyDataSetChanged, every other page is therefore rebuilt
 * through getItem. removePages detaches the adapter and empties the fragment list.
 */
package com.dorbelia.tma.goodscz.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private int currentPos;
	/**
	 * getItem indexes this list directly, so a position past its end throws.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private Fragment mPrimaryItem;

	public NewViewPagerAdapter(FragmentManager fm,ViewPager view) {
		super(fm);
		mPager=view;
		// Wiring happens in the constructor, so the pager already uses this adapter before the
		// caller gets the instance back.
		mPager.setAdapter(this);
		mPager.setOnPageChangeListener(this);
	}
	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
	@Override
	public int getCount() {
		return null == mFragments ? 0 : mFragments.size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Records the fragment the pager currently shows, for getItemPosition to compare against.
		mPrimaryItem = (Fragment) object;
	}

	@Override
	public int getItemPosition(Object object) {
		if (object == mPrimaryItem) {
			// 还是当前的Fragment，不需重新初始化
			return POSITION_UNCHANGED;
		} else {
			// 其他的Fragment可能有变化，所以需要重新初始化。也就是调用getItem()方法
			return POSITION_NONE;
		}
	}


	public void removePages(){
		// The pager's views and the list are cleared before the adapter is detached, so getCount
		// returns 0 afterwards.
		mPager.removeAllViews();
		mFragments.clear();
		mPager.setAdapter(null);
	}
}
