package com.galratix.games.android.webview;

import java.util.Map;

/**
 * JavaScriptから呼び出されるコマンドを実装するクラス
 */
public interface DmmGamesJavascriptInterfaceCommand {
  /**
   * コマンド実行
   *
   * @param jsCommandName コマンド名
   * @param parameters パラメータ
   */
  void execute(String jsCommandName, Map<String, Object> parameters);
}
