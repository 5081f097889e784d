package com.branelor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh layout whose content holds several views that may scroll: a pull refreshes
 * only when none of the shown ones can scroll up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
	private View[] swipeableChildren;

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeableChildren(int... ids) {
		swipeableChildren = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			swipeableChildren[i] = findViewById(ids[i]);
		}
	}

	@Override
	public boolean canChildScrollUp() {
		if (swipeableChildren == null) {
			return super.canChildScrollUp();
		}
		for (View child : swipeableChildren) {
			if (child != null && child.isShown() && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}
}
