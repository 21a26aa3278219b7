/*
 * Builds a vertical list of two-line entries, each inflated from the segmentdata layout, and
 * highlights one entry at a time by color and text size. Each entry's three text views are stored
 * under that entry's index in paired maps, with indices taken from a counter that starts at zero.
 * selectButton returns the previous entry to the default style, gives the chosen one the selected
 * style, and shows the third label only on that entry. clearAll empties the maps, resets the
 * counters and removes every child, so indices restart from zero.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.hd.activity.R;

import java.util.HashMap;
import java.util.Map;

public class SegmentData extends LinearLayout {
	private Button btn;
	/**
	 * Each numbered pair maps one of an entry's text views to its index and back: 1 for the first
	 * line, 2 for the second and 3 for the fixed status label.
	 */
	private Map<TextView, Integer> buttonIndexMap1 = new HashMap<TextView, Integer>();
	private Map<Integer, TextView> indexButtonMap1 = new HashMap<Integer, TextView>();
	private Map<TextView, Integer> buttonIndexMap2 = new HashMap<TextView, Integer>();
	private Map<Integer, TextView> indexButtonMap2 = new HashMap<Integer, TextView>();
	private Map<TextView, Integer> buttonIndexMap3 = new HashMap<TextView, Integer>();
	private Map<Integer, TextView> indexButtonMap3 = new HashMap<Integer, TextView>();
	private Map<Button, Integer> buttonIndexMap = new HashMap<Button, Integer>();
	private Map<Integer, Button> indexButtonMap = new HashMap<Integer, Button>();
	private OnSegmentChangedListener onSegmentChangedListener;
	private int selectIndex;
	private int indexValue;
	private int lastIndex;

	private int defaultColor = 0xff9a9a9a;
	private int selectColor = 0xfff3cb0f;
	private int defaultSize = 20;
	private int selectSize = 22;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;

	public SegmentData(Context context) {
		super(context);
		this.context = context;
		indexValue = 0;
	}
	
	public SegmentData(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		indexValue = 0;
	}
	
	private Context context;

	public void setParam(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setOnSegmentChangedListener(OnSegmentChangedListener onSegmentChangedListener){
			this.onSegmentChangedListener = onSegmentChangedListener;
		}
	
	
	
	/**
	 * Resetting lastIndex matters, because selectButton reads it first and would otherwise look up
	 * an entry that no longer exists.
	 */
	public void clearAll() {
		buttonIndexMap.clear();
		indexButtonMap.clear();
		
		buttonIndexMap1.clear();
		indexButtonMap1.clear();
		
		buttonIndexMap2.clear();
		indexButtonMap2.clear();
		
		buttonIndexMap3.clear();
		indexButtonMap3.clear();
		selectIndex = 0;
		indexValue = 0;
		lastIndex = 0;
		this.removeAllViews();
	}
	
	/**
	 * The text views are looked up inside the new row only, so ids repeated in earlier rows do not
	 * clash. The third line gets a fixed label that selectButton shows only on the selected entry.
	 */
	public void newButton(String text1, String text2) {
		LinearLayout linearLayout = (LinearLayout)inflate(context, R.layout.segmentdata,null);
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(linearLayout);	
		TextView textView1 = (TextView) linearLayout.findViewById(R.id.textView1);
		TextView textView2 = (TextView) linearLayout.findViewById(R.id.textView2);
		TextView textView3 = (TextView) linearLayout.findViewById(R.id.textView3);
		textView1.setText(text1);
		textView2.setText(text2);
		textView3.setText("正在播放");

		
		buttonIndexMap1.put(textView1, indexValue);
		indexButtonMap1.put(indexValue, textView1);
		buttonIndexMap2.put(textView2, indexValue);
		indexButtonMap2.put(indexValue, textView2);
		buttonIndexMap3.put(textView3, indexValue);
		indexButtonMap3.put(indexValue, textView3);
		buttonIndexMap.put(btn, indexValue);
		indexButtonMap.put(indexValue, btn);
		indexValue++;
	}
	
	/**
	 * Adds an empty ImageView without an index, so the child count can exceed the number of
	 * entries while indices still count only entries.
	 */
	public void newBlankButton() {
		ImageView imageView = new ImageView(context);
		this.addView(imageView);
	}
	
	/**
	 * Resets the entry at lastIndex to the default color and size and hides its status label, then
	 * applies the selected color and size to index. For example, with lastIndex 0, selectButton(2)
	 * returns entry 0 to size 20, grows entry 2 to size 22, and sets lastIndex to 2. Both indices
	 * must name entries added since the last clearAll; sizes are in scaled pixels.
	 */
	public void selectButton(int index) {
		indexButtonMap1.get(lastIndex).setTextColor(defaultColor);
		indexButtonMap2.get(lastIndex).setTextColor(defaultColor);
		indexButtonMap3.get(lastIndex).setTextColor(defaultColor);
		indexButtonMap1.get(lastIndex).setTextSize(defaultSize);
		indexButtonMap2.get(lastIndex).setTextSize(defaultSize);
		indexButtonMap3.get(lastIndex).setTextSize(defaultSize);
		indexButtonMap3.get(lastIndex).setVisibility(TextView.INVISIBLE);
		indexButtonMap1.get(index).setTextColor(selectColor);
		indexButtonMap2.get(index).setTextColor(selectColor);
		indexButtonMap3.get(index).setTextColor(selectColor);
		indexButtonMap1.get(index).setTextSize(selectSize);
		indexButtonMap2.get(index).setTextSize(selectSize);
		indexButtonMap3.get(index).setTextSize(selectSize);
		// Only the selected entry shows its label; the old entry's was hidden above.
		indexButtonMap3.get(index).setVisibility(TextView.VISIBLE);
		lastIndex = index;
	}
	

	public int getDefaultColor() {
		return defaultColor;
	}

	/**
	 * Colors are applied only inside selectButton, so a change shows from the next selection
	 * onward.
	 */
	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	public int getSelectColor() {
		return selectColor;
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
	}

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int newSelectIndex);
	}
}
