/*
 * Stand-in for the support library's FragmentTransaction: wraps the framework's.
 */
package android.support.v4.app;

public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction add(Fragment fragment, String tag) {
		transaction.add(fragment, tag);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
