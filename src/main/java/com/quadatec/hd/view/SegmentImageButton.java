/*
 * Builds a horizontal strip of poster items, one inflated segmentimage layout per newButton call,
 * each numbered by a running index that starts at 0. Each item's views are stored in paired maps,
 * one from view to index and one from index to view. Click handlers use them to find the clicked
 * index, and public methods use them to reach an item by index. Tapping an item's frame hides
 * every item's lineary panel, shows the tapped one and reports its index. clearButton empties
 * everything so numbering restarts at 0.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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

public class SegmentImageButton extends LinearLayout{
	private Context context;
	/**
	 * These fields point only at the views of the most recently added item, because each newButton
	 * call overwrites them; initListener reads them, so it must run after they are assigned.
	 */
	LinearLayout lineary;
	FrameLayout framelayout;
	TextView textplay;
	ImageView imageBtn;
	TextView textview;
	ImageButton imageBtn1;
	ImageButton imageBtn2;
	TextView textcollect;
	
	private OnSegmentChangedListener onSegmentChangedListener;
   	/**
   	 * indexValue is the index the next newButton call will assign, and lastIndex is the item whose
   	 * panel selectButton last made visible.
   	 */
   	private int selectIndex = 0;  
   	private int indexValue = 0;  
    private int lastIndex = 0;  
   	
    /**
     * Keys run from 0 to n-1 with no gaps, because indexes come only from indexValue, which starts
     * at 0 and rises by one per item.
     */
    private Map<FrameLayout,Integer> frameMap=new HashMap<FrameLayout, Integer>();
    private Map<Integer,FrameLayout> indexFrameMap=new HashMap<Integer,FrameLayout>();
    
    private Map<LinearLayout,Integer> buttonIndexMap=new HashMap<LinearLayout, Integer>();
	private Map<Integer,LinearLayout> indexButtonMap=new HashMap<Integer,LinearLayout>();
    
	private Map<ImageView,Integer> buttonIndexMap0=new HashMap<ImageView, Integer>();
	private Map<Integer,ImageView> indexButtonMap0=new HashMap<Integer,ImageView>();
	
	private Map<ImageButton,Integer> buttonIndexMap1=new HashMap<ImageButton, Integer>();
	private Map<Integer,ImageButton> indexButtonMap1=new HashMap<Integer,ImageButton>();
	
	private Map<ImageButton,Integer> buttonIndexMap2=new HashMap<ImageButton, Integer>();
	private Map<Integer,ImageButton> indexButtonMap2=new HashMap<Integer,ImageButton>();
	
	private Map<TextView,Integer> buttonIndexMap3=new HashMap<TextView, Integer>();
	private Map<Integer,TextView> indexButtonMap3=new HashMap<Integer,TextView>();

	public SegmentImageButton(Context context) {
		super(context);
		this.context=context;
		indexValue = 0;
	}

	public SegmentImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		indexValue = 0;
	}
	
	public SegmentImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		indexValue = 0;
	}

	/**
	 * The listener must be set before any click, because the click handlers call it without a null
	 * check.
	 */
	public interface OnSegmentChangedListener{
		public void onSegmentChanged(View v,int index);
		public void onSegmentChangedbtn1(View v,int index);
		public void onSegmentChangedbtn2(View v,int index);
	}
	
	public void setOnSegmentChangedListener(OnSegmentChangedListener l){
		onSegmentChangedListener = l;
	}
	
	public void clearButton(){
		this.frameMap.clear();
		this.indexFrameMap.clear();
		this.buttonIndexMap.clear();
		this.indexButtonMap.clear();
		this.buttonIndexMap0.clear();
		this.indexButtonMap0.clear();
		this.buttonIndexMap1.clear();
		this.indexButtonMap1.clear();
		this.buttonIndexMap2.clear();
		this.indexButtonMap2.clear();
		this.buttonIndexMap3.clear();
		this.indexButtonMap3.clear();
		this.selectIndex = 0;
		this.indexValue = 0;
		this.lastIndex = 0;
		this.removeAllViews();
	}

	
	/**
	 * Registers the new item's views under the current indexValue and then increments it; for
	 * example, the third call on a fresh strip registers index 2.
	 */
	public void newButton(String time,String pic,boolean isChecked){
		
		LinearLayout ll=(LinearLayout) inflate(context, R.layout.segmentimage, null);
		this.setOrientation(LinearLayout.HORIZONTAL);
		addView(ll);
		
		lineary = (LinearLayout) ll.findViewById(R.id.lineary);
		
		framelayout = (FrameLayout)ll.findViewById(R.id.framelayout);
		textplay = (TextView) ll.findViewById(R.id.textplay);
		textview = (TextView)ll.findViewById(R.id.textview);
		textcollect = (TextView)ll.findViewById(R.id.textcollect);
		
		imageBtn = (ImageView)ll.findViewById(R.id.imageBtn);
		imageBtn1 = (ImageButton)ll.findViewById(R.id.imageBtn1);
		imageBtn2 = (ImageButton)ll.findViewById(R.id.imageBtn2);
		
		textview.setText(time);
		setImageSrc(imageBtn, pic);
		initListener();
		// isChecked only marks textplay and imageBtn1 as selected; it neither shows the item's
		// panel nor changes lastIndex.
		if(isChecked){
			textplay.setSelected(true);
			imageBtn1.setSelected(true);
		}
		
		frameMap.put(framelayout, indexValue);
		indexFrameMap.put(indexValue, framelayout);
		
		
		buttonIndexMap.put(lineary, indexValue);
		indexButtonMap.put(indexValue, lineary);
		
		buttonIndexMap0.put(imageBtn, indexValue);
		indexButtonMap0.put(indexValue, imageBtn);
		
		buttonIndexMap1.put(imageBtn1, indexValue); 
		indexButtonMap1.put(indexValue, imageBtn1);
		
		buttonIndexMap2.put(imageBtn2, indexValue); 
		indexButtonMap2.put(indexValue, imageBtn2);
		
		buttonIndexMap3.put(textcollect, indexValue); 
		indexButtonMap3.put(indexValue, textcollect);
		
		indexValue++ ; 
		
	}
	
	private void initListener(){ 
		framelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Hiding every panel first means only the tapped item's panel is visible after
				// selectButton.
				selectIndex = frameMap.get(v);
				setAllButtonDefaultDrawable();
				selectButton(selectIndex); 
				onSegmentChangedListener.onSegmentChanged(v, selectIndex); 
			}
		});
		
		imageBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// These two buttons report their index without changing any panel's visibility.
				selectIndex = buttonIndexMap1.get(v);
				onSegmentChangedListener.onSegmentChangedbtn1(v, selectIndex); 
			}
		});
		imageBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				selectIndex = buttonIndexMap2.get(v);
				onSegmentChangedListener.onSegmentChangedbtn2(v, selectIndex); 
			}
		});
	}
	
	private void setAllButtonDefaultDrawable(){
		if(indexButtonMap!=null && indexButtonMap.size()>0){
			for (int i = 0; i < indexButtonMap.size(); i++) {   
				indexButtonMap.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	public void selectButton(int index){   
		if(indexButtonMap==null){
			return;
		}
		
		// An unknown index leaves the strip unchanged; a known one means key 0 exists, so the
		// starting lastIndex of 0 refers to a real item.
		if( indexButtonMap.get(index)==null){
			return;
		}
		// The old panel is hidden before the new one is shown, so reselecting the same index keeps
		// its panel visible. For example, with lastIndex 0, selectButton(2) hides panel 0, shows
		// panel 2 and sets lastIndex to 2.
		indexButtonMap.get(lastIndex).setVisibility(View.GONE);
		indexButtonMap.get(index).setVisibility(View.VISIBLE); 
		lastIndex = index;  	 
	}
    /**
     * pos must be an existing item index.
     */
    public void setBtn2Selected(int pos,boolean istrue){
    	indexButtonMap2.get(pos).setSelected(istrue);
    }
    public boolean getBtn2Selected(int pos){
    	return indexButtonMap2.get(pos).isSelected();
    }
    
    public void setCollectText(int pos, String text){
    	indexButtonMap3.get(pos).setText(text);
    }
    
	
	private void setImageSrc(ImageView iv,String url){
		// A null or empty url loads nothing, so the view keeps whatever image the layout gives it.
		if(!TextUtils.isEmpty(url)) {
			 
			ImageLoader imageLoader=ImageLoader.getInstance();
			// The default poster is shown while loading, and the image is cached in memory and on
			// disk and decoded as RGB_565, which uses two bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_poster_default)
				.showImageForEmptyUri(R.drawable.bg_poster_default)
				.cacheInMemory()
				.cacheOnDisc()  
				.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			imageLoader.displayImage(SuperVodHDApplication.pub_img_url + url, iv, options);
		}  
	}
	
	/**
	 * The added view gets no index, so selection never affects it.
	 */
	public void newBlankButton(){
 		ImageView iv = new ImageView(context);
 		addView(iv);
 	}
}
