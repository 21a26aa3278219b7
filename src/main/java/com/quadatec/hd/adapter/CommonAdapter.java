/*
 * Base BaseAdapter for poster lists. The constructor builds shared Universal Image Loader display
 * options and keeps the image base address that subclasses put in front of relative paths. The
 * list argument is not stored, so subclasses keep their own data.
 */
package com.quadatec.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;

import java.util.List;

/**
 * 带图片加载的Adapter基类；图片地址为 imgUrl + 服务器返回的相对路径。
 * 数据由子类自己保存。
 */
public abstract class CommonAdapter extends BaseAdapter {
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected String imgUrl;

	public CommonAdapter(Context context) {
		this(context, null, false);
	}

	/**
	 * @param isGallery
	 *            true 为首页大海报画廊，默认图为 bg_poster_gallery_default；否则为 bg_poster_default
	 */
	public CommonAdapter(Context context, List<?> list, boolean isGallery) {
		int defaultImage = isGallery ? R.drawable.bg_poster_gallery_default
				: R.drawable.bg_poster_default;
		imageLoader = ImageLoader.getInstance();
		// The placeholder shows both while an image loads and when its URI is empty. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The string is read once at construction, so a later change to pub_img_url does not reach
		// adapters that already exist.
		imgUrl = SuperVodHDApplication.pub_img_url;
	}
}
