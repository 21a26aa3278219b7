/*
 * Binds one day's programme schedule, where each row shows a start-end time range, a title and a
 * play button. The list is assigned from outside through the public field and may be null, in
 * which case the adapter reports no rows. A play-button click records the programme as playItem
 * and starts an AuthChargeTask with the Handler given at construction, which later reads
 * getPlayItem to decide what to play.
 */
package com.quadatec.hd.activity.tvback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model_extend.ProgramItem;
import com.quadatec.hd.pay.AuthChargeTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChannelItemAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * TvBack replaces this after each programme load and then calls notifyDataSetChanged.
	 */
	public List<ProgramItem> list;
	Context mContext;
	private SuperVodHDApplication application;
	private Handler handler;
	private ProgramItem playItem;

	private AbsListView.LayoutParams layout_params;
	private Bitmap bitmap;

	public ChannelItemAdapter(Context context, final SuperVodHDApplication app,
			Handler handler) {
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
		this.application = app;
		this.handler = handler;
		// The selector drawable is decoded only to measure its height, which becomes every row's
		// fixed height; the bitmap is recycled right away because only that height is kept.
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tvback_item_seletor);
		layout_params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, bitmap.getHeight());
		bitmap.recycle();
	}

	/**
	 * Empties the assigned list in place and does not notify observers.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public ProgramItem getPlayItem() {
		// The programme whose play button was clicked last, even if the list changed since.
		return playItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 删除条目
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		if (list != null) {
			// position must lie within the list; observers are notified even when the list is
			// null.
			list.remove(position);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TVBackItem tBackItem = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tvback_channel_item, null);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			Button playBtn = (Button) convertView.findViewById(R.id.btn_play);
			tBackItem = new TVBackItem();
			tBackItem.tvTime = tvTime;
			tBackItem.tvTitle = tvTitle;
			tBackItem.playBtn = playBtn;
			convertView.setTag(tBackItem);
			convertView.setLayoutParams(layout_params);
		} else {
			tBackItem = (TVBackItem) convertView.getTag();
		}
		// Only the row at TvBack.curPosition shows the play button. Both branches reset colour,
		// background and button because rows are recycled.
		if (TvBack.curPosition != -1 && position == TvBack.curPosition) {
			convertView.setBackgroundResource(R.drawable.tvback_item_seletor);
			tBackItem.playBtn.setVisibility(View.VISIBLE);
			tBackItem.tvTime.setTextColor(mContext.getResources().getColor(R.color.tvback_gray));
			tBackItem.tvTitle.setTextColor(mContext.getResources().getColor(R.color.tvback_gray));
		} else {
			convertView.setBackgroundDrawable(null);
			tBackItem.playBtn.setVisibility(View.INVISIBLE);
			tBackItem.tvTime.setTextColor(Color.WHITE);
			tBackItem.tvTitle.setTextColor(Color.WHITE);
		}

		// Start and run times are in seconds, and the 1000L factor does the arithmetic in long
		// milliseconds. For example, a start of 3600 with a run of 1800 gives 3,600,000 and
		// 5,400,000 ms, shown as "01:00-01:30" in a UTC time zone.
		String time = formatTime(list.get(position).getStartTime() * 1000L);
		time += "-";
		time += formatTime(list.get(position).getStartTime() * 1000L
				+ list.get(position).getRunTime() * 1000L);
		tBackItem.tvTime.setText(time);
		tBackItem.tvTitle.setText(list.get(position).getTitle());
		// A new listener on each bind ties the button to the row's current position rather than
		// the position the reused view first held.
		tBackItem.playBtn.setOnClickListener(new ButtonListener(position));

		return convertView;

	}

	private String formatTime(long time) {
		// HH gives 24-hour hours in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(new Date(time));
	}

	class ButtonListener implements View.OnClickListener {
		private int pos;

		public ButtonListener(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// Record the programme before starting the charge task; chargeHandler later reads it
			// back through getPlayItem.
			ProgramItem item = (ProgramItem) getItem(pos);
			playItem = item;
			AuthChargeTask task = new AuthChargeTask(mContext, handler,
					application);
			task.execute(item.getAssetId());
		}

	}

	private class TVBackItem {
		public TextView tvTitle;
		public TextView tvTime;
		public Button playBtn;
	}
}
