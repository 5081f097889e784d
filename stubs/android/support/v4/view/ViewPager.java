/*
 * Stand-in for the support library's ViewPager: shows one page of its adapter at a time, below
 * an optional PagerTitleStrip child; a horizontal fling or setCurrentItem moves between pages.
 * Its saved state keeps the current page.
 */
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ViewPager extends LinearLayout {
	private PagerAdapter adapter;
	private int currentItem;
	private int shownPosition;
	private Object shownItem;
	private boolean populating;
	private final GestureDetector swipeDetector;
	private final int touchSlop;
	private float downX;
	private float downY;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setCurrentItem(currentItem + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		shownItem = null;
		populate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	/**
	 * smoothScroll is ignored here, so the page changes at once; ViewPager scrolls to it when
	 * true.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		currentItem = item;
		populate();
	}

	void dataSetChanged() {
		if (shownItem != null && !populating) {
			int position = adapter.getItemPosition(shownItem);
			if (position == PagerAdapter.POSITION_NONE) {
				adapter.destroyItem(this, shownPosition, shownItem);
				shownItem = null;
			} else if (position >= 0) {
				shownPosition = position;
				currentItem = position;
			}
		}
		populate();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("superState", super.onSaveInstanceState());
		state.putInt("currentItem", currentItem);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("superState"));
		setCurrentItem(bundle.getInt("currentItem"));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		populate();
	}

	/**
	 * Shows the current page; pages are added once the pager is on screen. A change the adapter
	 * reports while a page is left or shown is taken in by the update under way.
	 */
	private void populate() {
		if (populating || adapter == null || adapter.getCount() == 0 || !isAttachedToWindow()) {
			return;
		}
		populating = true;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
		if (shownItem == null || shownPosition != currentItem) {
			if (shownItem != null) {
				adapter.destroyItem(this, shownPosition, shownItem);
			}
			// Only the current page exists here; ViewPager also keeps one page either side by
			// default.
			shownItem = adapter.instantiateItem(this, currentItem);
			shownPosition = currentItem;
		}
		adapter.setPrimaryItem(this, currentItem, shownItem);
		adapter.finishUpdate(this);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PagerTitleStrip) {
				((PagerTitleStrip) getChildAt(i)).setTitles(
						currentItem > 0 ? adapter.getPageTitle(currentItem - 1) : null,
						adapter.getPageTitle(currentItem),
						currentItem + 1 < adapter.getCount() ? adapter.getPageTitle(currentItem + 1) : null);
			}
		}
		populating = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		swipeDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		// a sideways drag past the touch slop is the pager's, even over a child that takes touches
		float dx = Math.abs(event.getX() - downX);
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop
				&& dx > Math.abs(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		swipeDetector.onTouchEvent(event);
		return true;
	}
}
