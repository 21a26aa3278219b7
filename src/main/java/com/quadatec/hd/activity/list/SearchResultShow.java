/*
 * Shows search results in the inherited grid and lets the user narrow them by category. onCreate
 * reads the keyword, an optional classId and an already fetched SearchResult from the intent,
 * builds a segment bar whose first button means all, then initData fills the grid and adds one
 * button per distinct class id in those results. Picking a segment sets classId, resets the page
 * to 1 and runs SearchTask, which downloads a new SearchResult off the main thread and either
 * refreshes the grid or offers a new search dialog. The desktop's top and bottom bars are hidden
 * while this screen lives and shown again in onDestroy.
 */
package com.quadatec.hd.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.detail.DetailShowStrategy;
import com.quadatec.hd.activity.search.SearchDialog;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model.SearchAsset;
import com.quadatec.hd.model_extend.SearchResult;
import com.quadatec.hd.view.SegmentButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchResultShow extends ListShow {
	private List<String> listcategory;
	private SearchResult listinfo;
	private String keyword;
	private List<SearchAsset> listresult;
	private String classId;
	/**
	 * Keeps the classId the screen was opened with, so choosing the all segment restores that
	 * filter.
	 */
	private String classIdTotal;
	
	private SegmentButton category_seg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword =getIntent().getStringExtra("keyword");
		if (getIntent().hasExtra("classId")) {
			classId = getIntent().getStringExtra("classId");
			classIdTotal = classId;
		}else {
			classId = "";
			classIdTotal = "";
		}
		// initData reads listinfo without a null check, so this screen expects the intent to carry
		// a listinfo extra.
		if (getIntent().hasExtra("listinfo")) {
			listinfo = (SearchResult) getIntent().getSerializableExtra("listinfo");
		}
		listresult = new ArrayList<SearchAsset>();
		
		initSearchUI();
		rightcategory.setVisibility(View.INVISIBLE);
		initData();
	}
	private void initData(){
		gv.setAdapter(picAdapter);
		if (listresult != null) {
			listresult.clear();
		}
		// Categories come from these initial results only; later searches replace the grid
		// contents but leave the segment buttons as built here.
		listresult.addAll(listinfo.getAllResultAsset());
		picAdapter.setData(listresult);
		picAdapter.notifyDataSetChanged();
		List<String> listTemp = new ArrayList<String>();
		for (int i = 0; i < listinfo.getAllResultAsset().size(); i++) {
			List<String> assetClassIds = listinfo.getAllResultAsset().get(i).getClassId();
			for (int j = 0; j < assetClassIds.size(); j++) {
				listTemp.add(assetClassIds.get(j));
			}
		}
		// First-seen order matters: button k+1 corresponds to listcategory[k], e.g. ids a, b, a
		// give buttons All, a, b.
		listcategory = removeDuplicateWithOrder(listTemp);
		
		if (listcategory.size() > 0) {
			Iterator<String> it = listcategory.iterator();
			while (it.hasNext()) {
				String categoryClassId = it.next().toString();
				// The label is looked up in application.share_data_classId by class id, while
				// listcategory keeps the raw ids for the request.
				category_seg.newButton(application.share_data_classId.get(categoryClassId));
			}
		}
	}

	@Override
	protected void startTask() {
		
	}


	@Override
	public void listTask() {
		new SearchTask().execute();
	}
	@Override
	public void listDetailTask(int position) {
		// Positions index listresult, the grid's data; listinfo is the last response, which after a
		// search with no match no longer holds what the grid shows.
		String assetId = listresult.get(position).getId();
		DetailShowStrategy detailInstance = DetailShowStrategy.getInstanceDetail();
		detailInstance.showListDetail(application, context, assetId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Desktop.showDesktopBottom();
		Desktop.showDesktopTop();
	}
	private void initSearchUI() {
		lineaySearch.setVisibility(android.view.View.VISIBLE);
		leftcategory.setVisibility(android.view.View.GONE);
		rlayout_top.setVisibility(View.VISIBLE);
		Desktop.hideDesktopTop();
		Desktop.hideDesktopBottom();
		
		category_seg = new SegmentButton(context);
		category_seg.setDefaultDrawable(R.drawable.menu_default);
		category_seg.setSelectDrawable(R.drawable.menu_selected);
		category_seg.setParam(6, 0, 6, 2);
		category_seg.setTextSize(18);
		category_seg.setDefaultColor(0xffb4b4b4);
		category_seg.setSelectColor(0xffccff00);
		category_seg.newButton(context.getString(R.string.all));
		category_seg.selectButton(0);
		category_seg.setOnSegmentChangedListener(
				new SegmentButton.OnSegmentChangedListener() {
					public void onSegmentChanged(int segIndex) {
						// Index 0 is the all button added first in initSearchUI; any other index k
						// maps to listcategory[k-1], e.g. index 2 selects the second distinct
						// class id.
						if (segIndex == 0) {
							classId = classIdTotal;
						} else {
							classId = listcategory.get(segIndex-1);
						}
						// A new filter starts again from the first page.
						p = 1;
						listTask();
					}
		});
		lineaySearch.addView(category_seg);
	}

	/**
	 * Filters the list in place with a HashSet, keeping each element's first occurrence, and
	 * returns the same list object it was given.
	 */
	private List<String> removeDuplicateWithOrder(List<String> list){
	    Set<String> set = new HashSet<String>();
	    List<String> newList = new ArrayList<String>();
	    for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
	        String element = iter.next();
	        if (set.add(element))
	            newList.add(element);
	        
	    }
	    list.clear();
	    list.addAll(newList);
	    return list;
	}   
	

	private class SearchTask extends AsyncTask<String, Void, Integer>{
		private final int STATE_FINISH = 0;
		private final int STATE_EXCEPTION = 1;
		private String errorString = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.setMessage(context.getString(R.string.searching_wait));
			mProgressDlg.show();
		}
		@Override
		protected Integer doInBackground(String...arg0) {
			Type searchType = new TypeToken<SearchResult>(){}.getType();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("keyword", keyword);
			params.put("classId", classId);
			params.put("ps", ps);
			params.put("p", p);
			try {
				// Runs on a worker thread and overwrites listinfo; any exception becomes
				// STATE_EXCEPTION with a message from errorCodeInstance.
				listinfo = (SearchResult) application.downloadInstance.download(application.url_asset_search, params, HttpRequestType.Get, searchType);
			} catch (Exception e) {
				e.printStackTrace();
				errorString = application.errorCodeInstance.getErrorString(e);
				return STATE_EXCEPTION;
			}
			return STATE_FINISH;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case STATE_FINISH:
				// On success the grid's list is refilled from the new response; otherwise the
				// previous results stay in the grid and an alert's OK button opens a fresh
				// SearchDialog.
				if (listinfo.isSuccess()) {
					mProgressDlg.dismiss();
					gv.setAdapter(picAdapter);
					listresult.clear();
					listresult.addAll(listinfo.getAllResultAsset());
					picAdapter.setData(listresult);
					picAdapter.notifyDataSetChanged();
				}else{
					mProgressDlg.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.search_result));
					builder.setMessage(context.getString(R.string.search_no_match));
					builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SearchDialog searchDialog = new SearchDialog(context);
							searchDialog.show();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.setTitle(context.getString(R.string.search_result));
					dialog.show();
				}
				break;
			case STATE_EXCEPTION:
				// Every handled branch dismisses the progress dialog shown in onPreExecute.
				mProgressDlg.dismiss();
				showMessage(errorString);
				break;
			default:
				break;
			}
		}
	}



}
