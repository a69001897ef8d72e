/*
 * Chooses and builds the authentication helper for the SDK settings. getIntentHelper maps the
 * development mode and standalone flag to one Implementations entry. That entry loads its helper
 * class by name, creates it with the no-argument constructor and calls init before returning it.
 * Entries are first narrowed by development mode, then by the standalone flag when more than one
 * remains.
 */
package com.galratix.games.android.auth;

import android.content.Context;

import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.ArrayList;
import java.util.List;

public class DmmGamesAndroidAuthIntentFactory {

	/***
	 * 認証連携処理クラスを取得する。
	 * @param context
	 * @param setting
	 * @return 認証連係用クラス(生成に失敗した場合はnullを返す)
	 */
	public static DmmGamesAndroidAuthIntentHelper getIntentHelper(Context context, DmmGamesSdkSetting setting) {
		// Returns null whenever the chosen class cannot be loaded, created or initialised, because
		// newInstance catches every exception.
		return Implementations.valueFrom(setting.getDevelopmentMode(), setting.isStandaloneAuthEnable())
				.newInstance(context, setting);
	}
	
	/**
	 * Each entry pairs a helper class name with its development mode and required standalone flag;
	 * SANDBOX is always its mode's sole candidate, so its null flag is never compared.
	 */
	private enum Implementations {

		SANDBOX("com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthIntentHelper",
				DevelopmentMode.SANDBOX,
				null),
		
		GAMES_STORE("com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper",
				DevelopmentMode.SERVICE,
				false),
		
		OPTIONAL_STORE("com.galratix.games.android.auth.standalone.DmmGamesStoreOptionalAuthIntentHelper",
				DevelopmentMode.SERVICE,
				true),
		;
		
		private static final Implementations DEFAULT = GAMES_STORE;
		
		/**
		 * Candidates for a null development mode, so the standalone flag still chooses between the
		 * two store helpers.
		 */
		private static final List<Implementations> DEFAULT_IMPLEMENTATIONS_LIST = new ArrayList<>();
		static {
			DEFAULT_IMPLEMENTATIONS_LIST.add(DEFAULT);
			DEFAULT_IMPLEMENTATIONS_LIST.add(OPTIONAL_STORE);
		}
		
		private final String className;
		
		private final DevelopmentMode developmentMode;
		
		private final Boolean isStandaloneAuthEnable;
		
		Implementations(String className, DevelopmentMode developmentMode, Boolean isStandaloneAuthEnable) {
			this.className = className;
			this.developmentMode = developmentMode;
			this.isStandaloneAuthEnable = isStandaloneAuthEnable;
		}
		
		@SuppressWarnings("unchecked")
		private DmmGamesAndroidAuthIntentHelper newInstance(Context context,
				DmmGamesSdkSetting setting) {
			try {
				// Loaded by name, so a missing helper class ends in ClassNotFoundException, caught
				// below as null; the class needs an accessible no-argument constructor.
				Class<DmmGamesAndroidAuthIntentHelper> clazz = (Class<DmmGamesAndroidAuthIntentHelper>)Class.forName(className);
				DmmGamesAndroidAuthIntentHelper intentHelper = clazz.newInstance();
				// init runs before return, so callers get an initialised helper or null.
				intentHelper.init(context, setting);
				return intentHelper;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * SERVICE narrows to GAMES_STORE and OPTIONAL_STORE, and SANDBOX to SANDBOX alone; a mode
		 * no entry declares leaves an empty list, which resolves to DEFAULT.
		 */
		private static Implementations valueFrom(DevelopmentMode developmentMode, Boolean isStandaloneAuthEnable) {
			if (developmentMode == null){
				return valueFromImplementationsList(DEFAULT_IMPLEMENTATIONS_LIST, isStandaloneAuthEnable);
			} else {
				//開発モードが合致する値の格納用リスト
				final List<Implementations> filtered = new ArrayList<>();
				
				//列挙型を取得
				for (Implementations implementations : Implementations.values()) {
					//開発モードが合致した値のみ格納
					if (developmentMode == implementations.developmentMode){
						filtered.add(implementations);
					} 
				}

				return valueFromImplementationsList(filtered, isStandaloneAuthEnable);
			} 
		}

		private static Implementations valueFromImplementationsList(List<Implementations> originList, Boolean isStandaloneAuthEnable) {
			if (originList == null || originList.size() == 0){
				return DEFAULT;
			} else if (originList.size() == 1) {
				return originList.get(0);
			} else {
				//originListの要素数は2以上なのでリストを展開

				//スタンドアロン設定がnullの場合はfalseとして扱う
				if(isStandaloneAuthEnable == null){
					isStandaloneAuthEnable = false;
				}

				//スタンドアロン設定が一致する最初の値を返す
				for (Implementations implementations : originList) {
					if(implementations.isStandaloneAuthEnable == isStandaloneAuthEnable){
						return implementations;
					}
				}
				// Reached when no candidate carries the requested flag.
				return DEFAULT;
			}

		}
	}
}
