/*
 * Stand-in for androidx.appcompat's AppCompatActivity (not served here): only the members the
 * code calls, on the platform Activity and its own action bar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** The action bar's up button: back to the parent activity, if the manifest names one. */
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    public boolean onSupportNavigateUp() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent == null) {
            return false;
        }
        // Unlike AppCompat, this never rebuilds the task stack when up leaves the app's task.
        navigateUpTo(upIntent);
        return true;
    }
}
