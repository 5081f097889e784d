/*
 * Stand-in for android-zoom-view's ZoomView (zoom.view.widget.ZoomView): a FrameLayout that draws
 * its children scaled about a content point kept at its middle. A pinch or a double tap zooms, a
 * drag moves the zoomed content, and the listener hears when a zoom starts, changes and ends.
 */
package zoom.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {
	private float zoom = 1;
	private float maxZoom = 2;
	/** the content point at the middle of the view */
	private float focusX;
	private float focusY;
	private ZoomListener listener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomView(Context context) {
		super(context);
		Gestures gestures = new Gestures();
		scaleDetector = new ScaleGestureDetector(context, gestures);
		gestureDetector = new GestureDetector(context, gestures);
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}

	/**
	 * Zooms to zoom (from 1 to the max zoom), with the content point (x, y) at the middle.
	 */
	public void zoomTo(float zoom, float x, float y) {
		if (listener != null) {
			listener.onZoomStarted(this.zoom, focusX, focusY);
		}
		setZoom(zoom, x, y);
		if (listener != null) {
			listener.onZoomFinished(this.zoom, focusX, focusY);
		}
	}

	private void setZoom(float zoom, float x, float y) {
		this.zoom = Math.max(1, Math.min(zoom, maxZoom));
		float halfWidth = getWidth() / (2 * this.zoom);
		float halfHeight = getHeight() / (2 * this.zoom);
		focusX = x;
		focusY = y;
		if (getWidth() > 0) {
			// keep the content over the whole view
			focusX = Math.max(halfWidth, Math.min(x, getWidth() - halfWidth));
			focusY = Math.max(halfHeight, Math.min(y, getHeight() - halfHeight));
		}
		invalidate();
		if (listener != null) {
			listener.onZoomChanged(this.zoom, focusX, focusY);
			listener.onVisibleRectChanged(new Rect((int) (focusX - halfWidth), (int) (focusY - halfHeight),
					(int) (focusX + halfWidth), (int) (focusY + halfHeight)), this.zoom);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setZoom(zoom, focusX, focusY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.scale(zoom, zoom);
		canvas.translate(-focusX, -focusY);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private float contentX(float viewX) {
		return focusX + (viewX - getWidth() / 2f) / zoom;
	}

	private float contentY(float viewY) {
		return focusY + (viewY - getHeight() / 2f) / zoom;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener
			implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			zoomTo(zoom > 1 ? 1 : 2, contentX(event.getX()), contentY(event.getY()));
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
			setZoom(zoom, focusX + dx / zoom, focusY + dy / zoom);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (listener != null) {
				listener.onZoomStarted(zoom, focusX, focusY);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			setZoom(zoom * detector.getScaleFactor(), contentX(detector.getFocusX()), contentY(detector.getFocusY()));
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (listener != null) {
				listener.onZoomFinished(zoom, focusX, focusY);
			}
		}
	}
}
