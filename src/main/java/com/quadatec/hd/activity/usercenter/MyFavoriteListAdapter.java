/*
 * Adapts the favorites list to rows that show each item's name and, in edit mode, a marked or
 * unmarked state icon. Marks live in the static isSelected list of row positions, which every new
 * adapter resets and which the layout's tap handler and delete task read and change directly.
 * enableEdit and disableEdit switch the mode and redraw.
 */
package com.quadatec.hd.activity.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.ViewHolder.MyFavoriteListItemViewHolder;
import com.quadatec.hd.model_extend.CollectAsset;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteListAdapter extends BaseAdapter {
	private Context mCon;
	private List<CollectAsset> mListItem;
	private boolean mIsEdit;
	/**
	 * Static, so it is shared by all adapter instances and reached from the layout as
	 * MyFavoriteListAdapter.isSelected; it holds row positions, not item ids.
	 */
	public static List<Integer> isSelected=null;
	private MyFavoriteListItemViewHolder holder;
	
	public MyFavoriteListAdapter(Context c, List<CollectAsset> lst) {
		super();
		this.mCon = c;
		this.mListItem = lst;
		this.mIsEdit = false;
		initSelected();
	}
	public void initSelected(){  
		isSelected = new ArrayList<Integer>();
	}
	
	public void enableEdit(){
		mIsEdit = true;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Swaps the backing list without notifying the view, so the caller must call
	 * notifyDataSetChanged afterwards, as the query result handling does.
	 */
	public void setMListItem(List<CollectAsset> mList) {
		this.mListItem = mList;
	}
	
	public void disableEdit(){
		mIsEdit = false;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids refer to different items after the list is
		// reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectAsset am = mListItem.get(position);

		// A row is inflated and its holder stored as the tag only for a new view; recycled views
		// reuse the tagged holder, which the layout's tap handler also reads.
		if(convertView == null){
				convertView = ((LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.usercenter_favorite_row, parent, false);	
				holder = new MyFavoriteListItemViewHolder();
				holder.itemTitle = (TextView) convertView.findViewById(R.id.MyFavoriteItem_tv_title);
				holder.itemStateImage = (ImageView) convertView.findViewById(R.id.MyFavoriteItem_iv_state);
				
				convertView.setTag(holder);
		} else {
				holder = (MyFavoriteListItemViewHolder) convertView.getTag();
		}
		holder.itemTitle.setText(am.getName());

		// The checked flag is recomputed from isSelected on every bind because recycled views
		// carry the previous row's flag, e.g. position 4 is drawn checked only if 4 is in the
		// list.
		if(mIsEdit){
			if ((isSelected != null) && (isSelected.indexOf(position)>-1)) {
				holder.checked = true;
			}else{
				holder.checked = false;
			}
			if (holder.checked ){
				holder.itemStateImage.
				setBackgroundResource(R.drawable.btn_delete_bg);
			}else{
				holder.itemStateImage.
				setBackgroundResource(R.drawable.btn_undelete_bg);
			}		
			holder.itemStateImage.setVisibility(View.VISIBLE);
			
		}else{
			holder.itemStateImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
