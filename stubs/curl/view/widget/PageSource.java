/*
 * Stand-in for the page-curl library's page provider (CurlView.PageProvider, here
 * curl.view.widget.PageSource): hands the curl view its pages.
 */
package curl.view.widget;

public interface PageSource {
	int getPageCount();

	/**
	 * Fills the page's bitmaps for the page at index, of width x height pixels.
	 */
	void updatePage(PageSurface page, int width, int height, int index);
}
