package com.branelor;

import android.os.Bundle;

/**
 * A page to open: the class name of its fragment and its arguments.
 */
public class FragmentInfo {
	private final String fragmentClassName;
	private final Bundle args;

	public FragmentInfo(String fragmentClassName, Bundle args) {
		this.fragmentClassName = fragmentClassName;
		this.args = args;
	}

	public String getFragmentClassName() {
		return fragmentClassName;
	}

	public Bundle getArguments() {
		return args;
	}
}
