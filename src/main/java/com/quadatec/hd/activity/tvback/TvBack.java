/*
 * Shows a week of programme schedules for channels. onCreate builds seven day tabs, then
 * LoadChannelTask fetches the channel groups, flattens them into ChannelAdapter and starts
 * LoadPrograms for the first channel and the first tab's date. Clicks on a channel or a day tab
 * update curClickChannelId or curClickDate and run LoadPrograms again. The static
 * curChannelPosition and curPosition are read by both adapters to highlight rows, so each change
 * is followed by notifyDataSetChanged. Play clicks in ChannelItemAdapter end in chargeHandler,
 * which either plays the programme or shows the returned message.
 */
package com.quadatec.hd.activity.tvback;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.activity.play.ExternalPlay;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.AuthCharge;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.PayCharge;
import com.quadatec.hd.model_extend.Channel;
import com.quadatec.hd.model_extend.ChannelItem;
import com.quadatec.hd.model_extend.Program;
import com.quadatec.hd.model_extend.ProgramItem;
import com.quadatec.hd.pay.AlertMessage;
import com.quadatec.hd.utils.DateTool;
import com.quadatec.hd.utils.Dialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.tvback)
public class TvBack extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@InjectView(R.id.channelListView)
	ListView channelListView;

	@InjectView(R.id.framelayout)
	FrameLayout frameLayout;
	@InjectView(R.id.lvChannelItem)
	ListView programListView;
	@InjectView(R.id.tvLayout)
	RelativeLayout tvLayout;

	@InjectView(R.id.progressBar)
	ProgressBar pb;

	@InjectView(R.id.tvMonday)
	TextView tvMonday;
	@InjectView(R.id.tvTuesday)
	TextView tvTuesday;
	@InjectView(R.id.tvWednesday)
	TextView tvWednesday;
	@InjectView(R.id.tvThursday)
	TextView tvThursday;
	@InjectView(R.id.tvFriday)
	TextView tvFriday;
	@InjectView(R.id.tvSaturday)
	TextView tvSaturday;
	@InjectView(R.id.tvSunday)
	TextView tvSunday;

	@InjectView(R.id.relativelayout)
	RelativeLayout relativeLayout;
	/**
	 * Holds the seven day tabs in display order; index i pairs with weekName[i] and weekDate[i].
	 */
	private TextView[] tvs;
	/**
	 * data for date group
	 */
	private String[] weekName = new String[7];
	private String[] weekDate = new String[7];
	/**
	 * Sent as the "date" parameter of the programme request and taken from a tab's tag.
	 */
	private String curClickDate;
	private String curClickChannelId;
	/**
	 * These are static, so the adapters can read them and the values outlive one activity
	 * instance; 0 selects the first row.
	 */
	public static int curPosition = 0;
	public static int curChannelPosition = 0;

	private Context context;
	private SuperVodHDApplication application;
	private ProgressDialog progressDialog;
	private ChannelAdapter channelAdapter;
	private ChannelItemAdapter itemAdapter;
	private MediaAsset mediaAsset = new MediaAsset();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.application = (SuperVodHDApplication) this.getApplication();
		progressDialog = Dialog.initProgress(progressDialog, context);
		initView();

		LoadChannelTask lc = new LoadChannelTask();
		if (lc.getStatus() == AsyncTask.Status.PENDING) {
			lc.execute();
		}

	}

	private void initView() {
		// Both arrays need at least seven entries because the loop indexes them by tab position.
		weekDate = DateTool.getCurNextOneWeekDate();
		weekName = DateTool.getCurOneWeekName(context);
		this.tvs = new TextView[] { this.tvMonday, this.tvTuesday,
				this.tvWednesday, this.tvThursday, this.tvFriday,
				this.tvSaturday, this.tvSunday };
		for (int i = 0; i < tvs.length; i++) {
			this.tvs[i].setText(this.weekName[i]);
			this.tvs[i].setTag(this.weekDate[i]);
			this.tvs[i].setOnClickListener(this);
			// The first tab starts selected, so the first programme request uses weekDate[0].
			if (i == 0) {
				this.tvs[i].setBackgroundResource(R.drawable.date_seletor);
				this.curClickDate = this.weekDate[i];
			}
		}
	}

	private void loadData(List<Channel> channelAssets) {
		// The selector bitmap is decoded only for its width, which sets relativeLayout's left
		// margin (width minus 2 pixels) so the programme pane starts beside the channel list.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tvback_left_seletor);
		List<ChannelItem> listChannelItem = new ArrayList<ChannelItem>();
		// Joins the channels from every group, in group order, into one flat list for the adapter.
		for (int i = 0; i < channelAssets.size(); i++) {
			listChannelItem.addAll(channelAssets.get(i).getListchannel());
		}
		channelAdapter = new ChannelAdapter(getBaseContext(), listChannelItem);
		channelListView.setAdapter(channelAdapter);
		this.tvLayout.setVisibility(View.VISIBLE);
		// With no channels, curClickChannelId stays unset and no programme load starts.
		if (listChannelItem != null && listChannelItem.size() > 0) {
			this.curClickChannelId = listChannelItem.get(0).getChannelId();
		}
		RelativeLayout.LayoutParams relative_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relative_params.setMargins(bitmap.getWidth() - 2, 0, 0, 0);
		relativeLayout.setLayoutParams(relative_params);

		initListener();
		bitmap.recycle();
		if (listChannelItem != null && listChannelItem.size() > 0) {
			new LoadPrograms().execute();
		}
	}

	private void initListener() {
		channelListView.setOnItemClickListener(this);
		programListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the parent decides which selection changes; a channel
		// click also reloads programmes, which resets curPosition to 0.
		if (parent == channelListView) {
			this.curClickChannelId = ((ChannelItem) this.channelAdapter
					.getItem(position)).getChannelId();
			TvBack.curChannelPosition = position;
			this.channelAdapter.notifyDataSetChanged();
			new LoadPrograms().execute();
		} else {
			TvBack.curPosition = position;
			this.itemAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * setting "Date group" background
	 * 
	 * @param v
	 *            currentTextView
	 */
	private void setBackColor(View v) {
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setBackgroundResource(R.drawable.date_bg);
		}
		v.setBackgroundResource(R.drawable.date_seletor);
	}

	@Override
	public void onClick(View v) {
		// Each tab's tag holds its date, which initView sets.
		this.curClickDate = (String) v.getTag();
		setBackColor(v);
		// itemAdapter exists only after the first LoadPrograms has finished, so an earlier day
		// click changes the date without loading, and the next load uses that date.
		if (itemAdapter != null) {
			new LoadPrograms().execute();
		}
	}

	/**
	 * 加载频道
	 * 
	 */
	private class LoadChannelTask extends
			AsyncTask<Void, Void, List<Channel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		protected List<Channel> doInBackground(Void... params) {
			List<Channel> list = null;
			Type type = new TypeToken<List<Channel>>() {
			}.getType();
			try {
				// download's result is cast to the Gson list type; any exception is printed and
				// leaves the result null.
				list = (List<Channel>) application.downloadInstance.download(
						application.url_asset_channel, null,
						HttpRequestType.Get, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(final List<Channel> result) {
			progressDialog.cancel();
			// When the result is null, loadData is skipped, so the channel list gets no adapter
			// and tvLayout is not made visible here.
			if (result != null) {
				loadData(result);
			}
		}

	}

	/**
	 * load Programs
	 * 
	 */
	private final class LoadPrograms extends
			AsyncTask<Void, Void, List<ProgramItem>> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected List<ProgramItem> doInBackground(Void... params) {
			List<ProgramItem> list = null;
			try {
				Type type = new TypeToken<List<Program>>() {
				}.getType();
				Map<String, Object> map = new HashMap<String, Object>();
				// Both query values are read from the fields when doInBackground runs.
				map.put("channelId", curClickChannelId);
				map.put("date", curClickDate);

				List<Program> programs = (List<Program>) application.downloadInstance
						.download(application.url_channel_program, map,
								HttpRequestType.Get, type);
				Program program = null;
				// Only a response with exactly one Program is used; zero or several entries, or a
				// failed request, give null, which the adapter shows as no rows.
				if (programs != null && programs.size() == 1) {
					program = programs.get(0);
				}
				if (program != null) {
					list = program.getPrograms();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ProgramItem> result) {
			progressDialog.cancel();
			// The adapter is created once and reused; later loads only swap its list.
			if (itemAdapter == null) {
				itemAdapter = new ChannelItemAdapter(TvBack.this, application,
						chargeHandler);
			}
			itemAdapter.list = result;
			// Resetting to 0 highlights the first programme of the new list.
			TvBack.curPosition = 0;
			programListView.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Receives the results of AuthChargeTask; the programme to play is the one itemAdapter stored
	 * on the last play click.
	 */
	Handler chargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ExternalPlay play = ExternalPlay.getNewInstance();
			MediaAsset.MediaType mediaType = mediaAsset.new MediaType();
			// item is null until a play button has been clicked, and both play paths check it.
			ProgramItem item = itemAdapter.getPlayItem();

			switch (msg.what) {
			// For what 1, playback starts only when the first AuthCharge has a null or empty state
			// code and a price of 0; otherwise its state message is shown.
			case 1:
				List<AuthCharge> authList = (List<AuthCharge>) msg.obj;
				if (authList != null && authList.size() > 0) {
					AuthCharge authCharge = authList.get(0);
					if ((authCharge.getStateCode() == null || authCharge
							.getStateCode().equals(""))
							&& authCharge.getPrice() == 0) {
						if (item != null) {
							play.playSingleVideo(item.getAssetId(),
									item.getTitle(), "", mediaType, 0,
									ExternalPlay.PlayDevices.playTv, TvBack.this);
						}
					} else {
						new AlertMessage(TvBack.this, authCharge.getStateMsg())
								.show();
					}
				}
				break;
			// For what 3, any first PayCharge with a null or empty state code starts playback
			// whatever its price; otherwise its state message is shown.
			case 3:
				List<PayCharge> payList = (List<PayCharge>) msg.obj;
				if (payList != null && payList.size() > 0) {
					PayCharge payCharge = payList.get(0);
					if (payCharge.getStateCode() != null
							&& !payCharge.getStateCode().equals("")) {
						new AlertMessage(TvBack.this, payCharge.getStateMsg())
								.show();
					} else {
						if (item != null) {
							play.playSingleVideo(item.getAssetId(),
									item.getTitle(), "", mediaType, 0,
									ExternalPlay.PlayDevices.playTv, TvBack.this);
						}
					}
				}
				break;
			}
		}
	};

}
