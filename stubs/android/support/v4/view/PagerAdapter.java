/*
 * Stand-in for the support library's PagerAdapter: the pages of a ViewPager.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	ViewPager pager;

	/** getCount */
	public abstract int b();

	/** getItemPosition */
	public int a(Object object) {
		return POSITION_UNCHANGED;
	}

	/** setPrimaryItem */
	public void b(ViewGroup container, int position, Object object) {
	}

	/** getPageTitle */
	public CharSequence c(int position) {
		return null;
	}

	/** notifyDataSetChanged */
	public void c() {
		if (pager != null) {
			pager.dataSetChanged();
		}
	}

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public void finishUpdate(ViewGroup container) {
	}
}
