/*
 * Sandbox login screen. The login button sends the entered ID and password through a single-thread
 * executor, and a background task waits for the reply. That task either shows an error or finishes
 * with RESULT_OK and the unique and secure IDs as extras. The close and back buttons finish with
 * RESULT_CANCELED. Saved ID, password and checkbox state are restored from private preferences on
 * create and written back only after a successful login.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galratix.games.auth.sandbox.SandboxLoginApi.Request;
import com.galratix.games.auth.sandbox.SandboxLoginApi.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * sandbox環境で動作させる場合のログイン画面
 */
public class DmmGamesSandboxAuthActivity extends Activity {

  /** 結果Intentのキー名：セキュアID */
  static final String BUNDLE_KEY_SECURE_ID = "sandboxSecureId";
  /** 結果Intentのキー名：ユニークID */
  static final String BUNDLE_KEY_UNIQUE_ID = "sandboxUniqueId";

  /** プリファレンス名称 */
  private static final String PREFERENCE_NAME = "sandbox_login";

  /** キー名：IDを保存するかどうか */
  private static final String PREF_NAME_SAVE_CHECK_BOX = "Save_User_ID_Check";
  /** キー名：ユーザID */
  private static final String PREF_NAME_USER_ID = "Saved_User_ID";
  /** キー名：パスワード */
  private static final String PREF_NAME_PASSWORD = "Saved_Password";

  /** 値：IDを保存するかどうかのデフォルト値 */
  private static final boolean PREF_SAVE_CHECK_DEFAULT_VALUE = false;
  /** 値：ユーザID */
  private static final String PREF_USER_ID_DEFAULT_VALUE = "";
  /** 値：パスワード */
  private static final String PREF_PASSWORD_DEFAULT_VALUE = "";

  /** ユーザIDフィールド */
  private EditText userIdField;
  /** パスワードフィールド */
  private EditText passwordField;
  /** ユーザIDチェックボックス */
  private CheckBox saveUserIdCheckBox;
  /** エラー表示テキスト */
  private TextView errorText;

  /**
   * 非同期処理に使うスレッドプール.
   */
  private ExecutorService executor;

  /** プログレスダイアログ */
  private ProgressDialog progress;

  /**
   * The sandbox helper turns RESULT_CANCELED into a failed authentication.
   */
  private OnClickListener onCloseButtonClick = new OnClickListener() {

    @Override
    public void onClick(View v) {
      setResult(RESULT_CANCELED);
      finish();
    }
  };

  private OnClickListener onLoginButtonClick = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // The dialog cannot be cancelled, so it stays up until LoginConnectProcedure dismisses it.
      progress.show();

      // Values are captured here on the UI thread; the background task works only with these
      // copies.
      final String userId = userIdField.getText().toString();
      final String password = passwordField.getText().toString();
      final boolean isChecked = saveUserIdCheckBox.isChecked();
      Request request = new Request(userId, password);
      Future<Response> response = request.execute(executor);

      // isChecked travels with the credentials, so the save choice applies to the values actually
      // submitted even if the box changes during the request.
      executor.submit(new LoginConnectProcedure(isChecked,
          userId,
          password,
          response));
    }
  };

  /** IDとPwが保存されていた場合はEditTextにセット */
  private void restoreSavedField() {

    String temp_userId, temp_password;
    final SharedPreferences pref =
        getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    // When the flag is unset, both fields are filled with empty strings instead of stored values.
    final boolean isCheckBox = pref.getBoolean(PREF_NAME_SAVE_CHECK_BOX, PREF_SAVE_CHECK_DEFAULT_VALUE);

    // SaveIDがチェック済の場合は設定する
    if (isCheckBox == true) {
      temp_userId = pref.getString(PREF_NAME_USER_ID, PREF_USER_ID_DEFAULT_VALUE);
      temp_password = pref.getString(PREF_NAME_PASSWORD, PREF_PASSWORD_DEFAULT_VALUE);
    } else {
      temp_userId = PREF_USER_ID_DEFAULT_VALUE;
      temp_password = PREF_PASSWORD_DEFAULT_VALUE;
    }

    saveUserIdCheckBox.setChecked(isCheckBox);
    userIdField.setText(temp_userId);
    passwordField.setText(temp_password);
  }

  /** 正常に認証された場合に、引数をSharedPreferenceに保存する */
  private void saveFieldToPreference(String userId, String password, boolean isChecked) {

    final SharedPreferences pref =
        getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = pref.edit();

    editor.putBoolean(PREF_NAME_SAVE_CHECK_BOX, isChecked);

    // Example: a successful login with the box unchecked stores false and two empty strings, so
    // the next restore shows empty fields.
    if (isChecked !=  true ) {
      // チェックが外れていた場合、IDとパスワードは消す
      userId = PREF_USER_ID_DEFAULT_VALUE;
      password = PREF_PASSWORD_DEFAULT_VALUE;
    }

    editor.putString(PREF_NAME_USER_ID, userId);
    editor.putString(PREF_NAME_PASSWORD, password);

    // commit writes synchronously, but the caller is LoginConnectProcedure on the executor thread,
    // not the UI thread.
    editor.commit();
  }

  /** エラーメッセージをUIスレッドで表示する */
  private void showErrorMessage(final int resId) {
    // Called from the executor thread, so the TextView change is posted to the UI thread.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        errorText.setText(resId);
      }
    });
  }

  /**
   * Backボタン押下時はキャンセル扱いとする
   */
  @Override
  public void onBackPressed() {
    // The result is set before super.onBackPressed finishes the activity, so the caller receives a
    // cancellation.
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // One thread serves the login request and the task waiting on it; it is shut down in
    // onDestroy.
    executor = Executors.newSingleThreadExecutor();
    setContentView(R.layout.sandbox_login);
    userIdField = (EditText) findViewById(R.id.loginId);
    passwordField = (EditText) findViewById(R.id.loginPassword);
    saveUserIdCheckBox = (CheckBox) findViewById(R.id.loginChkSaveId);

    errorText = (TextView) findViewById(R.id.loginAnnounce);
    ImageButton loginButton = (ImageButton) findViewById(R.id.loginButton);
    Button closeButton = (Button) findViewById(R.id.closebutton);
    loginButton.setOnClickListener(onLoginButtonClick);
    closeButton.setOnClickListener(onCloseButtonClick);
    progress = new ProgressDialog(this);
    progress.setCancelable(false);
    progress.setCanceledOnTouchOutside(false);
    progress.setMessage(getString(R.string.sandbox_dialog_msg_loading));
    // Runs after the view lookups, because it writes into the fields and the checkbox.
    restoreSavedField();
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
    // shutdown refuses new tasks but lets queued ones run.
    executor.shutdown();
    executor = null;
  }

  /**
   * Runs on the executor: waits for the login Future, checks network, HTTP status, server result
   * and entity in that order, then reports an error or returns the IDs.
   */
  private class LoginConnectProcedure implements Runnable {

    private boolean isChecked;
    private String userId;
    private String password;
    private Future<Response> response;

    public LoginConnectProcedure(boolean isChecked,
        String userId,
        String password,
        Future<Response> response) {

      this.isChecked = isChecked;
      this.userId = userId;
      this.password = password;
      this.response = response;
    }

    @Override
    public void run() {
      // The dialog is dismissed first, so each failure branch below only has to set the message
      // text.
      try {
        // プログレスダイアログはUIスレッドで閉じる
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            progress.dismiss();
          }
        });

        // Blocks the executor thread, not the UI thread; failures inside the request surface as
        // ExecutionException.
        Response res = response.get();

        if (res.getNetworkError() != null) {
          // ネットワークエラー
          showErrorMessage(R.string.error_network_message);
          return;
        }

        // Integer division groups codes by hundreds: 200 or 204 give 2 and pass, while 401 gives 4
        // and shows the login error.
        if (res.getHttpStatus() / 100 != 2) {
          // HTTPステータスが2xx以外
          showErrorMessage(R.string.sandbox_login_error);
          return;
        }

        Response.Model model = res.get();

        // A 2xx reply can still report a rejected login through its event result.
        if (model.isEventResult() == false) {
          // サーバ側で認証に失敗した場合
          showErrorMessage(R.string.sandbox_login_error);
          return;
        }

        Response.Model.Entity entity = model.getEntity();

        if (entity == null) {
          // 認証結果が含まれていない場合
          showErrorMessage(R.string.sandbox_login_error);

        } else {
          // IDとPWの保存
          saveFieldToPreference(userId, password, isChecked);

          // 認証結果を返して終了
          Intent intent = new Intent();
          // These keys are the ones DmmGamesSandboxAuthIntentHelper reads in handleActivityResult.
          intent.putExtra(BUNDLE_KEY_UNIQUE_ID, entity.getUniqueId());
          intent.putExtra(BUNDLE_KEY_SECURE_ID, entity.getSecureId());
          setResult(RESULT_OK, intent);
          finish();
        }
      } catch (ExecutionException e) {
        // Both exceptions show the generic login error and leave the screen open for another
        // attempt.
        e.printStackTrace();
        showErrorMessage(R.string.sandbox_login_error);
      } catch (InterruptedException e) {
        e.printStackTrace();
        showErrorMessage(R.string.sandbox_login_error);
      }
    }
  }
}
