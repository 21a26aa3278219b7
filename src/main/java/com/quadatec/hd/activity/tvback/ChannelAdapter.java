/*
 * Feeds the channel list: each row shows a channel's name and a poster that the inherited
 * imageLoader loads from SuperVodHDApplication.pub_img_url joined with the item's poster path. Row
 * views are reused through a ViewHolder kept in the view tag. The selected row is read from the
 * static TvBack.curChannelPosition on every bind, so the activity calls notifyDataSetChanged after
 * changing it.
 */
package com.quadatec.hd.activity.tvback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.CommonAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model_extend.ChannelItem;

import java.util.List;

/**
 * Adapter for the left-hand channel list. The row at TvBack.curChannelPosition gets the selected
 * background.
 */
public class ChannelAdapter extends CommonAdapter {
	private Context mContext;
	/**
	 * The row count and all row data are read directly from this reference, which is also handed
	 * to the superclass.
	 */
	private List<ChannelItem> list;
	private LayoutInflater mInflater;

	public ChannelAdapter(Context context, List<ChannelItem> list) {
		super(context, list, false);
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tvback_item, parent, false);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgv_icon);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background because a reused view may still carry the highlight
		// from another row; a value of -1 highlights no row.
		if (TvBack.curChannelPosition != -1 && position == TvBack.curChannelPosition) {
			convertView.setBackgroundResource(R.drawable.tvback_left_seletor);
		} else {
			convertView.setBackgroundDrawable(null);
		}

		String posterPath = list.get(position).getPoster();
		String name = list.get(position).getName();

		/**
		 * 网络图片
		 */
		imageLoader.displayImage(
				SuperVodHDApplication.pub_img_url + posterPath, holder.imageView,
				options);

		holder.textView.setText(name);
		return convertView;

	}

}
