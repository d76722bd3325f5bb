/*
 * Shows the pager's pages as a scrolling row of text tabs. The indicator takes the pager's
 * page-change listener slot and forwards each event to the listener given through
 * setOnPageChangeListener. setViewPager must come before notifyDataSetChanged or setCurrentItem,
 * since both use the pager. Call notifyDataSetChanged again whenever the adapter's page count or
 * titles change.
 */
package com.rentefen.exam.singlesel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the bound pager. Tapping a tab turns the pager; the
 * selected tab is marked selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabLayout = new LinearLayout(context);
		// The single child of the scroll view. Tabs are added to this layout, never to the scroll
		// view itself.
		addView(mTabLayout);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code should register through
		// setOnPageChangeListener to still get page events.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, so tab index i always matches page i.
		mTabLayout.removeAllViews();
		int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A final copy of the loop index, for the click listener to capture.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setPadding(20, 10, 20, 10);
			tab.setText(mViewPager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab);
		}
		// Marks the pager's current page once the new tabs exist.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			// Only the tab at item is selected. An item outside the tab range leaves no tab
			// selected.
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab selection in step when the user swipes, not just when a tab is tapped.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
