/*
 * Bridge object that a page calls with a command name and a JSON string. The owning activity fills
 * the map through getCommandMap; executeCommand looks the name up, parses the JSON with Gson into
 * a Map and runs the handler, while unknown names are only logged.
 */
package com.galratix.games.android.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.galratix.games.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Javascriptから受け取ったCallBackを実装するクラスです
 */
public class DmmGamesJavascriptInterface {
  /** JSONパーサ */
  private static final Gson GSON = new Gson();

  /** コマンドマップ */
  private Map<String, DmmGamesJavascriptInterfaceCommand> commandMap = new HashMap<>();

  @JavascriptInterface
  public void executeCommand(final String command, final String json) {
    DmmGamesJavascriptInterfaceCommand buffCommand = commandMap.get(command);
    Log.debug().println("Javascript Command: " + command);
    Log.debug().println("Javascript json: " + json);

    if (buffCommand != null) {
      // Gson turns JSON numbers in this Map into Double values, e.g. 0 becomes 0.0.
      buffCommand.execute(command, GSON.fromJson(json, Map.class));
    }
  }

  /**
   * コマンドマップの取得
   * 
   * @return コマンドマップ
   */
  Map<String, DmmGamesJavascriptInterfaceCommand> getCommandMap() {
    return commandMap;
  }
}
