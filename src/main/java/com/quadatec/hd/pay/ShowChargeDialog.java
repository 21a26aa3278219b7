/*
 * Asks the user to confirm a charge before paying. It keeps the ids, per-asset prices and total
 * built by AuthChargeTask, shows the total in an alert that cannot be dismissed by back or outside
 * touch, and on confirm starts a PayChargeTask whose result reaches the same Handler.
 */
package com.quadatec.hd.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;

/**
 * ShowChargeDialog 显示是否扣费
 */
public class ShowChargeDialog {
    private Context context;
    private SuperVodHDApplication application;
    private Handler handler;
    private int totalPrice;//总费用
    private String assetId;//媒资ID
    private String price;//相应媒资的费用

    public ShowChargeDialog(Context context, SuperVodHDApplication application, Handler handler, String assetId, String price, int totalPrice) {
        this.context = context;
        this.application = application;
        this.handler = handler;
        this.assetId = assetId;
        this.price = price;
        this.totalPrice = totalPrice;
    }

    public void show() {
        AlertDialog.Builder bd = new AlertDialog.Builder(context);
        bd.setTitle(R.string.tip);
        // The integer total is divided by 100.0 and inserted into the detail_txt_price format; 250
        // becomes 2.5, and the format string decides how it is shown.
        bd.setMessage(String.format(context.getString(R.string.detail_txt_price), Double.valueOf(totalPrice / 100.0)));
        bd.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task on each confirm, since an AsyncTask can be executed only once; ids
                // and prices arrive as params[0] and params[1].
                new PayChargeTask(context, handler, application).execute(new String[]{assetId, price});
            }
        });
        bd.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the handler receives no message about it.
                dialog.dismiss();
            }
        });
        // Back key and outside touches do not close the dialog, so the user must pick confirm or
        // cancel.
        bd.setCancelable(false);
        bd.show();
    }
}
