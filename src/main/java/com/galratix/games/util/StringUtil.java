package com.galratix.games.util;

/**
 * String helpers shared by the SDK.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * @return true when the string is null or has no characters
	 */
	public static boolean isEmpty(final String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Splits a string at each delimiter, trimming every piece.
	 *
	 * @return the pieces; empty for a null or empty string
	 */
	public static String[] toArrays(final String str, final String delimiter) {
		if (isEmpty(str)) {
			return new String[0];
		}
		// The delimiter is matched literally and -1 keeps trailing empty pieces; e.g. "a, b," with
		// "," gives "a", "b" and "".
		final String[] pieces = str.split(java.util.regex.Pattern.quote(delimiter), -1);
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = pieces[i].trim();
		}
		return pieces;
	}
}
