/*
 * Stand-in for the support library's SwipeRefreshLayout.OnRefreshListener (obfuscated as as).
 */
package android.support.v4.widget;

public interface as {

	/** onRefresh */
	void a();
}
