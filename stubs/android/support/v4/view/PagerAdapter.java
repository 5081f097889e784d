/*
 * Stand-in for the support library's PagerAdapter: the pages of a ViewPager.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	ViewPager pager;

	public abstract int getCount();

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void notifyDataSetChanged() {
		if (pager != null) {
			pager.dataSetChanged();
		}
	}

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public void finishUpdate(ViewGroup container) {
	}
}
