/*
 * Shows a page in a WebView, driven by Intent extras that carry the title, IDs, URL, development
 * mode, timeout and SDK version. onCreate reads those extras, wires the views, registers the
 * "close" and "setUserId" JavaScript commands, sets cookies, lets the mode's generator rewrite the
 * URL and loads it with custom headers. DmmWebViewClient keeps in-domain navigation inside the
 * view with the same headers, opens other links externally and runs a per-page timer that shows
 * the error page. The page ends the activity through "close", whose parameters become the result
 * extras and decide RESULT_OK or RESULT_CANCELED.
 */
package com.galratix.games.android.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;
import com.galratix.games.android.webview.cookie.factory.DmmGamesAndroidWebViewCookieFactory;
import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * DMM GAMES WebView Activity
 */
 public class DmmGamesWebViewActivity extends Activity {
  /** ページタイトル Bundle KEY */
  public static final String BUNDLE_KEY_PAGE_TITLE = "bundlePageTitle";
  /** ユニークID Bundle KEY */
  public static final String BUNDLE_KEY_UNIQUE_ID = "bundleUniqueId";
  /** セキュアID Bundle KEY */
  public static final String BUNDLE_KEY_SECURE_ID = "bundleSecureId";
  /** ページURL Bundle KEY */
  public static final String BUNDLE_KEY_PAGE_URL = "bundlePageUrl";
  /** 開発モード Bundle KEY */
  public static final String BUNDLE_KEY_DEVELOPMENT_MODE = "bundleDevelopmentMode";
  /** タイムアウト(ミリ秒) Bundle KEY */
  public static final String BUNDLE_KEY_TIMEOUT_MILLIS = "bundleTimeoutMillis";
  /** SDKバージョン Bundle KEY */
  public static final String BUNDLE_KEY_SDK_VERSION = "bundleSdkVersion";
  /** DMM GAMES スマートフォン アプリ カスタムヘッダ */
  public static final String CUSTOM_HEADER_KEY = "NATIVE_APP_TYPE";
  /** DMM GAMES スマートフォン アプリ カスタムヘッダ キー */
  public static final String CUSTOM_HEADER_SP_KEY = "SMARTPHONE_APP";
  /** DMM GAMES スマートフォン アプリ カスタムヘッダ 値 */
  public static final String CUSTOM_HEADER_SP_VALUE = "DMM-APP";
  /** WebView内で表示するドメイン (dmm.com / dmm.co.jp / dmm-corp.com / galratix.com / galratix.co.jp とそのサブドメイン) のURLパターン */
  private static final Pattern STORE_DOMAIN_URL_PATTERN =
      Pattern.compile("^(http|https)://([a-zA-Z0-9-]+\\.)*(dmm\\.com|dmm\\.co\\.jp|dmm-corp\\.com|galratix\\.com|galratix\\.co\\.jp)(/.*)?$");

  /** プログレスバーのルート要素 */
  private ProgressBar progressBar;
  /** WebView */
  private WebView webView;
  /** Javascriptインターフェース */
  private DmmGamesJavascriptInterface javascriptInterface = new DmmGamesJavascriptInterface();
  /** タイトル */
  private String title;
  /** ユニークID */
  private String uniqueId;
  /** セキュアID */
  private String secureId;
  /** URL */
  private String url;
  /** 開発モード */
  private String developmentMode;
  /** タイムアウト(ミリ秒) */
  private Long timeoutMillis;
  /** SDK バージョン */
  private String sdkVersion;
  /** タイムアウトフラグ */
  private boolean timeout = false;
  /** タイムアウトハンドラー */
  private Handler timeoutHandler;
  /** Cookieマネージャ */
  private DmmGamesAndroidWebViewCookieManager cookieManager;
  /** ユーザID設定 コールバック */
  private static volatile DmmGamesSetUserIdCallback setUserIdCallback;

  @Override
  public void onBackPressed() {
    // Back first walks the WebView's own history; the activity closes only when there is no page
    // to return to.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must come before setContentView, since window features cannot be requested once content
    // is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Extras are read first because setTitle and the cookie and URL steps below use them.
    getBundleInfo(getIntent());
    setContentView(R.layout.activity_webview);
    setTitle(title);
    // Timer for page-load timeouts on the main thread; onPageStarted posts to it and onDestroy
    // empties it.
    timeoutHandler = new Handler(Looper.getMainLooper());
    View btnClose = findViewById(R.id.btn_close);
    btnClose.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Closing with the button reports RESULT_CANCELED with no extras.
        DmmGamesWebViewActivity.this.setResult(RESULT_CANCELED);
        finish();
      }
    });
    findViewById(R.id.web_view_error_button_reload).setOnClickListener(reloadButtonClick);

    webView = (WebView) findViewById(R.id.web_view);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(newWebViewClient());
    webView.setWebChromeClient(newWebChromeClient());
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Consuming the long press keeps the WebView's default long-press handling from running.
        return true;
      }
    });
    webView.setVerticalScrollbarOverlay(true);

    // The page reaches the bridge as the object "dmm", e.g. dmm.executeCommand("close", "{...}").
    webView.addJavascriptInterface(javascriptInterface, "dmm");
    javascriptInterface.getCommandMap().put("close", new DmmGamesJavascriptInterfaceCommand() {
      @Override
      public void execute(String jsCommandName, Map<String, Object> parameters) {
        onCloseCommand(parameters);
      }
    });

    javascriptInterface.getCommandMap().put("setUserId", new DmmGamesJavascriptInterfaceCommand() {
      @Override
      public void execute(String jsCommandName, Map<String, Object> parameters) {
        // Parameters come from Gson, so a numeric user_id arrives as a Double and its text has a
        // decimal part, e.g. 123 becomes "123.0".
        String user_id = objectAsString(parameters.get("user_id"));
        // Only a non-empty id fires the callback; history and cache are cleared in either case.
        if (user_id != null && !StringUtil.isEmpty(user_id)) {
          callSetUserIdCallback(user_id);
        }
        final WebView view = webView;
        // JavaScript bridge calls run off the UI thread, so the WebView calls are posted to it;
        // the field is copied into a final local for the lambda.
        runOnUiThread(() -> {
          if (view != null) {
            try {
              view.clearHistory();
              view.clearCache(true);
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        });
      }
    });

    progressBar = (ProgressBar) findViewById(R.id.title_progress);

    Button button = (Button) findViewById(R.id.web_view_error_button_reload);
    // This listener replaces reloadButtonClick, which was registered on the same button above;
    // both hide the error page and reload.
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        findViewById(R.id.web_view_error_page).setVisibility(View.GONE);
        try {
          webView.clearView();
        } catch (Exception e) {
          e.printStackTrace();
        }
        webView.reload();
      }
    });

    if (savedInstanceState != null) {
      // Restores the WebView's saved state; the URL below is still loaded afterwards.
      webView.restoreState(savedInstanceState);
    }

    // The cookie manager is chosen by development mode, and the IDs are set as cookies before the
    // first load.
    cookieManager = DmmGamesAndroidWebViewCookieFactory.getCookieManager(developmentMode);
    cookieManager.setCookie(getApplicationContext(), uniqueId, secureId);

    // The auth generator may rewrite the URL; if it cannot be created, the URL from the Intent is
    // loaded as is, with the custom headers.
    final DmmGamesAuthUrlGenerator authUrlGenerator = DmmGamesAuthUrlGeneratorFactory.valueFrom(developmentMode).createInstance();
    if (authUrlGenerator != null) {
      url = authUrlGenerator.generateAuthUrl(url);
    }
    webView.loadUrl(url, getCustomHeader());
  }

  @Override
  protected void onDestroy() {
    // 破棄後にタイムアウト処理が画面へ触れないよう、保留中の処理を取り除く
    timeoutHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * WebView 生成 WebViewClientを処理 アプリ内遷移処理
   *
   * @return WebViewClient
   */
  protected WebViewClient newWebViewClient() {
    return new DmmWebViewClient();
  }

  /**
   * WebChromeClient 生成
   *
   * @return WebChromeClient
   */
  protected WebChromeClient newWebChromeClient() {
    return new DmmWebChromeClient();
  }

  /**
   * Javascriptインターフェースの取得
   *
   * @return Javascriptインターフェース
   */
  protected DmmGamesJavascriptInterface getJavascriptInterface() {
    return javascriptInterface;
  }

  /**
   * プログレスバーのルート要素の取得
   *
   * @return プログレスバーのルート要素
   */
  protected ProgressBar getProgressBar() {
    return progressBar;
  }

  /**
   * A null Intent leaves every field null, including timeoutMillis; otherwise a missing timeout
   * extra becomes -1, which disables the timer.
   */
  private void getBundleInfo(Intent intent) {
    if (intent == null) {
      return;
    }
    title = intent.getStringExtra(BUNDLE_KEY_PAGE_TITLE);
    uniqueId = intent.getStringExtra(BUNDLE_KEY_UNIQUE_ID);
    secureId = intent.getStringExtra(BUNDLE_KEY_SECURE_ID);
    url = intent.getStringExtra(BUNDLE_KEY_PAGE_URL);
    developmentMode = intent.getStringExtra(BUNDLE_KEY_DEVELOPMENT_MODE);
    timeoutMillis = intent.getLongExtra(BUNDLE_KEY_TIMEOUT_MILLIS, -1);
    sdkVersion = intent.getStringExtra(BUNDLE_KEY_SDK_VERSION);
  }

  /**
   * カスタムヘッダ取得
   *
   * @return カスタムヘッダ
   */
  private Map<String, String> getCustomHeader() {
    // OSバージョン・ロケール
    String osVersion = Build.VERSION.RELEASE;
    // The locale text follows Locale.toString, e.g. ja_JP; a missing SDK version is appended as
    // "null".
    String locale = Locale.getDefault().toString();
    // 形式＞　DMMSDK DMM GAMES Android SDK <Version> Android <OS Version> <Locale>
    // 例＞　DMMSDK DMM GAMES Android SDK 1.0.0 Android 4.3 ja_JP
    StringBuilder ua = new StringBuilder();
    ua.append("DMMSDK");
    ua.append(" ");
    ua.append(BuildConfig.SDK_NAME);
    ua.append(" ");
    ua.append(sdkVersion);
    ua.append(" ");
    ua.append("Android");
    ua.append(" ");
    ua.append(osVersion);
    ua.append(" ");
    ua.append(locale);
    Map<String, String> headers = new HashMap<>();
    // These headers go with the first load and again with each in-domain navigation from
    // shouldOverrideUrlLoading.
    headers.put(CUSTOM_HEADER_KEY, ua.toString());
    headers.put(CUSTOM_HEADER_SP_KEY, CUSTOM_HEADER_SP_VALUE);
    return headers;
  }

  /**
   * WebView内でWebViewClientを生成 アプリ内遷移処理
   */
  protected class DmmWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.debug().println("DmmWebViewClient#WebView Finish");
      getProgressBar().setVisibility(View.GONE);
      // Clearing the flag makes a pending timeout runnable do nothing when it fires.
      timeout = false;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      getProgressBar().setVisibility(View.VISIBLE);
      // The flag stays true until onPageFinished; each new page start cancels the previous timer,
      // so only the latest page is timed.
      timeout = true;
      if (isWebViewTimeoutEnable()) {
        timeoutHandler.removeCallbacksAndMessages(null);
        // With timeoutMillis 3000, the error page appears 3 seconds after the page starts unless
        // onPageFinished clears the flag first.
        timeoutHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            synchronized (DmmWebViewClient.this) {
              if (timeout) {
                try {
                  // Loading is stopped only when the view is this activity's web_view; the error
                  // page is shown in any case.
                  if (view.getId() == R.id.web_view) {
                    view.stopLoading();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }

                ((TextView) findViewById(R.id.web_view_error_title))
                    .setText(getResources().getString(R.string.web_view_error_title_timeout));

                ((TextView) findViewById(R.id.web_view_error_message))
                    .setText(getResources().getString(R.string.web_view_error_message_timeout));

                findViewById(R.id.web_view_error_page).setVisibility(View.VISIBLE);
              }
            }
          }
        }, timeoutMillis);
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // dmm.com / dmm.co.jp / dmm-corp.com / galratix.com / galratix.co.jp ドメイン以外の画面は外部ブラウザで表示する
      if (!STORE_DOMAIN_URL_PATTERN.matcher(url).matches()) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
          // 開けるアプリがない場合は何もしない
        }
        // Returning true keeps the WebView from loading the URL itself.
        return true;
      }
      // 遷移先もカスタムヘッダを設定して読み込む
      view.loadUrl(url, getCustomHeader());
      // Returning true after loadUrl stops the WebView from also loading the URL without the
      // headers.
      return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Errors only hide the progress bar and log the code and description; the error page is not
      // shown here.
      getProgressBar().setVisibility(View.GONE);
      StringBuilder message = new StringBuilder();
      message.append("WebView ERROR:");
      message.append(errorCode).append(" ").append(description);
      Log.debug().println(message.toString());
    }

  }

  /**
   * コンソールログ出力・読み込み進捗表示を行う WebChromeClient
   */
  protected class DmmWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      StringBuilder message = new StringBuilder();
      message.append(consoleMessage.sourceId()).append("[").append(consoleMessage.lineNumber()).append("]")
          .append(" ").append(consoleMessage.message());
      Log.debug().println(message.toString());
      // Returning true marks the message as handled, so WebView does not log it itself.
      return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
      super.onConsoleMessage(message, lineNumber, sourceID);
      StringBuilder log = new StringBuilder();
      log.append(sourceID).append("[").append(lineNumber).append("]").append(" ").append(message);
      Log.debug().println(log.toString());
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      // Progress runs from 0 to 100 and drives the title_progress bar.
      getProgressBar().setProgress(newProgress);
    }

  }

  /**
   * closeコマンド: パラメータを結果に設定して終了する
   *
   * @param json パラメータ
   */
  private void onCloseCommand(final Map<String, Object> json) {
    // Every parameter is copied as a string extra, so a caller reads e.g.
    // getStringExtra("response_code"); a null value stays null.
    Intent intent = new Intent();
    for (Map.Entry<String, Object> value : json.entrySet()) {
      intent.putExtra(value.getKey(), objectAsString(value.getValue()));
      Log.debug().println(value.getKey() + " -> " + value.getValue() + "[" + (value.getValue() == null ? null : value.getValue().getClass()) + "]");
    }
    // response_code wins over exit_code; an unknown response_code, or neither key, leaves the
    // result unchanged before finish.
    if (json.containsKey("response_code")) {
      switch (String.valueOf(json.get("response_code"))) {
      case "ok":
        setResult(RESULT_OK, intent);
        break;
      case "ng":
      case "cancel":
      case "error":
        setResult(RESULT_CANCELED, intent);
        break;
      default:
        break;
      }
    } else if (json.containsKey("exit_code")) {
      String exitCode = objectAsString(json.get("exit_code"));
      int value;
      try {
        // exit_code may be a Double from Gson, so it is parsed as a double and truncated: 0.0
        // gives 0 and RESULT_OK, 1.0 gives 1, and text that is not a number gives -1, and both of
        // those are canceled.
        value = Double.valueOf(Double.parseDouble(exitCode)).intValue();
      } catch (Throwable th) {
        th.printStackTrace();
        value = -1;
      }
      if (value == 0) {
        setResult(RESULT_OK, intent);
      } else {
        setResult(RESULT_CANCELED, intent);
      }
    }
    finish();
  }

  private boolean isWebViewTimeoutEnable() {
    // Zero or a negative value, including the -1 default, turns the page-load timeout off.
    return timeoutMillis > 0;
  }

  private String objectAsString(final Object obj) {
    return (obj == null) ? null : obj.toString();
  }

  /**
   * ユーザID設定時のコールバック設定 <br>
   * 設定通知後、コールバックは破棄されます。<br>
   * 
   * @param callback コールバック
   */
  public static synchronized void setSetUserIdCallback(final DmmGamesSetUserIdCallback callback) {
    // The field is static, so the callback outlives a single activity and is taken by the next
    // setUserId from any instance.
    setUserIdCallback = callback;
  }

  /**
   * One-shot: the callback is cleared after its first call, so a later setUserId fires none until
   * a new one is set.
   */
  private static synchronized void callSetUserIdCallback(String userId) {
    if (setUserIdCallback == null) {
      return;
    }
    setUserIdCallback.onSetUserId(userId);
    setUserIdCallback = null;
  }

  private final View.OnClickListener reloadButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (webView == null) {
        return;
      }
      findViewById(R.id.web_view_error_page).setVisibility(View.GONE);
      try {
        webView.clearView();
      } catch (Exception e) {
        e.printStackTrace();
      }
      webView.reload();
    }
  };

  /**
   * A null title leaves the layout's default text; this String overload is picked over
   * Activity.setTitle(CharSequence) for the call in onCreate.
   */
  private void setTitle(String title) {
    if (title == null) {
      return;
    }
    ((TextView) findViewById(R.id.txt_title)).setText(title);
  }
}
