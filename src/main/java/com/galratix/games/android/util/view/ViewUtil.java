package com.galratix.games.android.util.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 画面関連のヘルパークラスです。
 */
public class ViewUtil {

	private ViewUtil(){}
	
	/**
	 * Convert dp to px.
	 * 
	 * @param context
	 * @param dp px want to convert dp
	 * 
	 * @return px conversion
	 */
	public static int convertDp2Px( Context context , int dp )
	{
		if( context == null )
		{
			return 0;
		}
		
        //px = dp * density
		final float scale = context.getResources().getDisplayMetrics().density;
		// The fraction is truncated, not rounded: 3 dp at density 1.5 gives 4.5, which becomes 4
		// px.
		return (int) (dp*scale);
    }
	
	/**
	 * Convert px to dp.
	 * 
	 * @param context
	 * @param px converting the target dp
	 * 
	 * @return dp conversion
	 */
	public static int convertPx2Dp( Context context , int px )
	{
		if( context == null )
		{
			return 0;
		}
				
		// dp = px / density
		final float scale = context.getResources().getDisplayMetrics().density;
		// Integer result truncates: 5 px at density 2.0 gives 2 dp.
		return (int) (px/scale);
    }

	/**
	 * To get the display area width of the display.
	 * 
	 * @param context
	 * 
	 * @returnDisplay area width ( dp )
	 */
	public static int getDisplayWidthDp(Context context)
	{
		if( context == null )
		{
			return 0;
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width is truncated to whole dp through convertPx2Dp.
		return convertPx2Dp(context , metrics.widthPixels );
	}
}
