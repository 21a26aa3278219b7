/*
 * Grid adapter for the user's channel list: each row shows a poster, title, rating, an optional
 * price, a play or delete icon and, in edit mode, a delete button. Three parallel lists hold the
 * asset, the row state and the price text for each index, and reorder moves an entry in all three
 * at once so they stay aligned. Clicks are passed to the ImageButtonListener with the row
 * position, and the static MyChannelShow.edit flag decides whether the delete button shows.
 */
package com.quadatec.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.channel.MyChannelShow;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;

import java.util.List;

/**
 * 首页我的频道适配器
 *
 */
public class Channeladapter extends CommonAdapter {
	/**
	 * Used to inflate rows and to read the currency string.
	 */
	private Context context;

	// 定义当前项的状态
	public enum ChannelState {
		/**
		 * NORMAL hides the corner icon; PLAY and DELETE show it with different drawables and
		 * report their own state when clicked.
		 */
		NORMAL, PLAY, DELETE
	}

	private List<MediaAsset> list;

	/**
	 * Same length and order as list; getView reads all three lists at the same index.
	 */
	private List<ChannelState> listflag;

	/**
	 * An empty string hides the price block for that row.
	 */
	private List<String> listPrice;

	public Channeladapter(Context context, List<MediaAsset> list,
			List<ChannelState> listflag, List<String> listPrice) {
		super(context);
		this.context = context;
		this.list = list;
		this.listflag = listflag;
		this.listPrice = listPrice;
	}

	/**
	 * Must be set before any icon or delete button is clicked, since the click handlers call the
	 * listener directly.
	 */
	public void setImageListener(ImageButtonListener imageButtonListener) {
		this.imageButtonListener = imageButtonListener;
	}

	/**
	 * Moves one channel from index from to index to in list, listflag and listPrice, then returns the
	 * new index of the playing row. Example: playing at 5, moving 2 to 7 gives 4.
	 */
	public int reorder(int from, int to, int curPosition) {
		if (from != to) {
			// 修改频道列表从源位置到目标位置
			MediaAsset moved = list.remove(from);
			// The target index refers to the list after the removal, so the moved item ends up
			// exactly at index to.
			list.add(to, moved);
			// 修改频道播放状态列表

			ChannelState state = listflag.remove(from);
			listflag.add(to, state);
			listPrice.add(to, listPrice.remove(from));
			// Other direction: with the playing row at 5, moving 8 to 3 pushes it down to 6;
			// moving the playing row itself takes it to the target index.
			if (from < curPosition && to >= curPosition) {
				// 把源位置及源位置以下的移动到目标位置
				curPosition--;
			} else if (from > curPosition && to <= curPosition) {
				// 把从目标位置及目标位置以下的移动到源位置
				curPosition++;
			} else if (from == curPosition) {
				curPosition = to;
			}
			// Moves that skip the playing row leave its index unchanged, as in moving 1 to 3 while
			// playing at 5.
			notifyDataSetChanged();
		}
		return curPosition;
	}

	/**
	 * Receives icon clicks with their state and delete-button clicks, each with the row position.
	 */
	private ImageButtonListener imageButtonListener;// 点击事件

	public interface ImageButtonListener {
		public void onStateClick(ChannelState channelState, int position);

		public void deleteList(int position);

	}

	/**
	 * Row count comes from list alone, so listflag and listPrice must hold at least as many
	 * entries.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every call inflates a new row rather than reusing convertView, so each row's views and
		// listeners are set from scratch.
		convertView = layoutInflater.inflate(R.layout.gridview, null);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		Button btn = (Button) convertView.findViewById(R.id.btn);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		ImageView multi_image = (ImageView) convertView
				.findViewById(R.id.multi_img);
		TextView recommendRank = (TextView) convertView
				.findViewById(R.id.recommendrank);
		// 当前播放或删除图标
		ImageButton imageview_curplay = (ImageButton) convertView
				.findViewById(R.id.imageview_curplay);
		LinearLayout lineayChannel = (LinearLayout) convertView
				.findViewById(R.id.lineayChannel);
		TextView price = (TextView) convertView.findViewById(R.id.price);

		// 如果什么都没有则隐藏linaychannel
		if ("".equals(listPrice.get(position))) {
			lineayChannel.setVisibility(View.GONE);
		} else {
			lineayChannel.setVisibility(View.VISIBLE);
			// The price text is followed by the currency string resource.
			price.setText(listPrice.get(position)
					+ context.getResources().getString(R.string.rmb));
		}

		switch (listflag.get(position)) {
		case NORMAL:
			imageview_curplay.setVisibility(View.GONE);
			break;

		case PLAY:
			if (MyChannelShow.edit) {
				imageview_curplay.setFocusable(false);
			} else {
				imageview_curplay.setFocusable(true);
			}
			imageview_curplay.setVisibility(View.VISIBLE);
			imageview_curplay.setBackgroundResource(R.drawable.mychannel_curplay);
			// position is final, so each row's listener reports the index it was built for.
			imageview_curplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageButtonListener.onStateClick(ChannelState.PLAY, position);
				}
			});

			break;
		case DELETE:
			if (MyChannelShow.edit) {
				imageview_curplay.setFocusable(false);
			} else {
				imageview_curplay.setFocusable(true);
			}
			imageview_curplay.setVisibility(View.VISIBLE);
			imageview_curplay.setBackgroundResource(R.drawable.mychannel_error);
			imageview_curplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageButtonListener.onStateClick(ChannelState.DELETE, position);
				}
			});

			break;
		default:
			break;
		}

		// Delete buttons appear on every row only while edit mode is on, each calling deleteList
		// with its own position.
		if (MyChannelShow.edit) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageButtonListener.deleteList(position);

				}
			});

		} else {
			btn.setVisibility(View.GONE);
		}

		title.setText(list.get(position).getName());
		// 加载海报图片
		imageLoader.displayImage(imgUrl + list.get(position).getPosterUrl(),
				imageView, options);
		recommendRank.setText(list.get(position).getGradeForString());

		// 是否高清机顶盒
		if (SuperVodHDApplication.stbType.equals("SD")) {
			if (list.get(position).getMediaType().getSD() == 0
					|| list.get(position).getMediaType().getPad() == 0) {
				multi_image.setVisibility(View.INVISIBLE);
			} else {
				multi_image.setVisibility(View.VISIBLE);
			}
		} else if (SuperVodHDApplication.stbType.equals("HD")) {
			if (list.get(position).getMediaType().getHD() == 0
					&& list.get(position).getMediaType().getSD() == 0) {
				multi_image.setVisibility(View.INVISIBLE);// 既没有HD也没有SD，将图片隐藏
			} else if (list.get(position).getMediaType().getPhone() == 0) {

				multi_image.setVisibility(View.INVISIBLE);// 没有手机版本，将图片隐藏
			} else {
				multi_image.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
}
