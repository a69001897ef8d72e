/*
 * Maps a development-mode string to the environment that builds WebView auth URLs, and creates
 * that environment's generator. valueFrom picks the constant, then createInstance instantiates the
 * class bound to it by reflection, so each call returns a new generator.
 */
package com.galratix.games.android.webview;

import com.galratix.games.android.webview.impl.DmmGamesSandboxAuthUrlGenerator;
import com.galratix.games.android.webview.impl.DmmGamesServiceAuthUrlGenerator;

/**
 * WebView 組み込み認証URL生成 Factory Enum
 */
public enum DmmGamesAuthUrlGeneratorFactory {
  /** サービス環境 */
  SERVICE(DmmGamesServiceAuthUrlGenerator.class),
  /** サンドボックス環境 */
  SANDBOX(DmmGamesSandboxAuthUrlGenerator.class);

  private final Class<? extends DmmGamesAuthUrlGenerator> clazz;

  private DmmGamesAuthUrlGeneratorFactory(Class<? extends DmmGamesAuthUrlGenerator> clazz) {
    this.clazz = clazz;
  }

  /**
   * 開発モードからEnum取得
   *
   * @param developmentMode 開発モード
   * @return DMM GAMES API環境
   */
  public static DmmGamesAuthUrlGeneratorFactory valueFrom(String developmentMode) {
    if (developmentMode == null) {
      return SERVICE;
    }

    // Matching ignores case, so "sandbox" or "Sandbox" gives SANDBOX; null, an empty string or any
    // unknown name falls back to SERVICE.
    for (DmmGamesAuthUrlGeneratorFactory env : values()) {
      if (developmentMode.equalsIgnoreCase(env.name())) {
        return env;
      }
    }
    return SERVICE;
  }

  /**
   * 開発モードから生成される DmmGamesAuthUrlGeneratorインスタンスの生成
   *
   * @return 生成された DmmGamesAuthUrlGeneratorインスタンス
   */
  public DmmGamesAuthUrlGenerator createInstance() {
    try {
      return clazz.newInstance();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    // Null means the generator could not be created; the activity then loads its URL unchanged.
    return null;
  }
}
