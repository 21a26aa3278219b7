/*
 * Shows a grid of media assets for one class of application.share_data_classes, picked by the
 * "pos" intent extra, and loads them from the server one page at a time. The filter state lives in
 * fields: category (built from the menu rows), sortKey, sortType, bandwidth and page p. Almost
 * every control that changes a filter clears listasset, sets p back to 1 and calls listTask, whose
 * ListMediaAssetTask appends the returned page and recomputes numps. The furtherBtn button only
 * shows or hides the menu and reloads nothing. onCreate builds the menu rows before the first
 * fetch, so that fetch already uses the default category, and pulling the footer requests the next
 * page.
 */
package com.quadatec.hd.activity.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.activity.detail.DetailShowStrategy;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.Category;
import com.quadatec.hd.model_extend.ListAssets;
import com.quadatec.hd.utils.Dialog;
import com.quadatec.hd.view.PullToRefreshView;
import com.quadatec.hd.view.SegmentButton;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.category_bar_widget)
public class ListShow extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Keys of the query parameters that doInBackground sends; each value comes from the field of
	 * matching meaning below.
	 */
	protected static final String ORDER_TYPEKEY = "sortKey";
	protected static final String CATEGORY = "category";
	protected static final String SORT_TYPE = "sortType";
	protected static final String BANDWIDTH = "videoType";
	protected static final String PS = "ps";
	protected static final String P = "p";

	protected Context context;
	protected SuperVodHDApplication application;
	@InjectView(R.id.rlayout_top)
	RelativeLayout rlayout_top;
	@InjectView(R.id.lineary)
	LinearLayout linearLayout;
	@InjectView(R.id.defaultcBtn)
	Button defaultcBtn;
	@InjectView(R.id.newestBtn)
	Button newestBtn;
	@InjectView(R.id.hostestBtn)
	Button hostestBtn;
	@InjectView(R.id.resumegradeBtn)
	Button resumegradeBtn;
	@InjectView(R.id.alphabetBtn)
	Button alphabetBtn;
	@InjectView(R.id.furtherBtn)
	Button furtherBtn;
	@InjectView(R.id.all)
	Button allBtn;
	@InjectView(R.id.hd)
	Button hdBtn;
	@InjectView(R.id.standard)
	Button standardBtn;
	@InjectView(R.id.main_pull_refresh_view)
	PullToRefreshView mPullToRefreshView;
	@InjectView(R.id.film_grid)
	GridView gv;
	protected PictureAdapter picAdapter;
	@InjectView(R.id.leftcategory) LinearLayout leftcategory;
	@InjectView(R.id.rightcategory) LinearLayout rightcategory;
	@InjectView(R.id.lineaySearch) LinearLayout lineaySearch;
	protected ProgressDialog mProgressDlg;
	protected List<SegmentButton> list;
	protected List<Category> categories;
	protected String area;
	protected String category;
	protected int more_menu_row;
	protected String[] selected_category;

	/**
	 * Page count worked out in onPostExecute as totalNum / ps + 1; for example, 45 assets with ps
	 * 20 give 45 / 20 + 1 = 3.
	 */
	protected int numps = 1;
	/**
	 * One of "01" to "05", set by typeBtnListener from the tapped sort button.
	 */
	protected String sortKey = "01";
	/**
	 * Whether linearLayout, the menu of category and sort rows, should be visible;
	 * setFurtherMenuIfvisible applies it.
	 */
	protected boolean isShowFurther = false;
	/**
	 * Set to 1 by the first button of the sort row and to 0 by the second.
	 */
	protected int sortType = 1;
	/**
	 * Null until a bandwidth button is tapped, and a null value leaves the parameter out of the
	 * request. After any tap it is "", "HD" or "SD", so it is always sent.
	 */
	protected String bandwidth;
	/**
	 * Page size and current 1-based page number; both are sent with every request.
	 */
	protected int ps = 20;
	protected int p = 1;
	/**
	 * Holds every page loaded so far, in grid order, so a grid position can index it directly in
	 * listDetailTask.
	 */
	private List<MediaAsset> listasset;
	/**
	 * Index into application.share_data_classes; it selects both the category rows and the class
	 * id used in the request URL.
	 */
	private int pos = 0;
	protected float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;
		application = (SuperVodHDApplication) getApplication();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		Intent intent = getIntent();
		pos = intent.getIntExtra("pos", 0);

		initUI();

		initLoadUi();

		initProgressDialog();

		setListener();

		// Runs after initLoadUi, so listasset exists before any menu listener can clear it. It
		// must come before startTask, because setMoreListener sets the default category that the
		// first request sends.
		initMoreMenu(pos);

		startTask();

	}

	private void initMoreMenu(int classPos) {

		// Only a capacity hint: setMoreMenu adds more_menu_row + 1 buttons, one per category row
		// plus the sort row.
		list = new ArrayList<SegmentButton>(more_menu_row);

		setMoreMenu(classPos);
		setMoreListener();
	}

	private void setMoreListener() {
		// One slot per category row; the sort row has no slot.
		selected_category = new String[more_menu_row];
		category = "";
		// Starts category with the first value of every row, to match selectButton(0) in
		// setMoreMenu; like a tap, it joins only the non-empty values with commas.
		for (int i = 0; i < more_menu_row; i++) {
			// initialization , default to select the first button of each row
			// to perform category queries
			if (categories.size() > 0 && selected_category.length > 0
					&& categories.get(i).valueList.size() > 0) {
				selected_category[i] = categories.get(i).valueList.get(0);
			}
			if (selected_category[i] != null && !selected_category[i].equals("")) {
				category += (category.equals("") ? "" : ",") + selected_category[i];
			}
		}
		for (int i = 0; i < more_menu_row; i++) {
			final int value = i;
			// Stores the value tapped in this row, then rebuilds category from every row's value,
			// joining the non-empty ones with commas. flag stays true while nothing has been
			// appended yet. For example, row values "", "b", "c" give "b,c", and "a", "", "c" give
			// "a,c". The value is read from valueList at the same index as the button label in
			// keyList, so the two lists must line up.
			list.get(i)
					.setOnSegmentChangedListener(
							new SegmentButton.OnSegmentChangedListener() {

								@Override
								public void onSegmentChanged(int clickedPosition) {
									category = "";
									selected_category[value] = categories
											.get(value).valueList
											.get(clickedPosition);
									boolean flag = false;
									for (int j = 0; j < more_menu_row; j++) {
										if (j == 0) {
											if (selected_category[j] != null
													&& !selected_category[j].equals("")) {
												flag = false;
												category += selected_category[j];
											} else {
												flag = true;
											}
										} else {
											if (flag == true) {
												if (selected_category[j] != null
														&& !selected_category[j].equals("")) {
													flag = false;
													category += selected_category[j];
												} else {
													flag = true;
												}
											} else {
												if (selected_category[j] != null
														&& !selected_category[j].equals("")) {
													flag = false;
													category += ","
															+ selected_category[j];
												} else {
													// category already holds a value, so the next
													// one still takes a comma.
													flag = false;
												}
											}
										}
									}
									listasset.clear();
									p = 1;
									listTask();
								}
							});
			// The last SegmentButton is the sort row. This listener is set again on each pass of
			// the loop with the same behaviour, and when there are no category rows the loop never
			// runs.
			list.get(more_menu_row)
					.setOnSegmentChangedListener(
							new SegmentButton.OnSegmentChangedListener() {
								@Override
								public void onSegmentChanged(int clickedPosition) {
									switch (clickedPosition) {
									case 0:
										sortType = 1;
										break;
									case 1:
										sortType = 0;
										break;
									}
									listasset.clear();
									p = 1;
									listTask();
								}
							});
		}
	}

	// add the smart menu to layout
	private void setMoreMenu(int classPos) {

		// The category rows come from the class chosen by classPos, so classPos must be a valid
		// index into share_data_classes.
		categories = application.share_data_classes.get(classPos)
				.getCategoryList();
		more_menu_row = categories.size();

		// One pass per category row, plus one final pass (i == more_menu_row) that builds the sort
		// row.
		for (int i = 0; i < more_menu_row + 1; i++) {
			LinearLayout row = new LinearLayout(this);
			LayoutParams rowParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(3, 3, 3, 3);
			row.setLayoutParams(rowParams);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(Gravity.CENTER_HORIZONTAL);

			LinearLayout titleRow = new LinearLayout(this);
			titleRow.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleRow.setLayoutParams(params);
			titleRow.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView tv = new TextView(this);
			tv.setTextSize((int) getResources().getDimension(
					R.dimen.category_more_text_size));

			if (i == more_menu_row) { // sort

				// With no categories, i is 0 on the sort row, so that row gets neither a title nor
				// buttons.
				if (i != 0) {
					tv.setText(context.getString(R.string.listshow_sort));
				}
			} else {
				tv.setText(categories.get(i).name + " : ");
			}

			LayoutParams tv_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_params.setMargins(17, 7, 5, 5);
			tv.setLayoutParams(tv_params);

			HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
					this);

			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			horizontalScrollView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			SegmentButton seg = new SegmentButton(this);

			seg.setParam(12, 3, 12, 3);

			seg.setDefaultDrawable(R.drawable.menu_default);

			seg.setSelectDrawable(R.drawable.menu_selected);

			seg.setDefaultColor(0xffB4B4B4);
			seg.setSelectColor(0xffCCFF00);

			seg.setTextSize((int) getResources().getDimension(
					R.dimen.category_more_text_size));

			list.add(seg);

			// Set menu item
			if (i == more_menu_row) { // sort

				if (i != 0) {
					seg.newButton(context.getString(R.string.listshow_sort_desc));
					seg.newButton(context.getString(R.string.listshow_sort_asce));
				}
			} else {
				for (int j = 0; j < categories.get(i).keyList.size(); j++) {
					seg.newButton(categories.get(i).keyList.get(j));
				}
			}

			// Selecting the first button matches the first value that setMoreListener puts into
			// selected_category.
			if (seg.getSize() > 0) {
				seg.selectButton(0);
			}
			horizontalScrollView.addView(seg);

			titleRow.addView(tv);
			titleRow.addView(horizontalScrollView);

			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.detail_separator);
			iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));

			row.addView(titleRow);
			// Only category rows get a separator under them; the sort row, which comes last, does
			// not.
			if (i != more_menu_row) {
				row.addView(iv);
			}

			linearLayout.addView(row);
		}
	}

	private void initLoadUi() {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listasset = new ArrayList<MediaAsset>();
	}

	private void initUI() {
		picAdapter = new PictureAdapter(this);
	}

	private void initProgressDialog() {
		mProgressDlg = Dialog.initProgress(mProgressDlg, context);
	}

	private void setListener() {
		// set category bar button listener
		setBtnSelected(defaultcBtn, newestBtn, hostestBtn, resumegradeBtn,
				alphabetBtn, furtherBtn);
		defaultcBtn.setOnClickListener(typeBtnListener);
		newestBtn.setOnClickListener(typeBtnListener);
		hostestBtn.setOnClickListener(typeBtnListener);
		resumegradeBtn.setOnClickListener(typeBtnListener);
		alphabetBtn.setOnClickListener(typeBtnListener);
		furtherBtn.setOnClickListener(typeBtnListener);

		// set bandwidth listener
		setBtnSelected(allBtn, hdBtn, standardBtn, null, null, null);
		allBtn.setOnClickListener(bandwidthListener);
		hdBtn.setOnClickListener(bandwidthListener);
		standardBtn.setOnClickListener(bandwidthListener);

		gv.setOnItemClickListener(new ItemClickListener());

		// Any touch on the grid hides the menu. Returning false lets the grid still scroll and
		// handle item clicks.
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isShowFurther = false;
				setFurtherMenuIfvisible();
				return false;
			}
		});

	}

	protected void showMessage(String info) {
		if (info != null && !info.equals("")) {
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener typeBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.defaultcBtn:
				sortKey = "01";
				// Each sort button hides the menu and reloads from page 1 with the new sortKey.
				isShowFurther = false;
				setBtnSelected(defaultcBtn, newestBtn, hostestBtn,
						resumegradeBtn, alphabetBtn, furtherBtn);
				updateData(true);
				break;
			case R.id.newestBtn:
				sortKey = "02";
				isShowFurther = false;
				setBtnSelected(newestBtn, defaultcBtn, hostestBtn,
						resumegradeBtn, alphabetBtn, furtherBtn);
				updateData(true);
				break;
			case R.id.hostestBtn:
				sortKey = "03";
				isShowFurther = false;
				setBtnSelected(hostestBtn, newestBtn, defaultcBtn,
						resumegradeBtn, alphabetBtn, furtherBtn);
				updateData(true);
				break;
			case R.id.resumegradeBtn:
				sortKey = "04";
				isShowFurther = false;
				setBtnSelected(resumegradeBtn, hostestBtn, newestBtn,
						defaultcBtn, alphabetBtn, furtherBtn);
				updateData(true);
				break;
			case R.id.alphabetBtn:
				sortKey = "05";
				isShowFurther = false;
				setBtnSelected(alphabetBtn, resumegradeBtn, hostestBtn,
						newestBtn, defaultcBtn, furtherBtn);
				updateData(true);
				break;
			case R.id.furtherBtn:
				if (isShowFurther) {
					isShowFurther = false;
					setBtnSelected(furtherBtn, alphabetBtn, resumegradeBtn,
							hostestBtn, newestBtn, defaultcBtn);
					linearLayout.setVisibility(View.VISIBLE);
				} else {
					isShowFurther = true;
					setBtnSelected(furtherBtn, alphabetBtn, resumegradeBtn,
							hostestBtn, newestBtn, defaultcBtn);
					linearLayout.setVisibility(View.GONE);
				}
				// Passing false means showing or hiding the menu never triggers a request.
				updateData(false);
				break;
			}
			// Runs after every branch. It replaces any visibility set in the furtherBtn branch
			// with the one that follows isShowFurther.
			setFurtherMenuIfvisible();
		}
	};

	/**
	 * The tapped button, passed first, gets setSelected(false) and the others get true, so in this
	 * screen the active button is the one that is not in the selected state. Null arguments are
	 * skipped, which lets the three-button bandwidth group use the same method.
	 */
	private void setBtnSelected(Button button, Button button1, Button button2,
			Button button3, Button button4, Button button5) {
		if (button != null)
			button.setSelected(false);
		if (button1 != null)
			button1.setSelected(true);
		if (button2 != null)
			button2.setSelected(true);
		if (button3 != null)
			button3.setSelected(true);
		if (button4 != null)
			button4.setSelected(true);
		if (button5 != null)
			button5.setSelected(true);
	}

	private void setFurtherMenuIfvisible() {
		if (isShowFurther) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With false it does nothing; with true it starts over from page 1 with an empty list.
	 */
	private void updateData(boolean isReload) {
		if (isReload) {
			listasset.clear();
			p = 1;
			listTask();
		}
	}

	View.OnClickListener bandwidthListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all:
				bandwidth = "";
				setBtnSelected(allBtn, hdBtn, standardBtn, null, null, null);
				break;
			case R.id.hd:
				bandwidth = "HD";
				setBtnSelected(hdBtn, allBtn, standardBtn, null, null, null);
				break;
			case R.id.standard:
				bandwidth = "SD";
				setBtnSelected(standardBtn, hdBtn, allBtn, null, null, null);
				break;
			}
			// Every bandwidth tap, including a tap on the button already active, reloads from page
			// 1.
			listasset.clear();
			p = 1;
			listTask();
		}
	};

	/**
	 * Appends the class id of pos to url_asset_list and fetches page p with the current filters;
	 * the result is appended to listasset.
	 */
	protected void listTask() {
		ListMediaAssetTask listMediaAssetTask = new ListMediaAssetTask();
		listMediaAssetTask.execute(new String[] { application.share_data_classes
				.get(pos).getClassId() });
	}

	/**
	 * Does the same as listTask and is used for the first load in onCreate.
	 */
	protected void startTask() {
		ListMediaAssetTask listMediaAssetTask = new ListMediaAssetTask();
		listMediaAssetTask.execute(new String[] { application.share_data_classes
				.get(pos).getClassId() });
	}

	private class ListMediaAssetTask extends
			AsyncTask<String, Void, Integer> {
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private String errorString = null;
		private ListAssets listinfo;

		@Override
		protected void onPreExecute() {
			// The progress dialog is dismissed in both branches of onPostExecute.
			mProgressDlg.show();
		}

		@Override
		protected Integer doInBackground(String... classIds) {
			int state = STATE_FINISH;
			String classid = classIds[0];
			// TypeToken supplies the target type the download call uses to parse the response into
			// ListAssets.
			Type type = new TypeToken<ListAssets>() {
			}.getType();

			// The fields are read here, on the background thread, at the moment the task runs.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(CATEGORY, category);
			params.put(ORDER_TYPEKEY, sortKey);
			params.put(SORT_TYPE, sortType);
			if (bandwidth != null) {
				params.put(BANDWIDTH, bandwidth);
			}
			params.put(PS, ps);
			params.put(P, p);

			try {
				// Any exception is caught and turned into a message through errorCodeInstance.
				// onPostExecute then shows that message instead of touching listinfo.
				listinfo = (ListAssets) application.downloadInstance.download(
						application.url_asset_list + classid, params,
						HttpRequestType.Get, type);

			} catch (Exception e) {
				e.printStackTrace();
				state = STATE_EXCEPTION;
				errorString = application.errorCodeInstance
						.getErrorString(e);
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			switch (state) {
			case STATE_FINISH:
				numps = listinfo.getTotalNum() / ps + 1;
				// Tells the refresh view whether the last page has been reached; onFooterRefresh
				// makes the same p == numps test.
				if (p == numps) {
					mPullToRefreshView.setFlag(true);
				} else {
					mPullToRefreshView.setFlag(false);
				}
				// Only a first page sets the adapter, which brings the grid back to the top; a
				// later page is appended where the user is.
				if (p == 1) {
					gv.setAdapter(picAdapter);
				}
				// Appends rather than replaces, so the grid holds every page fetched since the
				// last reset to p = 1.
				listasset.addAll(listinfo.getMediaAssetList());
				picAdapter.setData(listasset);
				picAdapter.notifyDataSetChanged();
				mProgressDlg.dismiss();
				break;
			case STATE_EXCEPTION:
				// A failed next page puts p back on the last page shown, so the next pull asks
				// for it again.
				if (p > 1) {
					p--;
				}
				mProgressDlg.dismiss();
				showMessage(errorString);
				break;
			}
		}
	}

	/**
	 * Here p is the clicked grid position, not the page field. It indexes listasset, the same list
	 * handed to picAdapter.
	 */
	protected void listDetailTask(int p) {
		String assetId = listasset.get(p).getIdForString();

		DetailShowStrategy detailShowStrategy = DetailShowStrategy
				.getInstanceDetail();
		detailShowStrategy.showListDetail(application, context, assetId);
	}

	private class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int p,
				long id) {
			// A tap on an item also hides the menu before the detail screen opens.
			isShowFurther = false;
			setFurtherMenuIfvisible();
			listDetailTask(p);

		}
	}

	/**
	 * On the last page it only ends the footer refresh. Otherwise it raises p before calling
	 * listTask so the task requests the next page; for example, with numps 3 and p 2 it asks for
	 * page 3. The footer is marked complete at once, without waiting for the request to finish.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (p == numps) {
			mPullToRefreshView.setFlag(true);
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			p++;
			mPullToRefreshView.setFlag(false);
			listTask();
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	/**
	 * Loads nothing. After 1000 ms it ends the header refresh with the update_time text followed
	 * by the current time as yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Calendar c = Calendar.getInstance();
				Date date = c.getTime();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				mPullToRefreshView.onHeaderRefreshComplete(context
						.getString(R.string.update_time)
						+ format.format(date));
			}

		}, 1000);
	}
}
