/*
 * Stand-in for the page-curl library's page (CurlPage, here curl.view.widget.PageSurface): the
 * bitmaps of a page's front and back sides.
 */
package curl.view.widget;

import android.graphics.Bitmap;

public class PageSurface {
	public Bitmap front;
	public Bitmap back;
	/** the colour laid over a side, seen while the page curls (the stand-in view shows pages at rest) */
	public int frontColor;
	public int backColor;

	/** side: 1 front, 2 back, 3 both */
	public void setBitmap(Bitmap bitmap, int side) {
		if ((side & 1) != 0) {
			front = bitmap;
		}
		if ((side & 2) != 0) {
			back = bitmap;
		}
	}

	public void setColor(int color, int side) {
		if ((side & 1) != 0) {
			frontColor = color;
		}
		if ((side & 2) != 0) {
			backColor = color;
		}
	}
}
