/*
 * Hosts the Unity player in an ordinary Activity. onCreate picks one of two layouts depending on
 * whether the SDK UI widget is enabled, then creates and initialises the player and places its
 * view in the layout's player container. Lifecycle, configuration, focus and key callbacks are
 * forwarded to the player, and a non-cancellable network dialog can be created by id. With the
 * widget layout, the widget is kept so that layout listeners can be told about its layout passes.
 */
package com.galratix.asdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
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

public class UnityPlayerActivity extends Activity implements IUnityPlayerActivity {

	/**
	 * Dialog id handled by onCreateDialog; the caller passes title and message in the args bundle.
	 */
	public static final int DIALOG_NETWORK = 16897;

	private UnityPlayer mUnityPlayer;
	/**
	 * Set only with the widget layout; it stays null otherwise, which turns
	 * addOnWidgetLayoutListener into a no-op.
	 */
	private ViewGroup menu;

	/**
	 * Looks up a resource id by name and type in this app's package; Resources.getIdentifier
	 * returns 0 when no such resource exists.
	 */
	protected int getIdentifier(String defType, String name) {
		return getResources().getIdentifier(name, defType, getPackageName());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ノータイトルに強制
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created after the no-title request, which must come before setContentView; the player's
        // settings decide fullscreen and the GLES mode below.
        mUnityPlayer = UnityUtil.createUnityPlayer(this);

        // ステータスバーを隠す
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (DmmSdk.getSettings().isUIWidget()) {

	        // Both layouts must contain a view with id player; the widget layout must also hold a
	        // DmmUIWidget with id widget, or the cast and calls below fail.
	        setContentView(UnityUtil.getIdentifier(this, "layout", "unity_player_widget"));
			DmmUIWidget widget = (DmmUIWidget) findViewById(UnityUtil.getIdentifier(this, "id", "widget"));
			menu = widget;
			widget.setThemeColor(DmmSdk.getSettings().getThemeColor());

		} else {
			// Unity用のビューを追加
			setContentView(UnityUtil.getIdentifier(this, "layout", "unity_player"));
		}


		// GLES mode comes from the player settings, 1 when unset; init runs before getView so the
		// view exists when it is added.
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
		case DIALOG_NETWORK:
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

	@Override
	protected void onDestroy() {
		// The player is shut down before the activity completes its own destruction.
		mUnityPlayer.quit();
		super.onDestroy();
	}

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.onKeyDown(keyCode, event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.onKeyUp(keyCode, event); }
    @Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) { return mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event); }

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

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

	@Override
	public void addOnWidgetLayoutListener(final OnLayoutEventListener listener) {
		if (menu == null) {
			return;
		}
		final ViewTreeObserver observer = menu.getViewTreeObserver();
		if (observer.isAlive()) {
			// The listener fires on every later global layout of the widget, and once more right
			// away below, so callers get the current layout at once.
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
