/*
 * Contract for a view that follows a ViewPager's page changes. It can attach to a pager,
 * optionally at a starting page, and forward events to another listener.
 */
package com.rentefen.exam.singlesel.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
