/*
 * Shows a warning dialog with one button. The constructor keeps the context and message, and each
 * show call builds a new AlertDialog with the tip title and the warning icon.
 */
package com.quadatec.hd.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadatec.hd.activity.R;

/**
 * AlertMessage 提示框，只有一个确定按钮
 */
public class AlertMessage {
    private Context context;
    private String message;

    public AlertMessage(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show() {
        AlertDialog.Builder bd = new AlertDialog.Builder(context);
        bd.setTitle(R.string.tip);
        bd.setIcon(R.drawable.alert_wanring);
        bd.setMessage(message);
        bd.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button only closes the dialog; nothing else reacts to the choice.
                dialog.dismiss();
            }
        });
        bd.show();
    }
}
