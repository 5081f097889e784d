/*
 * Stand-in for the page-curl library's page observer (obfuscated as a.a.a.k): what the curl view
 * tells about its pages.
 */
package a.a.a;

public interface k {
	/** A page was turned to: index; offset 0 when it came to rest there. */
	void onPageSelected(int index, int offset);

	/** The view was tapped without turning a page. */
	void onShowHide(boolean toggle);

	/** The page at index starts to curl. */
	void onPageScrolled(int index);

	/** A curl starts (state 1) or ends (state 0), in the view mode. */
	void onScrollStateChanged(int viewMode, int state);
}
