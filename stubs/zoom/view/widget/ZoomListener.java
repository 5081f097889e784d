/*
 * Stand-in for android-zoom-view's listener (zoom.view.widget.ZoomListener): what a ZoomView tells
 * about its zoom; x and y are the content point at the middle of the view.
 */
package zoom.view.widget;

import android.graphics.Rect;

public interface ZoomListener {
	void onZoomStarted(float zoom, float x, float y);

	void onZoomChanged(float zoom, float x, float y);

	void onZoomFinished(float zoom, float x, float y);

	/** The part of the content that shows, at the zoom. */
	void onVisibleRectChanged(Rect visible, float zoom);
}
