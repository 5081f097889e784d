/*
 * Stand-in for the support library's Fragment (android.support.v4.app.Fragment), built on
 * android.app.Fragment: the pages override the framework's lifecycle methods.
 * getSupport(Child)FragmentManager and getSupportLoaderManager: the framework's names are final.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

	public final FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}

	public final FragmentManager getSupportChildFragmentManager() {
		return new FragmentManager(getChildFragmentManager());
	}

	public LoaderManager getSupportLoaderManager() {
		return new LoaderManager(getLoaderManager());
	}
}
