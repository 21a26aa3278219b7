/*
 * Builds a fixed-size tile from the imagesegment layout, holding three image buttons, a channel
 * label, a second text view and a linear container, and passes each button's clicks to a single
 * BtnOnClick callback. Each constructor inflates the views first and only then attaches listeners,
 * because the listeners are set on the buttons that initUi looks up. Callers fill the tile through
 * the setters, loading the main image from a URL built from a shared prefix. They must register a
 * BtnOnClick before any button is clicked, since every handler calls it directly.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;

public class ImageSegment extends RelativeLayout {
	private Context context;
	private ImageButton imageButton, imageButton1, imageButton2;
	private TextView textview, textcollect;
	private LinearLayout lineary;

	/**
	 * All three constructors run the same two steps in the same order, so the views exist before
	 * listeners are attached to them.
	 */
	public ImageSegment(Context context) {
		super(context);
		this.context = context;
		initUi();
		setBtnOnClickListener();
	}

	public ImageSegment(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUi();
		setBtnOnClickListener();
	}

	public ImageSegment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUi();
		setBtnOnClickListener();
	}

	public ImageButton getImageButton0() {
		return imageButton;
	}

	public ImageButton getImageButton1() {
		return imageButton1;
	}

	public ImageButton getImageButton2() {
		return imageButton2;
	}

	/**
	 * Sizes the tile at 215 by 127 pixels, then inflates the layout with no root, so the layout
	 * root's own layout attributes are dropped and it is added with this RelativeLayout's default
	 * parameters.
	 */
	private void initUi() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				215, 127);
		setLayoutParams(params);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.imagesegment, null);
		addView(v);
		// These ids must exist in the imagesegment layout, because findViewById returns null for a
		// missing id and later setters would then fail.
		imageButton = (ImageButton) v.findViewById(R.id.imageBtn);
		imageButton1 = (ImageButton) v.findViewById(R.id.imageBtn1);
		imageButton2 = (ImageButton) v.findViewById(R.id.imageBtn2);
		textview = (TextView) v.findViewById(R.id.textview);
		textcollect = (TextView) v.findViewById(R.id.textcollect);
		lineary = (LinearLayout) v.findViewById(R.id.lineary);
	}

	/**
	 * Loads a poster into the main button asynchronously; a null or empty name is ignored, and the
	 * button keeps its current image. The URL is the application's image prefix followed by the
	 * name. The default poster shows while the image loads, results are cached in memory and on
	 * disc, and RGB_565 stores two bytes per pixel instead of four.
	 */
	public void setImageBtnBackground(String image) {
		if (!TextUtils.isEmpty(image)) {
			ImageLoader imageloader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.bg_poster_default)
					.showImageForEmptyUri(R.drawable.bg_poster_default)
					.cacheInMemory().cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			String imgURL = SuperVodHDApplication.pub_img_url + image;
			imageloader.displayImage(imgURL, imageButton, options);
		}
	}

	public void setImageBtn1Background(Drawable drawable) {
		imageButton1.setBackgroundDrawable(drawable);
	}

	public void setImageBtn2Background(Drawable drawable) {
		imageButton2.setBackgroundDrawable(drawable);
	}

	public void setChannelText(String str) {
		textview.setText(str);
	}

	/**
	 * Returned rather than wrapped, so callers set its text, visibility or style themselves.
	 */
	public TextView getCollectText() {
		return textcollect;
	}

	/**
	 * Sets the background of the linear container rather than that of any image button.
	 */
	public void setSecondImageBtnBackground(Drawable drawable) {
		lineary.setBackgroundDrawable(drawable);
	}

	public void setBtnOnClick(BtnOnClick btnOnClick) {
		this.btnOnClick = btnOnClick;
	}

	public void setLinearyVisible() {
		lineary.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE also frees the container's space in the layout, unlike INVISIBLE.
	 */
	public void setLinearyGone() {
		lineary.setVisibility(View.GONE);
	}

	/**
	 * Each handler passes the clicked view to the matching BtnOnClick method. The field is read at
	 * click time, so a later setBtnOnClick takes effect without registering the listeners again.
	 */
	private void setBtnOnClickListener() {
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.setBtnClick(v);
			}
		});
		imageButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.setBtn1Click(v);
			}
		});
		imageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOnClick.setBtn2Click(v);
			}
		});
	}

	private BtnOnClick btnOnClick;

	public interface BtnOnClick {
		abstract void setBtnClick(View v);

		abstract void setBtn1Click(View v);

		abstract void setBtn2Click(View v);
	}
}
