package com.galratix.games.android.webview;

/**
 * WebView 組み込み認証URL生成インターフェース
 */
public interface DmmGamesAuthUrlGenerator {
  /**
   * URL生成
   * 
   * @param url URL
   */
  String generateAuthUrl(String url);
}
