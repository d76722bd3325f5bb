/*
 * Supplies a page count and a drawable resource id per index.
 */
package com.rentefen.exam.singlesel.view;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
