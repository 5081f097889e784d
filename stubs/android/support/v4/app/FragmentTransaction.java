/*
 * Stand-in for the support library's FragmentTransaction: wraps the framework's.
 */
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** add(fragment, tag) */
	public FragmentTransaction a(Fragment fragment, String tag) {
		transaction.add(fragment, tag);
		return this;
	}

	/** commit */
	public int b() {
		return transaction.commit();
	}
}
