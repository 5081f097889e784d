/*
 * Stand-in for the support library's SwipeRefreshLayout: pulling its content down from the top
 * asks the listener to refresh; while refreshing, a bar in the colour scheme's first colour runs
 * along its top.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	private final float density;
	private final int touchSlop;
	private final Paint barPaint = new Paint();
	private OnRefreshListener listener;
	private boolean refreshing;
	private float pullStartY = -1;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		barPaint.setColor(Color.GRAY);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorSchemeColors(int... colors) {
		// Only the first colour is used; the library's spinner cycles through all of them.
		barPaint.setColor(colors[0]);
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	/**
	 * @return whether the content can scroll up, when pulling it down scrolls rather than refreshes
	 */
	public boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return followPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		followPull(event);
		return true;
	}

	/**
	 * Follows a pull from the top; released far enough down, it refreshes.
	 *
	 * @return whether a pull is going on
	 */
	private boolean followPull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = refreshing || canChildScrollUp() ? -1 : event.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return pullStartY >= 0 && event.getY() - pullStartY > touchSlop;
		case MotionEvent.ACTION_UP:
			if (pullStartY >= 0 && event.getY() - pullStartY > 64 * density) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			pullStartY = -1;
			return false;
		default:
			pullStartY = -1;
			return false;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			// A flat bar here; the library shows a spinning circle.
			canvas.drawRect(0, 0, getWidth(), 4 * density, barPaint);
		}
	}

	public interface OnRefreshListener {

		void onRefresh();
	}
}
