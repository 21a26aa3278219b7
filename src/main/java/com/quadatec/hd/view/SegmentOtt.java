/*
 * Builds a horizontal row of channel items, each an ottchannel_seg layout with a logo, a name
 * label, a button and a marker image, numbered by a running imagenum that starts at 0. Paired maps
 * tie each item's button, label and marker to its index. Clicking a button reports its index to
 * the ImageListener and then moves the selection: the old item's button and label are deselected
 * and its marker hidden, while the new item's are selected and its marker shown.
 */
package com.quadatec.hd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.application.SuperVodHDApplication;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SegmentOtt extends LinearLayout{
	private Context context;
	private ImageListener imageListener;
	private Map<Integer, ImageButton> integerBtn=new HashMap<Integer, ImageButton>();
	private Map<ImageButton,Integer> btnInteger=new HashMap<ImageButton, Integer>();
	private Map<Integer, TextView> integerText=new HashMap<Integer, TextView>();
	private Map<TextView,Integer> textInteger=new HashMap<TextView, Integer>();
	private Map<Integer, ImageView> integerImage=new HashMap<Integer, ImageView>();
	private Map<ImageView,Integer> imageInteger=new HashMap<ImageView, Integer>();
	private int imagenum=0;
	private int lastIndex=0;
	
	public SegmentOtt(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
	}
	public SegmentOtt(Context context) {
		super(context);
		this.context=context;
	}
	public SegmentOtt(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.context=context;
	}
	
	public interface ImageListener{
		public void imageBtn(int index);
	}
	public void setImageListener(ImageListener imageListener){
		this.imageListener=imageListener;
	}
	
	public void newImageButton(String imageBtnSrc,String channelName){
		View view=LayoutInflater.from(context).inflate(R.layout.ottchannel_seg, null);
		// The width of 180 is in pixels, not density-independent units, and the height fills the
		// parent.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(180,LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		
		ImageButton btn=(ImageButton) view.findViewById(R.id.imageBtn);
		TextView text=(TextView) view.findViewById(R.id.textview);
		ImageView image=(ImageView) view.findViewById(R.id.imageview);
		ImageView trigon=(ImageView) view.findViewById(R.id.imageview_trigon);
		
		// The logo is loaded into the imageview child, not into the button.
		setImageBtnBackground(imageBtnSrc,image);
		
		text.setText(channelName);
		
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told before the selection changes, and it must already be set,
				// because it is called without a null check.
				int index=btnInteger.get(v);
				imageListener.imageBtn(index);
				selectButton(index);
			}
		});
		
		integerBtn.put(imagenum, btn);
		btnInteger.put(btn, imagenum);
		
		integerText.put(imagenum, text);
		textInteger.put(text, imagenum);
		
		integerImage.put(imagenum, trigon);
		imageInteger.put(trigon, imagenum);
		// imagenum grows by one per item, so indexes run from 0 to n-1.
		imagenum++;
		this.setOrientation(LinearLayout.HORIZONTAL);
		addView(view);
	}
	
	public void setImageBtnBackground(String imageBtnSrc,ImageView image){
		// Nothing is loaded for a null or empty source; otherwise the path is appended to the
		// application's image base url, and the default poster is shown while loading.
		if(!TextUtils.isEmpty(imageBtnSrc)) {
			 
			ImageLoader imageLoader=ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_poster_default)
				.showImageForEmptyUri(R.drawable.bg_poster_default)
				.cacheInMemory()
				.cacheOnDisc()  
				.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			imageLoader.displayImage(SuperVodHDApplication.pub_img_url + imageBtnSrc, image, options);
		} 
	}
	
	public void clearButton(){
		// Only the maps and counters are reset, so the next item gets index 0; child views already
		// added stay in the layout.
		this.integerBtn.clear();
		this.btnInteger.clear();
		this.integerText.clear();
		this.textInteger.clear();
		this.integerImage.clear();
		this.imageInteger.clear();
		this.imagenum=0;
		this.lastIndex=0;
	}
	
	/**
	 * Both lastIndex and index must be existing indexes. lastIndex is 0 at first, so at least
	 * one item is needed before the first call.
	 */
	public void selectButton(int index){
		// The previous item is cleared before the new one is marked, so clicking the same index
		// twice leaves it selected. INVISIBLE keeps the marker's space, so neighbouring items do
		// not shift.
		integerBtn.get(lastIndex).setSelected(false);
    	integerText.get(lastIndex).setSelected(false);
    	integerImage.get(lastIndex).setVisibility(View.INVISIBLE);
    	integerBtn.get(index).setSelected(true);
    	integerText.get(index).setSelected(true);
    	integerImage.get(index).setVisibility(View.VISIBLE);
    	
    	lastIndex=index;
	}
	
	
}
