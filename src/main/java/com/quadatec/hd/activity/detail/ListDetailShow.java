/*
 * Base for asset detail popups. showDetail stores the application and the collect flag, calls
 * initUi and then initData, and shows the dialog. Subclasses override initUi but must call this
 * version first, since it creates the untitled dialog and sets the context they build on.
 */
package com.quadatec.hd.activity.detail;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.model.MediaAsset;

public abstract class ListDetailShow implements IListDetail {
	
	protected  Dialog dialog;

	protected SuperVodHDApplication application;

	protected Context context;
	
	protected LinearLayout.LayoutParams params ;
	
	protected String assetId;
	
	protected boolean collect;
	
	public void showDetail(SuperVodHDApplication application, Context context, MediaAsset mediaAsset, boolean collect) {
		Log.i("devtrace", Runtime.getRuntime().freeMemory()+"freememory showDetail");
		this.application = application;
		// Stored before initUi and initData run, because subclasses read collect while filling
		// their views.
		this.collect = collect;
		initUi(context);
		initData(mediaAsset);
		dialog.show();
		Log.i("devtrace", Runtime.getRuntime().freeMemory()+"freememory showDetail  end");
	}

	public  void initUi(Context context){
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		// A fixed size in pixels, 872 wide by 617 high.
		params = new LinearLayout.LayoutParams(872,617);
	}




}
