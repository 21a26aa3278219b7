/*
 * Builds the home screen: a looping poster gallery with indicator dots and a title/description
 * panel, followed by one horizontal GridView row per remaining category. All content comes from
 * application.share_data_home, where index 0 feeds the gallery and each later index becomes a row.
 * In onCreate that list is downloaded by GetHomeDataTask when it is empty, or reused otherwise.
 * loadData then builds the gallery, the indicators and the grids, in that order. On each resume,
 * the version is either fetched by GetVersionTask, which rewrites city.xml when the city version
 * rises, or, once upgradeFlag is set, compared through UpdateService.
 */
package com.quadatec.hd.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.base.BaseActivity;
import com.quadatec.hd.activity.detail.DetailShowStrategy;
import com.quadatec.hd.activity.welcome.model.CityInfo;
import com.quadatec.hd.activity.welcome.model.Version;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model_extend.HomeAssets;
import com.quadatec.hd.service.UpdateService;
import com.quadatec.hd.utils.Verify;
import com.quadatec.hd.utils.XmlParser;
import com.quadatec.hd.widget.PosterGallery;

import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 主页
 * 
 */
@ContentView(R.layout.home)
public class Home extends BaseActivity {
	// 广告滚动条
	private PosterGallery gallery;
	// 广告滚动条Adapter
	private GalleryAdapter galleryAdapter;
	/**
	 * Starts as an empty list and is replaced in loadData by the gallery category's list when that
	 * list is non-null.
	 */
	private List<MediaAsset> galleryList;
	private float density;// 屏幕密度(160dpi density=1;120dpi density=0.75)
	private int screenWidth;// 屏幕宽度

	// 标题栏点点
	@InjectView(R.id.viewGroup)
	LinearLayout indicatorGroup;
	private ImageView imageView;
	/**
	 * Holds one dot per gallery poster; the selection listener indexes it with the position
	 * reduced modulo the poster count.
	 */
	private ImageView[] imageViews;

	// 宣传片描述
	@InjectView(R.id.relayout)
	View describView;
	@InjectView(R.id.textv_name)
	TextView titleTextView;
	@InjectView(R.id.textv_descrip)
	TextView descripTextView;

	// 列表页
	@InjectView(R.id.gridGroup)
	LinearLayout gridViewGroup;
	private LayoutInflater mInflater;

	private DetailShowStrategy detailStrategy;
	private SuperVodHDApplication application;

	private DisplayMetrics dm;
	/**
	 * Set in loadData before initIndicator runs, and used to size the dot array.
	 */
	private int galleryPosterSize = 0;

	/**
	 * Written by GetVersionTask on its background thread and read afterwards in that task's
	 * onPostExecute.
	 */
	private Version nowVersion = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("jdoe", Runtime.getRuntime().freeMemory()+"freememory home");
		super.onCreate(savedInstanceState);
		gallery = (PosterGallery) findViewById(R.id.gallery);
		application = (SuperVodHDApplication) getApplication();
		detailStrategy = DetailShowStrategy.getInstanceDetail();
		galleryList = new ArrayList<MediaAsset>();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取显示密度
		density = dm.density;
		screenWidth = dm.widthPixels;
		initUI();
		// Home data cached from an earlier visit is reused without a network call; only an empty
		// list triggers the download.
		if (application.share_data_home.size() == 0) {
			new GetHomeDataTask().execute();
		} else {
			loadData();
		}
	}

	@Override
	protected void onResume() {
		// GetVersionTask sets upgradeFlag when it succeeds. Until then, each resume starts a new
		// version request; afterwards, the stored application.version is handed straight to
		// UpdateService.
		if(!application.upgradeFlag){
			GetVersionTask getVersionTask= new GetVersionTask();
			getVersionTask.execute();
		
		}else{
			
		new UpdateService(this, application.version).versionCompare();
		
		}
		super.onResume();
	}
	/**
	 * 初始化UI 列表页
	 * 
	 */
	private void initUI() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gallery.setAnimationDuration(100);
		gallery.setSpacing(0);
	}

	private void loadData() {
		// Category 0 is the gallery. If its asset list is null, the previous galleryList,
		// initially empty, is kept.
		if (application.share_data_home.get(0).getMediaAssetList() != null) {
			galleryList = application.share_data_home.get(0)
					.getMediaAssetList();
		}
		// This must run before initIndicator, which sizes the dot array from this count.
		galleryPosterSize = galleryList.size();
		initGallery();// 初始化广告滚动条
		initIndicator();// 初始化标题栏
		initGridView();// 初始化列表页
	}

	/**
	 * 初始化广告滚动条
	 */
	private void initGallery() {
		galleryAdapter = new GalleryAdapter(this, galleryList);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(0);//设置后默认选择gallery中第0项
		gallery.setGravity(Gravity.LEFT);
		gallery.setFadingEdgeLength(0);
		// The gallery is aligned using the screen width minus 40 dp; for example, 1280 px at
		// density 1.5 gives 1280 - 60 = 1220 px.
		gallery.alignGalleryToLeft((int) (screenWidth - (40.0F * density)), gallery);
		// 点击滚动条事件监听
		gallery.setOnItemClickListener(galleryItemClickListener);
		// 滚动滑块事件监听
		gallery.setOnItemSelectedListener(galleryItemSelectedListener);

		
	}

	/**
	 * 滚动条点击事件监听
	 */
	private AdapterView.OnItemClickListener galleryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The gallery reports a huge item count, so the clicked position is folded back onto
			// the real list; with 4 posters, position 9 opens poster 1.
			MediaAsset item = galleryList.get(position%galleryAdapter.getLength());
			detailStrategy.showListDetail(application, Home.this, item.getId());// 跳转到AssetDetail
		}
	};

	/**
	 * 滚动slider事件监听
	 */
	private AdapterView.OnItemSelectedListener galleryItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		/**
		 * 滚动条gallery中Items对应的位置改变时，触发
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			int curPosition = -1;
			// When there are no posters, curPosition stays -1. In that case the dot array and
			// galleryList are also empty, so neither the loop nor the text update uses that value.
			if(galleryAdapter.getLength()!=0){
				curPosition = position%galleryAdapter.getLength();
			}
			// Each pass marks the selected dot as focused and resets every other dot, so exactly
			// one dot is focused after the loop.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[curPosition].setBackgroundResource(R.drawable.page_indicator_focused);
				if (curPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			if(galleryList.size()>0){
			titleTextView.setText(galleryList.get(curPosition).getName());
			descripTextView.setText(galleryList.get(curPosition).getDescrip());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 初始化标题栏
	 */
	private void initIndicator() {
		
		
		// 计算宣传片描述栏目宽度
		Bitmap bitmap_gallery_item = BitmapFactory.decodeResource(getResources(), R.drawable.bg_poster_gallery_default);
		// The description panel fills the space to the right of one poster: screen width, minus 40
		// dp, minus the default poster bitmap width. For example, 1280 px at density 1.5 with a
		// 700 px bitmap gives 1280 - 60 - 700 = 520 px, and the panel height equals the bitmap
		// height.
		int descripWidth = (int) (screenWidth - (40.0F * density) - bitmap_gallery_item.getWidth());
		int descripHeight = bitmap_gallery_item.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(descripWidth, descripHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		describView.setLayoutParams(params);//设置宣传片描述栏目大小
		
		// 根据商品大小，生成indicator点点
		imageViews = new ImageView[galleryPosterSize];
		// Each dot is 15 by 15 px with 25 px of horizontal padding. The first dot starts focused
		// to match the selection of item 0 set in initGallery.
		for (int i = 0; i < imageViews.length; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageView.setPadding(25, 0, 25, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			indicatorGroup.addView(imageViews[i]);
		}
	}

	/**
	 * 初始化列表页
	 */
	private void initGridView() {
		int col = 0;
		// The loop starts at 1 because category 0 is shown in the gallery. Index i is also passed
		// as the adapter's row, so a click can find this category again in share_data_home.
		for (int i = 1; i < application.share_data_home.size(); i++) {
			// 循环生成列表行，每行列数都不等
			View listItem = mInflater.inflate(R.layout.home_list_item, null);
			GridView gridv = (GridView) listItem.findViewById(R.id.gridv);
			TextView title = (TextView) listItem.findViewById(R.id.textv_title);
			// Only the first grid row gets the highlighted background and a visible title.
			if (i == 1) {
				listItem.setBackgroundResource(R.drawable.bg_hot);
				title.setVisibility(View.VISIBLE);
			}
			title.setText(application.share_data_home.get(i).getName());

			if (application.share_data_home.get(i).getMediaAssetList() != null) {
				col = application.share_data_home.get(i).getMediaAssetList().size();
			}

			// 根据商品大小，设置GridView 宽度
			int w_gridv = screenWidth / 4;
			int h_gridv = LinearLayout.LayoutParams.MATCH_PARENT;
			int gridWidth = w_gridv * col;
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					gridWidth, h_gridv);
			mParams.setMargins((int) (20 * density), 0, 0, 0);
			gridv.setLayoutParams(mParams);

			// 设置GridView每项宽度、水平间隔和列数
			gridv.setAdapter(new GridViewAdapter(this, handler, application.share_data_home.get(i).getMediaAssetList(), i));
			gridv.setColumnWidth(w_gridv);
			gridv.setHorizontalSpacing(0);
			gridv.setStretchMode(GridView.NO_STRETCH);
			// Setting the column count to the asset count keeps all tiles of a category on a
			// single line.
			gridv.setNumColumns(col);
			// 将listItem 加入GridViewGroup
			gridViewGroup.addView(listItem);
		}
	}

	/**
	 * Receives tile clicks from GridViewAdapter. It looks up the asset id using arg1 as the
	 * category index and arg2 as the tile position, then opens that asset's detail page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				final String assetId = application.share_data_home
						.get(msg.arg1).getMediaAssetList().get(msg.arg2)
						.getId();
				detailStrategy.showListDetail(application, Home.this, assetId);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	
	private void versionCompare(){
		SuperVodHDApplication app=(SuperVodHDApplication) getApplication();
		 		if(!app.flag)
		 		{
		 			Version mVersion=app.version;
			 		UpdateService updateService =new UpdateService(this,mVersion);
			 		updateService.versionCompare();
		 			app.flag=true;
		 		}
	 		
	}

	/**
	 * 获取首页所有数据的异步任务
	 *@see AsyncTask
	 */
	private class GetHomeDataTask extends AsyncTask<Void, Void, Integer> {
		private final int STATE_SUCCESS = 0;
		private final int STATE_EXCEPTION = 1;
		private String errorString;

		private GetHomeDataTask() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				// The TypeToken captures the full generic type List<HomeAssets>, which a plain
				// class literal cannot express.
				Type returnType = new TypeToken<List<HomeAssets>>() {}.getType();
				// The shared home data is written here on the background thread; onPostExecute
				// then reads it through loadData on the UI thread.
				application.share_data_home = (List<HomeAssets>) application.downloadInstance.download(application.url_asset_home, null, HttpRequestType.Get, returnType);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception is turned into a message here because onPostExecute receives only
				// the state code.
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_SUCCESS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case STATE_SUCCESS:
				loadData();
				break;
			// On failure loadData is not called, so the gallery and the rows stay empty and the
			// error is shown.
			case STATE_EXCEPTION:
				Toast.makeText(Home.this, errorString, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}
	private class GetVersionTask extends AsyncTask<Void, Void, Integer>{
		private String errorCodeString;
		private int PROCESS_RESULT_SUCCESS = 0;
		private int PROCESS_RESULT_FAIL = 1;

		/*
		 * onPre
		 * with UI thread
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		/*
		 * doBack
		 * with this thread
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(Void... voids) {
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("type", "apad");
				params.put("apptype", "client");
				nowVersion = (Version) application.downloadInstance.download("http://www.vod-portal.example/asset/getversion.jsp", params,
						HttpRequestType.Get, Version.class);
				Version version = application.getVersionFromSharedPre();
				if (nowVersion != null) {
					// The city list is fetched when no version is stored yet, when the stored city
					// version is empty, or when the new city version is numerically higher. For
					// example, stored 3 and new 5 causes a refetch, while stored 5 and new 5 does
					// not. A non-numeric value makes parseInt throw, and the catch turns that into
					// a failure result.
					if (version == null || Verify.isEmpty(version.cityVersion)
							|| Integer.parseInt(nowVersion.cityVersion) > Integer.parseInt(version.cityVersion)) {
						// The params map is reused, so the version request's type entry is removed
						// before the city request.
						params.clear();
						params.put("apptype", "client");
						CityInfo cities = (CityInfo) application.downloadInstance.download("http://www.vod-portal.example/asset/getcity.jsp", params,
								HttpRequestType.Get, CityInfo.class);
						// MODE_PRIVATE replaces any existing city.xml, so an empty city list
						// leaves an empty file; the stream is closed whatever happens.
						FileOutputStream fileOutputStream = openFileOutput("city.xml", Context.MODE_PRIVATE);
						try {
							if (cities.cityList != null && cities.cityList.size() > 0) {
								XmlParser xmlParser = new XmlParser();
								xmlParser.createXml(cities.cityList, fileOutputStream);
							}
						} finally {
							fileOutputStream.close();
						}
						
					}
					// The new version is saved only after any city.xml rewrite has finished. If
					// the city download or file write throws, the old version is kept and the
					// check runs again on a later resume.
					application.saveVersion(nowVersion);
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorCodeString = application.errorCodeInstance
						.getErrorString(e);
				return PROCESS_RESULT_FAIL;
			}
			return PROCESS_RESULT_SUCCESS;
		}
		
		
		/*
		 * onPost
		 * with UI Thread
		 *
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
		// The values 0 and 1 match PROCESS_RESULT_SUCCESS and PROCESS_RESULT_FAIL. On failure
		// nothing is shown and upgradeFlag is not set by this task, so the next onResume starts
		// the task again.
		switch (result) {
			case 0:
				// After this flag is set, onResume skips this task and compares
				// application.version instead.
				application.upgradeFlag = true;
				if (nowVersion != null)
					new UpdateService(Home.this, nowVersion).versionCompare();
				break;
			case 1:
				break;
		}		
	  }

	
	}
	}
