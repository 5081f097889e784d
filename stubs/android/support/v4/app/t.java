/*
 * Stand-in for the support library's FragmentManager (obfuscated as t): wraps the framework's.
 */
package android.support.v4.app;

public class t {
	final android.app.FragmentManager manager;

	t(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	/** findFragmentByTag */
	public Fragment a(String tag) {
		return (Fragment) manager.findFragmentByTag(tag);
	}

	/** beginTransaction */
	public FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
