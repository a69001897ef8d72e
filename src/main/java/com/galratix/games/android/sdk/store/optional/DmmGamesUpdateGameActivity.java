/*
 * Activity that sends the user to this game's detail page in the games store app. On creation it
 * first checks for the store SDK singleton; if it is missing, it logs the error and shows an alert
 * dialog whose close callback finishes the activity. Otherwise it reads the SDK settings: sandbox
 * mode gets its own layout. Outside sandbox mode, if the store app is installed, it launches that
 * app's detail intent.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.error.OptionalStoreUpdateError;
import com.galratix.games.android.sdk.store.optional.internal.R;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesUpdateGameActivity extends Activity {

    /**
     * One callback is shared by every error dialog, so closing it ends the activity; the error
     * path in onCreate sets no content view.
     */
    private final SimpleAlertDialog.OnCloseCallback errorDialogCallback = new SimpleAlertDialog.OnCloseCallback() {
        @Override
        public void onClose() {
            finish();
        }
    };

    private void showErrorDialog(OptionalStoreUpdateError error) {
        // A null error shows no dialog, so the activity stays open with nothing to close it.
        if (error == null) {
            return;
        }

        String title = getString(R.string.error_optional_dialog_title);
        String message = error.getErrorMessage(getApplicationContext());
        String buttonTitle = getString(R.string.error_optional_close_button_label);

        SimpleAlertDialog dialog = new SimpleAlertDialog(title, message, buttonTitle, errorDialogCallback);
        dialog.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set no title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        if(sdk == null) {
            // Code 90000 is sent to usage logging before the dialog is shown, and the return skips
            // all layout setup.
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_ACTIVITY.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_ACTIVITY);
            return;
        }

        DmmGamesSdkSetting setting = sdk.getSettings();
        // Sandbox mode stops here with its own layout, before the store app is looked for.
        if(setting.getDevelopmentMode() == DevelopmentMode.SANDBOX) {
            setContentView(R.layout.activity_update_sandbox);
            return;
        }

        if(DmmGamesAndroidStoreUtil.isGamesStoreInstalled(getApplicationContext())) {
            // The intent is built from the SDK's adult flag and the configured app id; setFlags
            // replaces any flags it had with FLAG_ACTIVITY_NEW_TASK.
            Intent intent =  DmmGamesAndroidStoreUtil.getGameDetailIntent(getApplicationContext(), sdk.isAdult(), setting.getAppId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        // Reached when the store app is not installed, and also after finish() in the branch
        // above, since that branch does not return.
        setContentView(R.layout.activity_update);
    }
}
