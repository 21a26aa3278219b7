/*
 * Contract for detail views: build the UI, then fill it from an asset.
 */
package com.quadatec.hd.activity.detail;

import android.content.Context;

import com.quadatec.hd.model.MediaAsset;

public interface IListDetail {

	void initUi(Context context);
	
	void initData(MediaAsset mediaAsset);
	
	
}
