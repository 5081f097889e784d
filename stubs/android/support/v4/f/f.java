/*
 * Stand-in for the support library's LongSparseArray (obfuscated as f), built on the framework's.
 */
package android.support.v4.f;

import android.util.LongSparseArray;

public class f extends LongSparseArray<Object> {
	public f() {
	}

	public f(int initialCapacity) {
		super(initialCapacity);
	}

	/** get */
	public Object a(long key) {
		return get(key);
	}

	/** put */
	public void b(long key, Object value) {
		put(key, value);
	}

	/** delete */
	public void c(long key) {
		delete(key);
	}
}
