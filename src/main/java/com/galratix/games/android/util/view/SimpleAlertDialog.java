package com.galratix.games.android.util.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galratix.games.android.util.R;

/**
 * An alert dialog which has a single selection item.
 */
public class SimpleAlertDialog {

	/**
	 * Callback called when the AlertDialog is closed.
	 */
	public interface OnCloseCallback {

		/**
		 * Callback called when the AlertDialog is closed.
		 */
		public void onClose();
	}
	
	/**
	 * Title, body and label are fixed at construction; show() may be called again with the same
	 * text.
	 */
	private final String title;
	private final String body;
	private final String buttonLabel;
	
	private OnCloseCallback onCloseCallback;
	
    private final String positiveButtonLabel;
    /**
     * Each callback is cleared after its first call, so later calls are ignored.
     */
    private OnCloseCallback onPositiveButtonCallback = null;

    
	/**
	 * Constructor.
	 * 
	 * @param title              Title name
	 * @param body               Body name
	 * @param buttonLabel        Button label name
	 * @param callback           The callback
	 */
	public SimpleAlertDialog(String title, String body, String buttonLabel, OnCloseCallback callback)
	{
        this(title, body, buttonLabel, callback, null, null);
    }

    /**
     * Constructor.
     *
     * @param title                   Title name
     * @param body                    Body name
     * @param buttonLabel             Button label name
     *
     * @param callback                The callback
     * @param positiveButtonLabel     The positive button label name
     * @param positiveButtonCallback  The positive button callback
     */
    public SimpleAlertDialog(String title, String body, String buttonLabel,
    		OnCloseCallback callback, String positiveButtonLabel, OnCloseCallback positiveButtonCallback)
    {
    	this.title = title;
    	this.body = body;
    	this.buttonLabel = buttonLabel;
    	
    	this.onCloseCallback = callback;
    	
    	this.positiveButtonLabel = positiveButtonLabel;
    	this.onPositiveButtonCallback = positiveButtonCallback;
    }

	/**
	 * The closing process of the dialog.
	 * Callback to seen from the outside call only once.
	 */
	private synchronized void sendCloseCallback()
	{
		// Null after the first close or positive call, so cancel after a click does nothing.
		if(onCloseCallback == null)
		{
			return;
		}
		//Prevent call once more.
		OnCloseCallback closeCallback = onCloseCallback; 
		onCloseCallback = null;
		// Clearing both callbacks makes the close and positive outcomes mutually exclusive.
		onPositiveButtonCallback = null;
		
		closeCallback.onClose();
	}

    /**
     * The closing process of the positive button callback.
     * Callback to seen from the outside call only once.
     */
    private synchronized void sendPositiveCallback() {
        if (onPositiveButtonCallback == null) {
            return;
        }
        //Prevent call once more.
        OnCloseCallback closePositiveButtonCallback = onPositiveButtonCallback;

        onPositiveButtonCallback = null;
        // Clears the close callback too, so a cancel that follows a positive click is not
        // reported.
        onCloseCallback = null;

        closePositiveButtonCallback.onClose();
    }
    
	 /**
     * Shows the dialog.
     * 
     * @param context
     */
    public void show(Context context) {
    	
        // Uses the library theme from the util R class, not the host app's theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_SimpleAlertDialog);
    	
        builder.setTitle(title);
        builder.setMessage(body);

        // With a positive label, the plain button moves to the negative position.
        String label = buttonLabel;
        DialogInterface.OnClickListener listener = onCloseListener;
        // Without a positive label only one button is shown, in the positive position, bound to
        // the close callback.
        if (positiveButtonLabel != null) {
            builder.setNegativeButton(label, listener);
            label = positiveButtonLabel;
            listener = onPositiveListener;
        }

        builder.setPositiveButton(label, listener);
        // Back or outside-touch dismissal reports through the close callback, just as the plain
        // button does.
        builder.setOnCancelListener(onCancelListener);
        builder.show();
    }
    
    /**
     * Callback to be called when you select the button.
     */
    private final DialogInterface.OnClickListener onCloseListener = new DialogInterface.OnClickListener() {

		@Override
        public void onClick( DialogInterface dialog, int which ) 
		{
			// The callback runs before dismiss, so it fires even if dismissing throws.
			sendCloseCallback();
			dialog.dismiss();
		}

	};

	/**
	 * Callback to be called when the cancel.
	 */
	private final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel( DialogInterface dialog ) 
		{
			sendCloseCallback();
			dialog.dismiss();
		}
	};

    /**
     * Callback to be called when you select the positive button.
     */
    private final DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendPositiveCallback();
            dialog.dismiss();
        }

    };

}
