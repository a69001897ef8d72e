/*
 * Shows a Maintenance record as a modal dialog with a title, an HTML message with clickable links,
 * and a close button. newInstance stores the record both in a field and in the fragment arguments.
 * onCreate restores it from the arguments when the field is empty, as happens after the system
 * recreates the fragment. onCreateView inflates the layout and fills it through setupView, and
 * onStart caps the window width on wide displays. Pressing the button dismisses the dialog and
 * passes the record to the OnCloseCallback. That callback lives only in a field, so a recreated
 * fragment has none and its button just dismisses.
 */
package com.galratix.games.android.maintenance;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galratix.games.android.util.view.ViewUtil;
import com.galratix.games.api.store.MaintenanceInfoModel.Maintenance;
import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

public class DmmGamesMaintenanceDialogFragment extends DialogFragment {
    /**
     * The width cap is in density-independent pixels and is converted to pixels only when it is
     * applied.
     */
    private static final int DIALOG_MAX_WIDTH_DP = 380;
    private static final String ARG_MAINTENANCE = "maintenance";
    private Maintenance maintenance;
    private OnCloseCallback closeCallback;

    private synchronized OnCloseCallback getCallback() {
        return closeCallback;
    }

    /**
     * Returns null once the fragment is detached; the display-width helpers are handed this value
     * as is.
     */
    private Context getContextForPrivate() {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        return activity.getApplicationContext();
    }

    public static DmmGamesMaintenanceDialogFragment newInstance(final Maintenance maintenance) {
        final DmmGamesMaintenanceDialogFragment result = new DmmGamesMaintenanceDialogFragment();
        result.maintenance = maintenance;
        // Kept in the arguments too, so a fragment that the system recreates shows it again.
        final Bundle args = new Bundle();
        args.putSerializable(ARG_MAINTENANCE, maintenance);
        result.setArguments(args);
        return result;
    }

    private View setupView(final View view) {
        if (view == null) {
            return null;
        }

        {
            final TextView title = (TextView) view.findViewById(R.id.maintenance_title);
            final String text = maintenance.getTitle();
            // A null or empty title falls back to the default title string.
            title.setText(StringUtil.isEmpty(text) ? getString(R.string.maintenance_dialog_default_title) : text);
        }

        {
            final TextView message = (TextView) view.findViewById(R.id.maintenance_message);
            // Entity-escaped angle brackets are turned back into tags before parsing; for example,
            // "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and renders bold.
            final String html = maintenance.getDescription().replace("&lt;", "<").replace("&gt;", ">");
            message.setText(Html.fromHtml(html));
            // Without this movement method, links rendered by Html.fromHtml would show but not
            // respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        {
            final View button = view.findViewById(R.id.maintenance_button);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog is dismissed before the callback runs, so it closes even if the
                    // callback throws.
                    final Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    final OnCloseCallback callback = getCallback();
                    if (callback != null) {
                        // A throwing callback is logged instead of propagating out of the click
                        // handler on the UI thread.
                        try {
                            callback.onClose(maintenance);
                        } catch (Throwable e) { // NOSONAR
                            e.printStackTrace(Log.err());
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (maintenance == null) {
            // After recreation the field starts empty, so the record comes back from the arguments
            // that newInstance set.
            maintenance = (Maintenance) getArguments().getSerializable(ARG_MAINTENANCE);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The platform title bar is removed because the layout has its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes the dialog, which leaves the button as
        // the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return setupView(inflater.inflate(R.layout.dialog_maintenance, container, false));
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // For example, on a 411 dp wide display the window is 380 dp, converted to pixels, while
        // on a 360 dp display it fills the width; the height always wraps the content.
        final int displayWidth = ViewUtil.getDisplayWidthDp(getContextForPrivate());
        if (displayWidth > DIALOG_MAX_WIDTH_DP) {
            window.setLayout(ViewUtil.convertDp2Px(getContextForPrivate(), DIALOG_MAX_WIDTH_DP), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public synchronized void setOnCloseCallback(final OnCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public interface OnCloseCallback {
        void onClose(Maintenance maintenance);
    }
}
