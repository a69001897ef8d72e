/*
 * Gson model of the home info reply, nested as data, then free_recommended, then list, where each
 * entry is one recommended free app. Gson fills the private fields through their SerializedName
 * keys, and the getters only read them.
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store home's info: its free recommended games.
 */
public class GetHomeInfoEntity {

	/**
	 * An object missing from the JSON stays null, so getData, getFreeRecommended and getList can
	 * each return null.
	 */
	@SerializedName("data")
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@SerializedName("free_recommended")
		private FreeRecommended freeRecommended;

		public FreeRecommended getFreeRecommended() {
			return freeRecommended;
		}
	}

	public static class FreeRecommended {

		@SerializedName("list")
		private List<FreeApplication> list;

		public List<FreeApplication> getList() {
			return list;
		}
	}

	public static class FreeApplication {

		@SerializedName("app_id")
		private String appId;

		@SerializedName("title")
		private String title;

		@SerializedName("image_url")
		private String imageUrl;

		/**
		 * The three flags default to false when their keys are absent from an entry.
		 */
		@SerializedName("is_new")
		private boolean isNew;

		@SerializedName("is_android_app")
		private boolean isAndroidApp;

		@SerializedName("is_browser_game")
		private boolean isBrowserGame;

		public String getAppId() {
			return appId;
		}

		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public boolean isNew() {
			return isNew;
		}

		public boolean isAndroidApp() {
			return isAndroidApp;
		}

		public boolean isBrowserGame() {
			return isBrowserGame;
		}
	}
}
