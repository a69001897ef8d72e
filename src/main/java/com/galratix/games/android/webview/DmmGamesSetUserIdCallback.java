package com.galratix.games.android.webview;

/**
 * ユーザID設定 コールバック インターフェース
 */
public interface DmmGamesSetUserIdCallback {
  /**
   * 設定完了
   *
   * @param userId ユーザID
   */
  void onSetUserId(String userId);
}
