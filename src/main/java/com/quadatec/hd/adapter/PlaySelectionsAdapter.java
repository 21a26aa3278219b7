/*
 * Episode list for the player's selection panel, showing each episode name and highlighting the
 * one whose index equals the shared SuperVodHDApplication.curPlayingIndex. delItem removes an
 * episode and shifts that shared index down, so the highlight and the player read the same value.
 */
package com.quadatec.hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.TvAsset;

import java.util.List;

/**
 * 播放器选集列表适配器
 *
 */
public class PlaySelectionsAdapter extends BaseAdapter{
	private Context context;
	private List<TvAsset.Episode> selectionsList;
	private LayoutInflater mInflater;
	
	public PlaySelectionsAdapter(Context context,List<TvAsset.Episode> selectionsList){
		this.context=context;
		this.mInflater = LayoutInflater.from(this.context);
		this.selectionsList=selectionsList;
		
	}
	
	/**
	 * The playing index drops by one whatever position was removed, with a floor of 0: an index of
	 * 3 becomes 2, and 0 stays 0.
	 */
	public void delItem(int position){
		selectionsList.remove(position);
		SuperVodHDApplication.curPlayingIndex--;
		if (SuperVodHDApplication.curPlayingIndex <= 0) {
			SuperVodHDApplication.curPlayingIndex = 0;
		}
		this.notifyDataSetChanged();
		
		
	}

	@Override
	public int getCount() {
		return selectionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the background is set on both branches below to clear a highlight
		// left by an earlier use of the view.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.selections_item, parent, false);
		}
		TextView selectionName = (TextView) convertView.findViewById(R.id.selection_name);
		selectionName.setText(selectionsList.get(position).getName());	
		
		if (SuperVodHDApplication.curPlayingIndex == position) {
			convertView.setBackgroundColor(Color.BLUE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
	
}
