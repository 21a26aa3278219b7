/*
 * Checks on a background thread whether one or more assets must be paid for, then drives the
 * payment flow on the UI thread. The caller passes comma-separated asset ids as the first
 * parameter; doInBackground sends the whole string to the auth URL and keeps the parsed AuthCharge
 * list, returning 1 on success and 0 with an error text on any exception. onPostExecute reports to
 * the optional Handler with codes 0, 1, 2 or 4, and when any asset still needs payment opens
 * ShowChargeDialog, whose confirm button runs PayChargeTask.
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
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AuthChargeTask
 *
 * 获得媒资收费鉴权的任务.
 */
public class AuthChargeTask extends AsyncTask<String, Void, Integer> {

    private Context context;

    private ProgressDialog progressDialog;

    private Handler handler;

    private String errorString;

    private SuperVodHDApplication application;

    /**媒资ID**/
    private String assetId;
    private String[] ids;
    /**媒资收费鉴权集合**/
    private List<AuthCharge> authChargeList;
    
    /**
     * When true, a successful reply goes straight to the handler as code 4 and no payment check or
     * dialog follows.
     */
    private boolean getCharge = false;

    /**
     * Leaves getCharge false, so a successful reply goes through the payment check.
     */
    public AuthChargeTask(Context context, Handler handler, SuperVodHDApplication application) {
        this.context = context;
        this.handler = handler;
        this.application = application;
    }

    public AuthChargeTask(Context context, Handler handler, SuperVodHDApplication application, boolean isCharge) {
        this.context = context;
        this.handler = handler;
        this.application = application;
        this.getCharge = isCharge;
    }

    @Override
    protected void onPreExecute() {
        // Dialog.initProgress receives the current field, null on a fresh task, and the dialog it
        // returns stays up until onPostExecute closes it.
        progressDialog = Dialog.initProgress(progressDialog, context);
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        assetId = params[0];
        // ids keeps each id in request order so onPostExecute can pair the i-th AuthCharge with
        // ids[i]; "a,b,c" gives three ids.
        ids = assetId.split(",");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // The request carries the full comma-separated string, not the split ids.
            map.put("assetId", assetId);
            Type classType = new TypeToken<List<AuthCharge>>(){}.getType();
            // The download result is cast unchecked to the list type that the Gson TypeToken
            // describes.
            authChargeList = (List<AuthCharge>)application.downloadInstance.download(
                    application.url_asset_auth, map, HttpRequestType.Get, classType);

        } catch (Exception e) {
            // Any failure, from the network or from parsing, becomes display text here and is
            // reported as result 0.
            errorString = application.errorCodeInstance.getErrorString(e);
            return 0;
        }

        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is closed and released only if still showing, before any alert or charge
        // dialog below appears.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        String needPayAssetId = "";
        String price = "";
        int totalPrice = 0;

        switch (result) {
            // Failure: the handler, if any, gets code 0 with the error text, and the user also
            // sees it in an AlertMessage.
            case 0:
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = errorString;
                    handler.sendMessage(message);
                }

                AlertMessage alertBox = new AlertMessage(context, errorString);
                alertBox.show();

                break;
            case 1:
                // Charge-query mode ends here after handing the raw list to the handler.
                if(getCharge){
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        message.obj = authChargeList;
                        handler.sendMessage(message);
                    }
                    break;
                }

                // An empty or missing list ends the method with no message to the handler and no
                // dialog.
                if (null == authChargeList || authChargeList.size() <= 0) {
                    return;
                }

                // Collect the assets that still need payment, with their prices
                int len = authChargeList.size();
                for(int i = 0; i < len; i++){
                   AuthCharge authCharge = authChargeList.get(i);
                   // An entry needs payment only with no state code (null or empty) and a positive
                   // price, and it is matched to ids[i] by position, so the reply must list
                   // entries in id order. Example: ids a,b,c with entries ("", 300), ("x", 500),
                   // (null, 200) give needPayAssetId "a,c,", price "300,200," and totalPrice 500.
                   if (null != authCharge) {
                       String stateCode = authCharge.getStateCode();
                       if (stateCode == null || stateCode.equals("")) {
                           if (authCharge.getPrice() > 0) {
                               needPayAssetId += ids[i] + ",";
                               price += authCharge.getPrice() + ",";
                               totalPrice = totalPrice + authCharge.getPrice();
                           }
                       }
                   }
                }

                // Nothing to pay sends code 1 with the list; otherwise code 2 is sent before the
                // charge dialog opens.
                if(needPayAssetId.equals("") || price.equals("")){
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = authChargeList;
                        handler.sendMessage(message);
                    }
                }else{
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = authChargeList;
                        handler.sendMessage(message);
                    }

                    // Drops the trailing comma from each joined string, so "a,c," becomes "a,c";
                    // both hold at least one entry here, so the length never drops below zero.
                    needPayAssetId = needPayAssetId.substring(0,needPayAssetId.length() - 1);
                    price = price.substring(0,price.length() - 1);
                    // The dialog receives the trimmed ids and prices in matching order plus the
                    // summed total.
                    ShowChargeDialog showChargeDialog = new ShowChargeDialog(
                            context, application, handler, needPayAssetId, price, totalPrice);
                    showChargeDialog.show();
                }

                break;
        }
    }

}
