package com.galratix.games.marketing;

import java.util.List;

/**
 * AiAD計測タグのイベントIDを取得するインターフェイス
 */
public interface AiADSdkEventId {
	/**
	 * 初回起動
	 */
	List<Long> getFirstBootEventIds();
	/**
	 * 起動
	 */
	List<Long> getBootEventIds();
	/**
	 * アカウント登録
	 */
	List<Long> getSignupEventIds();
	/**
	 * ログイン
	 */
	List<Long> getLoginEventIds();
	/**
	 * 課金
	 */
	List<Long> getSpendEventIds();
}
