/*
 * Backs one horizontal row of poster tiles, each with a poster, a name and an extra badge image.
 * The row index passed to the constructor affects both styling and clicks. Row 1 gets a black
 * background, while other rows have their padding and margins cleared. Every click posts a Message
 * to the supplied Handler, with the row in arg1 and the tile position in arg2. Whether the badge
 * is visible depends on the global stbType and on the asset's media-type counters.
 */
package com.quadatec.hd.activity.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.adapter.CommonAdapter;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends CommonAdapter {
	private Context mContext;
	private List<MediaAsset> assets;
	private Handler handler;
	private int row = 0;

	public GridViewAdapter(Context context, Handler handler, List<MediaAsset> list, int row) {
		super(context, list,false);

		// A null list becomes an empty list, so getCount returns 0 and setData has a list it can
		// add to.
		if (list == null) {
			assets = new ArrayList<MediaAsset>();
		} else {
			assets = list;
		}
		mContext = context;
		this.handler = handler;
		this.row = row;
	}

	/**
	 * Copies dataList into the existing list in place instead of replacing the reference, and a
	 * null argument leaves the current items as they are. Because assets may be the very list
	 * passed to the constructor, clearing it also empties that caller's list. No change
	 * notification is sent from here.
	 */
	public void setData(List<MediaAsset> dataList) {
		if (dataList != null) {
			if (assets != null && assets.size() != 0) {
				assets.clear();
			}
			for (MediaAsset item : dataList) {
				assets.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return assets == null ? 0 : assets.size();
	}

	@Override
	public Object getItem(int position) {
		return assets == null ? null : assets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.home_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgv_poster);
			viewHolder.multi_image = (ImageView) convertView.findViewById(R.id.multi_img);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (assets != null) {
			viewHolder.textView.setText(assets.get(position).getName());

			// In Home, row 1 is the first grid row, because index 0 of the shared home data feeds
			// the gallery instead.
			if (row == 1) {
				convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
			} else {
				// Non-first rows strip the tile padding and the poster margins, leaving only 1 px
				// of padding around the image.
				convertView.setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				viewHolder.imageView.setLayoutParams(params);
				viewHolder.imageView.setPadding(1, 1, 1, 1);
			}
			String url = imgUrl + assets.get(position).getPosterUrl();
			imageLoader.displayImage(url, viewHolder.imageView, options);
			
			// The badge is shown only when the box type matches and the asset has the matching
			// second-screen counter. For SD, SD and Pad must both be non-zero; for HD, either HD
			// or SD must be non-zero and Phone must be non-zero. With any other stbType, a
			// recycled view keeps its previous badge visibility.
			if (SuperVodHDApplication.stbType.equals("SD")) {
				if (assets.get(position).getMediaType().getSD() != 0) {// SD标识
					if (assets.get(position).getMediaType().getPad() != 0) {// IPAD移动视频
						viewHolder.multi_image.setVisibility(View.VISIBLE);
					} else {
						viewHolder.multi_image.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.multi_image.setVisibility(View.INVISIBLE);
				}

			} else if (SuperVodHDApplication.stbType.equals("HD")) {
				if ((assets.get(position).getMediaType().getHD() != 0) ||(assets.get(position).getMediaType().getSD() != 0)) {
					if ((assets.get(position).getMediaType().getPhone()) != 0) {
						viewHolder.multi_image.setVisibility(View.VISIBLE);
					} else {
						viewHolder.multi_image.setVisibility(View.INVISIBLE);
					}
				} else {
					viewHolder.multi_image.setVisibility(View.INVISIBLE);
				}

			}
		}
		// A new listener is set on every bind and captures the final position, so a recycled view
		// always reports its current position. The receiving handler treats arg1 as the category
		// index and arg2 as the asset index within that category.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.arg1 = row;
				message.arg2 = position;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}

	/**
	 * Stored as the row's tag so that recycled views reuse these three child views without looking
	 * them up again.
	 */
	private class ViewHolder {
		ImageView imageView;
		ImageView multi_image;
		TextView textView;

	}

}
