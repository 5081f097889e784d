package com.branelor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

	/**
	 * @return a new, changeable list of the items
	 */
	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
