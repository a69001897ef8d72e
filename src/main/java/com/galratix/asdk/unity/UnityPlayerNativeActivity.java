/*
 * Hosts the Unity player on NativeActivity, with the same widget-or-plain layout choice, dialog
 * and lifecycle forwarding as UnityPlayerActivity. Before choosing the layout, onCreate releases
 * the surface NativeActivity takes and sets a fullscreen no-title theme and RGB_565 format. Key
 * input is handled in dispatchKeyEvent, where only ACTION_MULTIPLE events go straight to the
 * player.
 */
package com.galratix.asdk.unity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmUIWidget;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity implements IUnityPlayerActivity {
	
	protected UnityPlayer mUnityPlayer;
	private ViewGroup menu;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before super.onCreate, because window features must be set before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Passing null drops the surface callback NativeActivity installed in super.onCreate,
		// leaving the window surface to ordinary views such as the Unity player view.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		// A 16-bit pixel format for the window.
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = UnityUtil.createUnityPlayer(this);

		// ステータスバーを隠す
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(
            		WindowManager.LayoutParams.FLAG_FULLSCREEN,
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // レイアウトを設定
		if (DmmSdk.getSettings().isUIWidget()) {
			
			// The widget layout must hold a DmmUIWidget with id widget, and both layouts a
			// container with id player, or the cast and calls fail.
			setContentView(UnityUtil.getIdentifier(this, "layout", "unity_player_widget"));
			DmmUIWidget widget = (DmmUIWidget) findViewById(UnityUtil.getIdentifier(this, "id", "widget"));
			menu = widget;
			widget.setThemeColor(DmmSdk.getSettings().getThemeColor());

		} else {
			// Unity用のビューを追加
			setContentView(UnityUtil.getIdentifier(this, "layout", "unity_player"));
		}


		// GLES mode comes from the player settings, 1 when unset; init runs before the view is
		// taken and added.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		ViewGroup playerFrameLayout = (ViewGroup) findViewById(UnityUtil.getIdentifier(this, "id", "player"));
		mUnityPlayer.init(glesMode, false);
		View playerView = mUnityPlayer.getView();
		playerFrameLayout.addView(playerView);
		playerView.requestFocus();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case UnityPlayerActivity.DIALOG_NETWORK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// args must be non-null for this id, since title and message are read from it.
			builder.setTitle(args.getString("title"));
			builder.setMessage(args.getString("message"));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Not cancellable, so only the OK button closes it.
			builder.setCancelable(false);
			return builder.create();
		}
		return super.onCreateDialog(id, args);
	}

	// Quit Unity
	@Override protected void onDestroy ()
    {
		mUnityPlayer.quit();
        super.onDestroy();
    }

	@Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // dispatch multiple event in NativeActivity not KeyEvent
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Multiple-key events go directly to the player; every other action follows the normal
    	// dispatch path.
    	if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
    		return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
    	return super.dispatchKeyEvent(event);
    }

	@Override
	public void addOnWidgetLayoutListener(final OnLayoutEventListener listener) {
		// menu is null without the widget layout, so no listener is registered or called.
		if (menu == null) {
			return;
		}
		final ViewTreeObserver observer = menu.getViewTreeObserver();
		if (observer.isAlive()) {
			// The listener fires on every later global layout, and once immediately below, so
			// callers get the current widget layout right away.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					listener.onLayout(new OnLayoutEvent(menu));
				}
			});
		}
		listener.onLayout(new OnLayoutEvent(menu));
	}
	
}
