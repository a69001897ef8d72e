package com.galratix.asdk.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The SDK's UI widget beside the game view, drawn in the app's theme colour.
 */
public class DmmUIWidget extends FrameLayout {

	public DmmUIWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * color is an ARGB int, as from DmmSdkSettings.getThemeColor.
	 */
	public void setThemeColor(int color) {
		setBackgroundColor(color);
	}
}
