/*
 * Stand-in for the support library's Fragment (android.support.v4.app.Fragment, obfuscated
 * members as the app calls them). Built on android.app.Fragment: the framework's lifecycle
 * methods call the obfuscated ones the pages override.
 * Its managers are getSupportFragmentManager, getSupportChildFragmentManager and getSupportLoaderManager: android.app.Fragment's getFragmentManager, getChildFragmentManager and getLoaderManager are final, with the framework's types.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

	/** onAttach */
	public void a(Activity activity) {
	}

	/** onCreate */
	public void a(Bundle savedInstanceState) {
	}

	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** onViewCreated */
	public void a(View view, Bundle savedInstanceState) {
	}

	/** onActivityCreated */
	public void h(Bundle savedInstanceState) {
	}

	/** onStart */
	public void e() {
	}

	/** onResume */
	public void B() {
	}

	/** onPause */
	public void C() {
	}

	/** onDestroyView */
	public void g() {
	}

	/** onDestroy */
	public void D() {
	}

	/** onSaveInstanceState */
	public void e(Bundle outState) {
	}

	/** onHiddenChanged */
	public void d(boolean hidden) {
	}

	/** onCreateOptionsMenu */
	public void a(Menu menu, MenuInflater inflater) {
	}

	/** onPrepareOptionsMenu */
	public void a(Menu menu) {
	}

	/** onActivityResult */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** onOptionsItemSelected */
	public boolean a(MenuItem item) {
		return false;
	}

	/** onContextItemSelected */
	public boolean b(MenuItem item) {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		a(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		h(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		e();
	}

	@Override
	public void onResume() {
		super.onResume();
		B();
	}

	@Override
	public void onPause() {
		super.onPause();
		C();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		g();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		D();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		e(outState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		d(hidden);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		a(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		a(menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return b(item);
	}
}
