/*
 * Shows a plain list of the store SDK's menu items, titled from the config's Titles. A tap opens
 * the matching item through the store SDK's menu. Labels and KINDS are matched by position, so the
 * two arrays must stay in the same order and have the same length.
 */
package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.api.mobile.model.ConfigGet;

/**
 * The SDK menu: the store SDK's menu items under the titles of the config; a tap opens the item
 * through the store SDK's menu (DmmGamesAndroidMenu).
 */
public class DmmMenuActivity extends Activity {

	/**
	 * KINDS[n] is the item for the nth list row: row 0 is POINT_CHARGE under titles.getPoint(),
	 * and row 2 is ANNOUNCEMENT under titles.getNotification().
	 */
	private static final DmmGamesAndroidMenu.Kind[] KINDS = {
			DmmGamesAndroidMenu.Kind.POINT_CHARGE,
			DmmGamesAndroidMenu.Kind.MY_GAME,
			DmmGamesAndroidMenu.Kind.ANNOUNCEMENT,
			DmmGamesAndroidMenu.Kind.COMMUNITY,
			DmmGamesAndroidMenu.Kind.SETTINGS,
			DmmGamesAndroidMenu.Kind.INQUIRY,
			DmmGamesAndroidMenu.Kind.TERM,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes ahead
		// of building the list.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The config must already be loaded in the store SDK, because the titles come from it.
		ConfigGet.Titles titles = DmmSdkCore.getWebViewTitleConfig();
		String[] labels = {titles.getPoint(), titles.getMyGame(), titles.getNotification(),
				titles.getCommunity(), titles.getSetting(), titles.getInquiry(), titles.getRule()};
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes KINDS directly; the adapter holds exactly seven labels, so it
				// stays within 0 to 6.
				DmmGamesStoreSdk.getInstance().getMenu().openMenuItem(DmmMenuActivity.this, KINDS[position]);
			}
		});
		setContentView(list);
	}
}
