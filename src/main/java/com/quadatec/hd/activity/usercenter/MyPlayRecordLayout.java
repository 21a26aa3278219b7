/*
 * Shows the user's play records in a list loaded from the server, and lets the user select entries
 * to delete or remove them all. init must be called after the child views exist: it looks up the
 * views, wires the three buttons, builds the adapter through updateAdapter and starts the first
 * query. Every network action runs in its own ProcessAsyncTask, which shows the shared progress
 * dialog when it is built and dismisses it in onPostExecute. Delete and clear then call
 * refreshData, which empties the list and queries again. Selected rows are stored as list
 * positions in the adapter's static isSelected list, which the item click listener, the edit
 * toggle and the delete task all share.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.ViewHolder.MyPlayRecordListItemViewHolder;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.RecordAsset;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.utils.DBUtil;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 观看记录
 */
public class MyPlayRecordLayout extends LinearLayout {
    private final String TAG = "MyPlayRecord";
    /**
     * Serves as both the task's input and its result; error is returned only when the background
     * work throws.
     */
    private enum operation {
        delete, clear, query, error
    }

    private Context context;

    /**
     * Replaced as a whole by the query task on its background thread; the adapter receives the new
     * list in onPostExecute.
     */
    private List<RecordAsset> mListItem;
    DBUtil				m_DBUtil;
    private MyPlayRecordListAdapter mItemListadapter;
    /**
     * Edit mode controls whether row clicks select rows and whether the delete and clear buttons
     * do anything.
     */
    private boolean mIsEdit;
    private ProgressDialog mProgressDlg;

    /**
     * Each action builds a new task, because an AsyncTask instance can be executed only once.
     */
    private ProcessAsyncTask mProcessTask = null;

    private Handler handler;
    private SuperVodHDApplication application;

    ListView 			m_ListView 		= null;
    Button 				mBtnEdit		= null;
    Button				mBtnDelete		= null;
    Button				mBtnClear		= null;
    TextView tv			= null;
    View bottomBar = null;

    public MyPlayRecordLayout(Context context)
    {
        super(context);
        this.context = context;
    }

    public MyPlayRecordLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public MyPlayRecordLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 初始化控件，对象,适配器
     * @param application
     */
    public void init(SuperVodHDApplication application, Handler handler) {
        this.application = application;
        this.handler = handler;
        m_ListView 		= (ListView) 	findViewById(R.id.PlayRecord_lv);
        mBtnEdit 		= (Button) 		findViewById(R.id.PlayRecord_btn_edit);
        mBtnDelete 		= (Button) 		findViewById(R.id.PlayRecord_btn_delete);
        mBtnClear       = (Button)      findViewById(R.id.PlayRecord_btn_clear);
        bottomBar = findViewById(R.id.PlayRecord_lo_bottombar);
        mBtnEdit.setText(context.getResources().getString(R.string.playchannel_edit));
        bottomBar.setVisibility(View.GONE);
        mIsEdit = false;
        mBtnEdit.setOnClickListener(mBtnEditListener);
        mBtnDelete.setOnClickListener(mBtnDeleteListener);
        mBtnClear.setOnClickListener(mBtnClearListener);
        mProgressDlg = Dialog.initProgress(mProgressDlg,context);
        updateAdapter();
        mProcessTask = new ProcessAsyncTask();
        mProcessTask.execute(new operation[] { operation.query });
    }
    /**
     * 刷新数据
     */
    private void refreshData() {
        Log.d(TAG, "refreshData()");
        //清空数据源isSelected。mlistview
        MyPlayRecordListAdapter.isSelected.clear();
        mListItem.clear();
        mItemListadapter.notifyDataSetChanged();// 列表已清空，先让ListView知道
        mProcessTask = new ProcessAsyncTask();
        mProcessTask.execute(new operation[] { operation.query });
    }
    /**
     * 初始化顶端，主要实现View的初始化、绑定
     */
    public void updateAdapter()
    {
        // A new empty list makes the count label show zero until the query finishes. The label is
        // built from user_total, then the list size, then user_single.
        mListItem = new ArrayList<RecordAsset>();
        tv              = (TextView)    findViewById(R.id.PlayRecord_tv_count);
        tv.setText(context.getResources().getString(R.string.user_total)+mListItem.size()+context.getResources().getString(R.string.user_single));
        mItemListadapter = new MyPlayRecordListAdapter(getContext(), mListItem, application, handler);
        m_ListView.setAdapter(mItemListadapter);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyPlayRecordListItemViewHolder mItemViewHolder = (MyPlayRecordListItemViewHolder)view.getTag();
                // Outside edit mode a row click does nothing here. Inside it, the click toggles
                // the holder's checked flag and adds or removes the row position in isSelected.
                if(mIsEdit){
                    mItemViewHolder.checked = !mItemViewHolder.checked;
                    if(mItemViewHolder.checked){
                        MyPlayRecordListAdapter.isSelected.add(position);
                        mItemViewHolder.itemStateImage.setBackgroundResource(R.drawable.btn_delete_bg);
                    }else{
                        // Integer.valueOf makes remove match by value, so position 5 removes the
                        // element 5. Passing a plain int would instead remove whatever element
                        // sits at index 5.
                        MyPlayRecordListAdapter.isSelected.remove(Integer.valueOf(position));
                        mItemViewHolder.itemStateImage.setBackgroundResource(R.drawable.btn_undelete_bg);
                    }
                }
            }
        });
    }
    /**
     * edit按钮监听
     */
    private View.OnClickListener mBtnEditListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Edit mode can be entered only when the list has items, but it can always be left.
            if (mIsEdit || !mListItem.isEmpty()) {
                mIsEdit = !mIsEdit;
                if (mIsEdit) {
                    mBtnEdit.setText(context.getResources().getString(R.string.playchannel_complete));
                    mItemListadapter.enableEdit();
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    mBtnEdit.setText(context.getResources().getString(R.string.user_center_edit));
                    mItemListadapter.disableEdit();
                    // Leaving edit mode discards every selection, so a later delete never uses
                    // stale positions.
                    MyPlayRecordListAdapter.isSelected.clear();
                    bottomBar.setVisibility(View.GONE);
                }
                mItemListadapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * delete按钮监听
     */
    private View.OnClickListener mBtnDeleteListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsEdit) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.tip)//设置对话框标题  
                .setMessage(R.string.delete_data)//设置显示的内容   
                .setNegativeButton(R.string.dialog_cancel,new DialogInterface.OnClickListener() { 
                    @Override     
                    public void onClick(DialogInterface dialog, int which) { 
                    }     
                })
                .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override     
                    public void onClick(DialogInterface dialog, int which) { 
                        // If nothing is selected, confirming starts no task, and so no progress
                        // dialog appears.
                        if(MyPlayRecordListAdapter.isSelected.size()>0){
                            mProcessTask = new ProcessAsyncTask();
                            mProcessTask.execute(new operation[] { operation.delete });
                        }
                    }
                })
                .setCancelable(false)
                .show();
            }
        }
    };
    
    /**
     * clear按钮监听
     */
    private View.OnClickListener mBtnClearListener=new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mIsEdit) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.tip)//设置对话框标题  
                .setMessage(R.string.delete_data)//设置显示的内容   
                .setNegativeButton(R.string.dialog_cancel,new DialogInterface.OnClickListener() { 
                    @Override     
                    public void onClick(DialogInterface dialog, int which) { 
                    }     
                })
                .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override     
                    public void onClick(DialogInterface dialog, int which) { 
                        // Clearing an empty list starts no task.
                        if(mListItem != null && mListItem.size() > 0){
                            mProcessTask = new ProcessAsyncTask();
                            mProcessTask.execute(new operation[] { operation.clear });
                        }
                    }
                })
                .setCancelable(false)
                .show();
                
            }
        }
    };
    
    /**************************************异步任务处理******************************************************/
    private class ProcessAsyncTask extends AsyncTask<operation, String, operation> {
        /**
         * Set only in the catch block, and read by onPostExecute when the result is error.
         */
        private String  errorString;

        public ProcessAsyncTask() {
            mProgressDlg.show();
        }

        @Override
        protected operation doInBackground(operation... params) {
            // The requested operation is returned unchanged unless an exception replaces it with
            // error.
            operation ret = params[0];
            try {
                StringBuilder sb = new StringBuilder();
                Map<String, Object> pMap = new HashMap<String, Object>();
                if(ret == operation.delete){
                    List<Integer> integers = MyPlayRecordListAdapter.isSelected;
                    // Builds the selected asset ids separated by commas. For example, selected
                    // positions [2, 0] holding ids 7 and 3 give "7,3". The order follows the order
                    // of selection, not the order of the list.
                    for(int i = 0; i < integers.size(); i++){
                        if(i != integers.size()-1){
                            sb.append(mListItem.get(integers.get(i)).getAssetId() + ",");
                        } else {
                            sb.append(mListItem.get(integers.get(i)).getAssetId());
                        }
                    }
                    pMap.put("assetIds", sb.toString());
                    // The delete request's return value is not used; the list is reloaded
                    // afterwards by refreshData.
                    application.downloadInstance.download(application.url_user_center_playrecord_del, pMap, HttpRequestType.Post,null);
                } else if (ret == operation.query) {
                    //获取网络字符串
                    Type recordType = new TypeToken<List<RecordAsset>>(){}.getType();
                    // The JSON is parsed as a list of RecordAsset through the TypeToken and
                    // assigned directly to the field that the adapter reads later.
                    mListItem = (List<RecordAsset>) application.downloadInstance
                    .download(application.url_user_center_playrecord_get, null, HttpRequestType.Get, recordType);
                } else if (ret == operation.clear){
                    // Uses the same comma-separated format as delete, but takes every loaded
                    // record in list order.
                    for(int i = 0; i < mListItem.size(); i++){
                        if(i != mListItem.size()-1){
                            sb.append(mListItem.get(i).getAssetId() + ",");
                        } else {
                            sb.append(mListItem.get(i).getAssetId());
                        }
                    }
                    pMap.put("assetIds", sb.toString());
                    application.downloadInstance.download(application.url_user_center_playrecord_del, pMap, HttpRequestType.Post,null);
                } 
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                    errorString = application.errorCodeInstance.getErrorString(e);
                    // Any exception turns the result into error, which onPostExecute shows after
                    // dismissing the dialog.
                    ret = operation.error;
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(operation result) {
            // The dialog is dismissed before any result is handled, including errors.
            mProgressDlg.dismiss();
            switch (result) {
            // Only a query hands the new list to the adapter and updates the count label.
            case query:
                mItemListadapter.setMListItem(mListItem);
                tv.setText(context.getResources().getString(R.string.user_total)+mListItem.size()+context.getResources().getString(R.string.user_single));
                mItemListadapter.notifyDataSetChanged();
                break;
            case delete:
                // Delete and clear do not change the list locally; they reload it from the server.
                // refreshData starts a new query task, which shows the progress dialog again.
                refreshData();
                break;
            case clear:
                refreshData();
                break;
            case error:
                // Shows the message that errorCodeInstance produced from the caught exception; the
                // list stays as it was.
                new AlertMessage(context, errorString).show();
                break;
            default:
                break;
            }
        }

    }

}
