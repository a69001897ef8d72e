package com.galratix.games.android.util.text;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

	/**
	 * Converts an HTML string into styled text using the legacy mode of Html.fromHtml.
	 * 
	 * @param titleOrBodyText HTML source code string in the CDATA of title or body element
	 * @return Html of elements ( spannable )
	 */
	public static Spanned fromHtml(String titleOrBodyText)
	{
		// This overload needs API 24 or later.
		return Html.fromHtml(titleOrBodyText, Html.FROM_HTML_MODE_LEGACY);
	}
	
}
