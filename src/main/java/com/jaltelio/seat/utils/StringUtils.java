/*
 * One string check: true only for null or length zero, so whitespace-only text counts as
 * non-empty.
 */
package com.jaltelio.seat.utils;

public class StringUtils {

	// null 或空串
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
