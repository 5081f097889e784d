/*
 * Stand-in for the page-curl library's size observer (obfuscated as a.a.a.n).
 */
package a.a.a;

public interface n {
	/** The curl view's size changed to w x h pixels. */
	void b(int w, int h);
}
