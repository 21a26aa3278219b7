/*
 * Places a pre-order for the assets the user confirmed in ShowChargeDialog. params[0] holds
 * comma-separated asset ids and params[1] their prices in the same order, both sent as request
 * parameters to the pay URL. The parsed PayCharge list goes to the optional Handler as code 3; on
 * failure the handler gets code 0 with the error text and an AlertMessage shows it.
 */
package com.quadatec.hd.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PayChargeTask
 *
 * 预订单的任务.
 */
public class PayChargeTask extends AsyncTask<String, Void, Integer> {

    private Context context;

    private ProgressDialog progressDialog;

    private Handler handler;

    private String errorString;

    private SuperVodHDApplication application;

    /**媒资ID**/
    private String assetId;

    /**媒资价格**/
    private String price;

    private List<PayCharge> paychargeList;

    public PayChargeTask(Context context, Handler handler, SuperVodHDApplication application) {
        this.context = context;
        this.handler = handler;
        this.application = application;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = Dialog.initProgress(progressDialog, context);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Both parameters are required; ShowChargeDialog passes them as {assetId, price}, for
        // example "a,c" and "300,200".
        assetId = params[0];
        price = params[1];
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("assetId", assetId);
        map.put("price", price);

        try {
            Type classType = new TypeToken<List<PayCharge>>() {
            }.getType();
            // Unchecked cast of the download result to the TypeToken's list type; any exception
            // becomes error text below and the result 0.
            paychargeList = (List<PayCharge>) application.downloadInstance.download(
                    application.url_asset_pay, map, HttpRequestType.Get, classType);

        } catch (Exception e) {
            errorString = application.errorCodeInstance.getErrorString(e);
            return 0;
        }

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Closes the progress dialog only if still showing; unlike AuthChargeTask the field keeps
        // its reference.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (result == 1) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 3;
                message.obj = paychargeList;
                handler.sendMessage(message);
            }
        } else {
            // Failure reaches the user two ways: code 0 with the error text to the handler and an
            // AlertMessage on screen.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = errorString;
                handler.sendMessage(message);
            }


            AlertMessage alertBox = new AlertMessage(context, errorString);
            alertBox.show();
        }
    }

}
