/*
 * Supplies poster images to a gallery that scrolls as if it were endless. getCount reports
 * Integer.MAX_VALUE, and getView maps each position back onto the real list with a modulo by the
 * poster count. The imageLoader, imgUrl and options fields used for loading are inherited from
 * CommonAdapter.
 */
package com.quadatec.hd.activity.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.CommonAdapter;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

public class GalleryAdapter extends CommonAdapter{
	private List<MediaAsset> itemsAssets = null;
	private Context mContext;
	private int posterSize = 0;

	public GalleryAdapter(Context context, List<MediaAsset> list) {
		super(context, list,true);
		this.mContext = context;
		itemsAssets = list;
		// The size is captured once here, and both getLength and the modulo in getView use this
		// stored value. The list must not be null at this point because size is called on it.
		posterSize = itemsAssets.size();
	}

	public int getLength(){
		return posterSize;
	}
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, the position is not reduced modulo the list length, so callers must pass
		// an index that is already within the real list.
		return itemsAssets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		// Gallery会自动复用item对象，如果convertView不为空，不需要新创建之
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_gallery_item, parent, false);
			img = (ImageView)convertView.findViewById(R.id.imgv_gallery_item);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The ImageView itself is kept as the tag, so recycled views skip findViewById.
			convertView.setTag(img);
		} else {
			img = (ImageView)convertView.getTag();
		}
		if (itemsAssets != null && !itemsAssets.isEmpty()) {
			// For example, with 5 posters, position 12 maps to item 2 and position 5 maps back to
			// item 0.
			int i = position % posterSize;
			MediaAsset item = itemsAssets.get(i);// 数量为Integer.MAX_VALUE，position需对实际数据长度取余
			if (item != null) {
			    Log.d("----img.url---", item.getPosterUrl());
			    imageLoader.displayImage(imgUrl+item.getPosterUrl(), img, options);
			}
		}	
		return convertView;
	}
}
