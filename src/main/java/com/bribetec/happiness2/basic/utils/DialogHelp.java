package com.bribetec.happiness2.basic.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialogs the screens share.
 */
public class DialogHelp {

    /** A spinning wait dialog with the message, not yet shown. */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        return waitDialog;
    }
}
