/*
 * Shows the user's favorites list with an edit mode for marking rows and deleting them, backed by
 * server calls run off the UI thread. init looks up the child views, builds an empty adapter
 * through updateAdapter and starts a query task. A successful delete or clear task calls
 * refreshData, which empties the list and queries again. The layout and its adapter share the item
 * list and the adapter's static isSelected list of row positions, which tap handling fills and the
 * delete task reads. Each task shows the progress dialog when it is constructed and dismisses it
 * after handling its result.
 */
package com.quadatec.hd.activity.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.detail.DetailShowStrategy;
import com.quadatec.hd.adapter.ViewHolder.MyFavoriteListItemViewHolder;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.CollectAsset;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.utils.DBDataType;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteLayout extends LinearLayout {
	private final String TAG = "MyFavorite";
	
	/**
	 * Column names and types are paired by index, so _id is INT and name, type and assetid are
	 * STRING.
	 */
	private static String[] QueryColumnName = new String[]{"_id","name","type","assetid"};
	private static String[] QueryColumnType = new String[]{DBDataType.INT,DBDataType.STRING,DBDataType.STRING,DBDataType.STRING};
	private ProgressDialog mProgressDlg;//定义Dialog
	private ProcessAsyncTask mProcessTask = null;
	
	private MyFavoriteListAdapter mItemListadapter;
	ListView m_ListView = null;
	Button mBtnEdit = null;
	Button mBtnDelete = null;
	Button mBtnClear = null;
	TextView tv = null;
	View bottomBar = null;
	
	private List<CollectAsset> mListItem;
	private boolean mIsEdit;
	
	/**
	 * A task is started with delete, clear or query and returns that same value, or error if its
	 * work threw.
	 */
	private enum operation{delete, clear, query, error}

	public MyFavoriteLayout(Context context) {
		super(context);
		this.context = context;	
	}

	public MyFavoriteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;	
	}

	public MyFavoriteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;	
	}

	/**
	 * Must be called after the child views exist in this layout, since findViewById returns null
	 * for ids it cannot find; the application supplies the download client, the URLs and the error
	 * text the task uses.
	 */
	public void init(SuperVodHDApplication app){		
		this.application = app;
		m_ListView = (ListView)findViewById(R.id.MyFavorite_lv);
		mBtnEdit = (Button)findViewById(R.id.MyFavorite_btn_edit);
		mBtnDelete = (Button)findViewById(R.id.MyFavorite_btn_delete);
		mBtnClear = (Button)findViewById(R.id.MyFavorite_btn_clear);
		bottomBar = findViewById(R.id.MyFavorite_lo_bottombar);
		mBtnEdit.setText(context.getResources().getString(R.string.user_center_edit));
		bottomBar.setVisibility(View.GONE);
		mIsEdit = false;
		mProgressDlg = Dialog.initProgress(mProgressDlg, context );

		// The adapter must exist before the query task starts, because onPostExecute hands the
		// fetched list to mItemListadapter.
		updateAdapter();
		mProcessTask = new ProcessAsyncTask();
		mProcessTask.execute(operation.query);

		mBtnEdit.setOnClickListener(mBtnEditListener);
		mBtnDelete.setOnClickListener(mBtnDeleteListener);
		mBtnClear.setOnClickListener(mBtnClearListener);
	}

	private OnClickListener mBtnEditListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Entering edit mode is refused while the list is empty; leaving edit mode is always
			// allowed.
			if (!mIsEdit && mListItem.isEmpty()) {
				return;
			}
			
			mIsEdit = !mIsEdit;
			if (mIsEdit) {
				mBtnEdit.setText(context.getResources().getString(R.string.playchannel_complete));
				mItemListadapter.enableEdit();
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				mBtnEdit.setText(context.getResources().getString(R.string.user_center_edit));
				mItemListadapter.disableEdit();
				// Dropping the marks on exit means re-entering edit mode starts with no row
				// selected.
				mItemListadapter.isSelected.clear();
				bottomBar.setVisibility(View.GONE);
			}

			mItemListadapter.notifyDataSetChanged();
		}
	};

	private OnClickListener mBtnDeleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsEdit){
				new AlertDialog.Builder(context).
				setTitle(R.string.tip)  
				.setMessage(R.string.delete_data)  
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
					}  
				})  
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						// Nothing is sent when no row is marked, so the delete task never posts an
						// empty id string.
						if (mItemListadapter.isSelected.size() > 0) {
							mProcessTask = new ProcessAsyncTask();
							mProcessTask.execute(operation.delete);
						}
					}
				}).setCancelable(false).show();

				//启动Task删除收藏的模块
			}
		}
	};
			
	private OnClickListener mBtnClearListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsEdit){
				new AlertDialog.Builder(context).
				setTitle(R.string.tip)
				.setMessage(R.string.delete_data)  
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
					}  
				})  
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						// Clear sends the id of every loaded item, whether marked or not.
						if (mListItem != null && mListItem.size() > 0) {
							mProcessTask = new ProcessAsyncTask();
							mProcessTask.execute(operation.clear);
						}
					}
				}).setCancelable(false).show();
				//启动Task清空收藏列表中数据
			}
		}
	};
	
	/**
	 * Marks are row positions in the old list, so they are cleared together with the items before
	 * the list is fetched again; the new task replaces mListItem in the background and
	 * onPostExecute hands it to the adapter.
	 */
	private void refreshData(){
		mItemListadapter.isSelected.clear();
		mListItem.clear();
		mItemListadapter.notifyDataSetChanged();// 列表已清空，先让ListView知道
		mProcessTask = new ProcessAsyncTask();
		mProcessTask.execute(operation.query);
	}
	
	private SuperVodHDApplication application;
	private Context context;
	
	public List<Map<String,Object>> queryForListFromDB()
	{	
		return null;
	}
	
    /**
     * Replaces the item list with a new empty list and a new adapter over it, so the count label
     * starts at the total text, a space, 0 and the unit text; the adapter constructor also resets
     * the shared isSelected list.
     */
    public void updateAdapter() {    	
    	mListItem = new ArrayList<CollectAsset>();
		
		tv = (TextView)this.findViewById(R.id.MyFavorite_tv_count);

		tv.setText(new StringBuilder(String.valueOf(context.getResources().getString(R.string.user_total))).append(" ").append(mListItem.size()).append(context.getResources().getString(R.string.user_single)).toString());
			
		mItemListadapter = new MyFavoriteListAdapter(this.getContext(), mListItem);
		this.m_ListView.setAdapter(mItemListadapter);

		this.m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The holder is the tag that the adapter's getView attached to this row.
				MyFavoriteListItemViewHolder holder = (MyFavoriteListItemViewHolder) view.getTag();
				if (mIsEdit){
					// In edit mode a tap toggles the row's mark and redraws its icon directly;
					// remove takes an Integer object so it removes by value, e.g. position 3
					// removes the entry 3 rather than the entry at index 3.
					holder.checked = !holder.checked;
					if (holder.checked){
						mItemListadapter.isSelected.add(position);
						holder.itemStateImage.
						setBackgroundResource(R.drawable.btn_delete_bg);
					}else{
						mItemListadapter.isSelected.remove((Integer)position);
						holder.itemStateImage.
						setBackgroundResource(R.drawable.btn_undelete_bg);
					}
				}else {
					// Outside edit mode a tap opens the detail view for the tapped item's asset
					// id.
					CollectAsset ca = mListItem.get(position);
					DetailShowStrategy.getInstanceDetail().showListDetail(application, context, ca.getAssetId());
				}
			}
		});
    }

    /**
     * Runs one operation against the server: doInBackground makes the network call and returns the
     * operation or error, and onPostExecute updates the list on the UI thread. The constructor
     * already shows the progress dialog, so each task is created right before it is executed.
     */
    private class ProcessAsyncTask extends AsyncTask<operation, String, operation>{
		private String errorString;
		
		public ProcessAsyncTask(){
			mProgressDlg.show();
		}
		@Override
		protected operation doInBackground(operation... params) {
			// ret stays the requested operation unless the work throws, in which case it becomes
			// error and errorString holds the text for onPostExecute.
			operation ret = params[0];
			try {
				StringBuilder sb = new StringBuilder();
				Map<String, Object> map = new HashMap<String, Object>();
				if (ret == operation.delete) {
					List<Integer>  list = MyFavoriteListAdapter.isSelected;
					
					// Joins the asset ids of the marked rows with commas and no trailing comma,
					// e.g. marked positions 0 and 2 with ids a and c give "a,c".
					for (int i = 0 ; i < list.size() ; i++) {
						if (i != list.size() -1) {
							sb.append(mListItem.get(list.get(i)).getAssetId()).append(",");
						} else {
							sb.append(mListItem.get(list.get(i)).getAssetId());
						}
					}
					
					map.put("assetIds", sb.toString());
					
					application.downloadInstance.download(application.url_user_center_fav_del,
						map,HttpRequestType.Post,null);	
				} else if (ret == operation.query) {
					Type returnType = new TypeToken<List<CollectAsset>>() {
					}.getType();
					
					// The GET response is parsed into a list of CollectAsset through the TypeToken
					// and replaces mListItem; the adapter is switched to the new list in
					// onPostExecute.
					mListItem = (List<CollectAsset>)application.downloadInstance.download(application.url_user_center_fav_get,
							null, HttpRequestType.Get, returnType);
				}else if (ret == operation.clear){
					// Same comma join as for delete, but over every loaded item.
					for (int i = 0 ; i < mListItem.size() ; i++) {
						if (i != mListItem.size() -1) {
							sb.append(mListItem.get(i).getAssetId()).append(",");
						} else {
							sb.append(mListItem.get(i).getAssetId());
						}
					}
					
					map.put("assetIds", sb.toString());
					
					application.downloadInstance.download(application.url_user_center_fav_del,
						map,HttpRequestType.Post,null);	
				}
			} catch(Exception e) {
					if (e != null) {
						e.printStackTrace();
						errorString = application.errorCodeInstance.getErrorString(e);
						ret = operation.error;
					}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(operation result) {
			try {
				// delete and clear reload the list from the server; query points the adapter at
				// the new list, updates the count label and redraws.
				switch (result) {
				case delete:
					refreshData();
					break;
				case clear:
					refreshData();
					break;
				case query:				
					mItemListadapter.setMListItem(mListItem);
					tv.setText(new StringBuilder(String.valueOf(context.getResources().getString(R.string.user_total))).append(mListItem.size()).append(context.getResources().getString(R.string.user_single)).toString());
					mItemListadapter.notifyDataSetChanged();
					break;
				case error:
					// Shows the message that doInBackground derived from the exception.
					new AlertMessage(context, errorString).show();
					break;
				default:
					break;
				}
				// Runs for every result, including error, which otherwise only shows its text.
				mProgressDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
