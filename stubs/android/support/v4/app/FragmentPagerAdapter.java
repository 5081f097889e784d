/*
 * Stand-in for the support library's FragmentPagerAdapter: each page is a fragment of the given
 * fragment manager, attached while shown and detached when left.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private android.app.FragmentTransaction transaction;
	private Fragment primaryItem;

	public FragmentPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.manager.beginTransaction();
		}
		String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
		Fragment fragment = (Fragment) fragmentManager.manager.findFragmentByTag(name);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.manager.beginTransaction();
		}
		if (object == primaryItem) {
			primaryItem.setMenuVisibility(false);
			primaryItem = null;
		}
		transaction.detach((Fragment) object);
	}

	/**
	 * Only menu visibility follows the current page here. The support library also sets the
	 * user-visible hint.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
			}
			fragment.setMenuVisibility(true);
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.manager.executePendingTransactions();
		}
	}
}
