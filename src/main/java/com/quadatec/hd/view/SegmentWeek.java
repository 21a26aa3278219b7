/*
 * Builds a vertical list of items, each a segmentweek layout with a time label and a title label.
 * Items are numbered by a running index that starts at 0 and are stored in maps keyed both by
 * index and by view. Clicking an item selects it and reports its index. Only the selected item
 * shows its title; the others hide it with GONE.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.R;

import java.util.HashMap;
import java.util.Map;

public class SegmentWeek extends LinearLayout{
	private Context context;
	private OnSegmentChangedListener onSegmentChangedListener;
   	private int selectIndex;  
   	private int indexValue;  
    private int lastIndex;  
   	
	private Map<LinearLayout,Integer> buttonIndexMap=new HashMap<LinearLayout, Integer>();
	private Map<Integer,LinearLayout> indexButtonMap=new HashMap<Integer,LinearLayout>();
	
	private Map<TextView,Integer> textviewMap1=new HashMap<TextView, Integer>();
	private Map<Integer,TextView> indexTextMap1=new HashMap<Integer,TextView>();
	private Map<TextView,Integer> textviewMap2=new HashMap<TextView, Integer>();
	private Map<Integer,TextView> indexTextMap2=new HashMap<Integer,TextView>();
	
	private int left = 0;  
	private int top = 0;  
	private int right = 0;  
	private int bottom = 0;  
	
	public SegmentWeek(Context context) {
		super(context);
		this.context=context;
		indexValue = 0;
	}

	public SegmentWeek(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		indexValue = 0;
	}
	 

	/**
	 * The listener must be set before any item is clicked, because the click handler calls it
	 * without a null check.
	 */
	public interface OnSegmentChangedListener{
		public void onSegmentChanged(int index); 
	}
	
	public void setParam(int left,int top,int right,int bottom){
		this.left = left;  
		this.top = top;  
		this.right = right;  
		this.bottom = bottom;  
	}
	
	public void setOnSegmentChangedListener(OnSegmentChangedListener l){
		onSegmentChangedListener = l;
	}

	public void newButton(String time,String title){
		LinearLayout ll=(LinearLayout) inflate(context,
				R.layout.segmentweek, null);
		this.setOrientation(LinearLayout.VERTICAL);
		addView(ll);
		
		TextView textview1 = (TextView)ll.findViewById(R.id.textview1);
		TextView textview2 = (TextView)ll.findViewById(R.id.textview2);
		
		textview1.setText(time);
		textview2.setText(title);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The clicked row is looked up in buttonIndexMap, and the selection changes before
				// the listener is told.
				selectIndex = buttonIndexMap.get(v);
				selectButton(selectIndex);
				onSegmentChangedListener.onSegmentChanged(selectIndex); 
			}
		});
		
		buttonIndexMap.put(ll, indexValue);
		indexButtonMap.put(indexValue, ll);
		
		textviewMap1.put(textview1, indexValue);
		indexTextMap1.put(indexValue, textview1);
		
		textviewMap2.put(textview2, indexValue);
		indexTextMap2.put(indexValue, textview2);
		
		indexValue++ ; 
	}
	public void selectButton(int index){
		// lastIndex starts at 0, so item 0 must exist before the first call. Deselecting first
		// means reselecting the same index leaves it shown; for example, after selecting 1,
		// selectButton(3) hides title 1 and shows title 3.
		indexButtonMap.get(lastIndex).setSelected(false);
    	indexTextMap1.get(lastIndex).setSelected(false);
    	indexTextMap2.get(lastIndex).setSelected(false);
    	indexTextMap2.get(lastIndex).setVisibility(View.GONE);
    	
    	indexButtonMap.get(index).setSelected(true);
    	indexTextMap1.get(index).setSelected(true);
    	indexTextMap2.get(index).setSelected(true);
    	indexTextMap2.get(index).setVisibility(View.VISIBLE);
    	
    	lastIndex=index;
	}
	
	public void setAllButtonDefaultDrawable(){
		// This loop relies on indexes running from 0 to n-1. lastIndex keeps its value, so the
		// next selectButton deselects that already cleared item again.
		for (int i = 0; i < indexButtonMap.size(); i++) {   
			indexButtonMap.get(i).setSelected(false);
			indexTextMap1.get(i).setSelected(false);
			indexTextMap2.get(i).setSelected(false);
			indexTextMap2.get(i).setVisibility(View.GONE);
		}
	}
}
