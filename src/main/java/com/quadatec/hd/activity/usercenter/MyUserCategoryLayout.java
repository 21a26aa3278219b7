/*
 * Shows a subscriber's service-group tuning data (frequency, modulation, symbol rate and group
 * number) and lets the user submit a new group number. init must be called after the layout is
 * inflated, because it binds the child views and the application before anything else uses them. A
 * submit runs through network, empty-field, range and same-group checks, then a confirmation
 * dialog, then ModifyGroupTask. That task stops playback through the shared application proxy,
 * shows a progress dialog and sends the change to the RC server. On failure the task closes the
 * dialog itself; on success it leaves the dialog open until outside code calls modifyGroup or
 * dismissProgress.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.rcserver.response.ObtainGroup;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.utils.MD5;
import com.quadatec.hd.utils.Verify;

public class MyUserCategoryLayout extends LinearLayout {
    private Context mContext;
    private AlertDialog.Builder alertDialog;
    private SuperVodHDApplication application;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Group number from the last showCategoryInfo or modifyGroup call, used to reject a submit
     * that would change nothing; it is 0 until one of them runs.
     */
    private int currentGroup;

    TextView user_rate;
    TextView user_category_rate;
    TextView user_mode;
    TextView user_current_group;
    EditText user_importcategory;
    Button user_commit;

    private ViewFlipper vf;

    public MyUserCategoryLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyUserCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MyUserCategoryLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void init(Application application, Activity activity) {
        this.activity = activity;
        // Looks up the ViewFlipper in this layout's own children, so the layout XML must be
        // inflated before init runs.
        vf = (ViewFlipper) findViewById(R.id.uc_vp);
        alertDialog = new AlertDialog.Builder(mContext);
        this.application = (SuperVodHDApplication) application;

        initView();
    }

    private void initView() {
        user_rate = (TextView) findViewById(R.id.user_rate);
        user_category_rate = (TextView) findViewById(R.id.user_category_rate);
        user_mode = (TextView) findViewById(R.id.user_mode);
        user_current_group = (TextView) findViewById(R.id.user_current_group);
        user_importcategory = (EditText) findViewById(R.id.user_importcategory);
        user_commit = (Button) findViewById(R.id.user_commit);

        user_commit.setOnClickListener(userCommit);
    }

    /**
     * 显示用户组信息
     * 
     * @param obtainGroup
     *            服务器返回的数据
     */
    public void showCategoryInfo(ObtainGroup obtainGroup) {
        // Frequency is divided by 1000 with integer division before the unit is added; for
        // example, 259000 becomes "259Mhz" and any remainder is dropped.
        user_rate
                .setText(new StringBuilder(String.valueOf(obtainGroup.frequence / 1000))
                        .append("Mhz").toString());
        String user_category_rate_info="";
        // Modulation codes 1 to 5 map to QAM16 through QAM256, and any other code leaves the field
        // blank.
        switch (obtainGroup.modulation) {
        case 1:
            user_category_rate_info="QAM16";
            break;
        case 2:
            user_category_rate_info="QAM32";
            break;
        case 3:
            user_category_rate_info="QAM64";
            break;
        case 4:
            user_category_rate_info="QAM128";
            break;
        case 5:
            user_category_rate_info="QAM256";
            break;
        default:
            break;
        }
        user_category_rate.setText(user_category_rate_info);
        user_mode.setText(new StringBuilder(String.valueOf(obtainGroup.symbolrate)).append("Ks/s").toString());
        user_current_group.setText(new StringBuilder(String.valueOf(obtainGroup.serviceGroup)).toString());
        // Kept so the submit handler can compare the entered number against the group now in use.
        currentGroup = obtainGroup.serviceGroup;
    }

    /** 用户组提交按钮响应 **/
    private View.OnClickListener userCommit = new OnClickListener() {
        public void onClick(View v) {
            // Casts the layout's own context to Activity, so the layout must be inflated with an
            // Activity context.
            if (!Verify.isNetworkAvailable((Activity) mContext)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        mContext);
                Dialog.showAlertDialog(alertDialog, getResources().getString(
                        R.string.dialog_msg_network_fail));
            } else if (user_importcategory.getText().toString().equals("")) {
                Dialog.showMessage(activity,
                        mContext.getResources().getString(R.string.usergroup_empty));
            } else {
                int fingroup = Integer.valueOf(user_importcategory.getText()
                        .toString()).intValue();
                // Only an upper bound of 65535 is checked here.
                if (fingroup > 65535) {
                    Dialog.showMessage(activity,
                            mContext.getResources().getString(R.string.usergroup_overload));
                } else if (fingroup == currentGroup) {
                    Dialog.showMessage(activity,
                            mContext.getResources().getString(R.string.usergroup_inconformity));
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle(mContext.getResources().getString(
                            R.string.dialog_tip));
                    alert.setMessage(mContext.getResources().getString(
                            R.string.usergroup_commit));
                    alert.setPositiveButton(mContext.getResources().getString(
                            R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Sends the user name, the MD5 of the stored password and the
                                    // group as a decimal string; doInBackground reads these back
                                    // by position.
                                    new ModifyGroupTask()
                                            .execute(new String[] {
                                                    application.curuser.user,
                                                    MD5.convert(application.curuser.psd),
                                                    new StringBuilder(String.valueOf(fingroup)).toString() });
                                }
                            });
                    alert.setNegativeButton(mContext.getResources().getString(
                            R.string.dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        }
    };

    /**
     * 修改用户组信息**/
    
    private class ModifyGroupTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Filled from the execute parameters on the background thread; smartCardId receives the
         * user name passed in by the submit handler.
         */
        private String password;
        private String smartCardId;
        private String serviceGroup;

        @Override
        protected void onPreExecute() {
            // 停止直播并断开连接
            application.proxy.disconnect();
            application.playStatus = false;
            // The progress dialog is built once and reused by later submits.
            if (progressDialog == null) {
                progressDialog = Dialog.initProgress(progressDialog, activity);
            }
            progressDialog.show();
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... parms) {
            boolean isSuccess = false;
            smartCardId = parms[0];
            password = parms[1];
            serviceGroup = parms[2];
            // Success means only that the connection was made; whatever modifyGroup returns is not
            // checked here.
            if (application.proxy.connectRcServer(application.rcmGsIp,
                    application.rcmGsPort)) {
                application.proxy.modifyGroup(smartCardId, password,
                        Integer.parseInt(serviceGroup));
                isSuccess = true;
            }
            return isSuccess;
        }

        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // On success nothing happens here: the dialog stays up and the shown group is
            // unchanged until outside code calls modifyGroup.
            if (!isSuccess) {
                application.proxy.disconnect();
                application.playStatus = false;
                dismissProgress();
            }
        }
    }
    
    /** 关闭修改用户组的进度框 */
    public void dismissProgress() {
        // Safe to call when no dialog was ever built or it is already closed.
        if ( progressDialog!=null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }

    public void modifyGroup() {
        dismissProgress();
        // Takes the new group from the edit field again, so the field must still hold the
        // submitted number when this runs.
        user_current_group.setText(user_importcategory.getText().toString());
        currentGroup = Integer.valueOf(user_importcategory.getText().toString()).intValue();
    }
}
