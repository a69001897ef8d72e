package com.galratix.asdk.core.sandbox.util;

import com.galratix.games.util.StringUtil;

/**
 * The legacy SDK's string helper, on the store SDK's.
 */
public final class DmmCommonUtil {

	private DmmCommonUtil() {
	}

	/**
	 * @return true when the string is null or has no characters
	 */
	public static boolean isEmpty(String str) {
		// Behaviour follows the store SDK's StringUtil.
		return StringUtil.isEmpty(str);
	}
}
