/*
 * Builds a row or column of text buttons at run time and keeps one of them highlighted, like a
 * segmented control. Each new button gets the next index from a counter that starts at zero and is
 * stored in two maps. A click can then find its index, and selectButton can find a button by
 * index. A click restyles the previous and the new button through selectButton, then reports the
 * index to the registered OnSegmentChangedListener. Style and margin fields are read when a button
 * is created, so they must be set before buttons are added; clearAllButton resets the counter so
 * indices start from zero again.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadatec.hd.activity.R;

import java.util.HashMap;
import java.util.Map;

public class SegmentButton extends LinearLayout {
	/**
	 * Both maps are filled and cleared together, so they hold the same button-index pairs.
	 */
	private Map<Button, Integer> buttonIndexMap = new HashMap<Button, Integer>();
	private Map<Integer, Button> indexButtonMap = new HashMap<Integer, Button>();
	private OnSegmentChangedListener onSegmentChangedListener;
	private int selectIndex;
	private int indexValue;
	/**
	 * Index of the highlighted button. It starts at 0, so the first selectButton resets button 0
	 * to the default style before highlighting.
	 */
	private int lastIndex;

	private int defaultDrawable = R.drawable.detail_btn_current_select;
	private int selectDrawable = R.drawable.detail_btn_current_select;
	private int defaultColor = 0xffb4b4b4;
	private int selectColor = 0xffffffff;
	private int textSize = 20;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;

	private int leftpadding = 0;
	private int toppadding = 0;
	private int rightpadding = 0;
	private int bottompadding = 0;
	private Context context;

	public SegmentButton(Context context) {
		super(context);
		this.context = context;
		indexValue = 0;
	}

	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		indexValue = 0;
	}

	/**
	 * Adds a button followed by an ImageView; the view shows the separator only when isLine is
	 * true, and an empty ImageView is still added otherwise. Child count can therefore exceed
	 * button count: three calls give six children, but getSize returns 3.
	 */
	public void newButton(String text, boolean isLine) {
		ImageView line = new ImageView(context);
		if (isLine) {
			line.setImageResource(R.drawable.live_channel_separater);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			line.setLayoutParams(p);
		}

		Button btn = new Button(context);
		btn.setText(text);
		btn.setBackgroundResource(defaultDrawable);
		btn.setTextColor(defaultColor);
		btn.setTextSize(textSize);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		btn.setLayoutParams(params);
		buttonIndexMap.put(btn, indexValue);
		indexButtonMap.put(indexValue, btn);
		indexValue++;
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup returns the index fixed at creation; for example, the third button
				// added after a clear reports 2. The listener runs after the restyle, so it sees
				// the new selection already drawn.
				selectIndex = buttonIndexMap.get(v);
				selectButton(selectIndex);
				onSegmentChangedListener.onSegmentChanged(selectIndex);
			}
		});
		addView(btn);
		addView(line);

	}

	public void newButton(String text) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setBackgroundResource(defaultDrawable);
		btn.setTextColor(defaultColor);
		btn.setTextSize(textSize);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		btn.setLayoutParams(params);
		buttonIndexMap.put(btn, indexValue);
		indexButtonMap.put(indexValue, btn);
		indexValue++;
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = buttonIndexMap.get(v);
				selectButton(selectIndex);
				onSegmentChangedListener.onSegmentChanged(selectIndex);
			}
		});
		addView(btn);

	}

	// 1-竖向布局 其他-不改变方向
	public void newButton(String text, int lineType) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setBackgroundResource(defaultDrawable);
		btn.setTextColor(defaultColor);
		btn.setTextSize(textSize);

		// FILL_PARENT makes each button as wide as this layout, unlike the WRAP_CONTENT width of
		// the other overloads.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		btn.setLayoutParams(params);
		buttonIndexMap.put(btn, indexValue);
		indexButtonMap.put(indexValue, btn);
		indexValue++;
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = buttonIndexMap.get(v);
				selectButton(selectIndex);
				onSegmentChangedListener.onSegmentChanged(selectIndex);
			}
		});

		// Orientation and gravity apply to the whole layout, so a lineType of 1 on any call stacks
		// all existing and later children vertically.
		if (1 == lineType) {
			this.setOrientation(LinearLayout.VERTICAL);
		}

		this.setGravity(Gravity.CENTER);
		addView(btn);
	}

	/**
	 * Clears both maps and resets the counter and lastIndex, so the next button added is index 0
	 * and indices stay contiguous, which setAllButtonDefaultDrawable relies on.
	 */
	public void clearAllButton() {
		buttonIndexMap.clear();
		indexButtonMap.clear();
		selectIndex = 0;
		indexValue = 0;
		lastIndex = 0;
		this.removeAllViews();
	}

	/**
	 * Margins apply only to buttons created after this call; existing buttons keep theirs.
	 */
	public void setParam(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void setPaddingParam(int left, int top, int right, int bottom) {
		this.leftpadding = left;
		this.toppadding = top;
		this.rightpadding = right;
		this.bottompadding = bottom;
	}

	/**
	 * Restores the last highlighted button to the default drawable and color, then highlights
	 * index and remembers it. Both lastIndex and index must name buttons still in the map. For
	 * example, after selecting 2, selectButton(0) restyles button 2 as default and button 0 as
	 * selected. Styles are read at call time, so setter changes apply from the next selection.
	 */
	public void selectButton(int index) {
		indexButtonMap.get(lastIndex).setBackgroundResource(defaultDrawable);
		indexButtonMap.get(lastIndex).setTextColor(defaultColor);
		indexButtonMap.get(index).setBackgroundResource(selectDrawable);
		indexButtonMap.get(index).setTextColor(selectColor);
		lastIndex = index;

	}

	/**
	 * Resets the look to default whether the button is enabled or disabled. lastIndex is left
	 * unchanged, so if this was the selected button, the next selectButton restyles it again.
	 */
	public void setEnableButton(int index, boolean enableFlag) {
		indexButtonMap.get(index).setBackgroundResource(defaultDrawable);
		indexButtonMap.get(index).setTextColor(defaultColor);
		indexButtonMap.get(index).setEnabled(enableFlag);
	}

	public void setAllButtonDefaultDrawable() {
		// Walks indices 0 to size minus 1, which works because indices are assigned contiguously
		// from zero; lastIndex is not changed.
		for (int i = 0; i < indexButtonMap.size(); i++) {
			indexButtonMap.get(i).setBackgroundResource(defaultDrawable);
			indexButtonMap.get(i).setTextColor(defaultColor);
		}
	}

	public void setOnSegmentChangedListener(
			OnSegmentChangedListener onSegmentChangedListener) {
		this.onSegmentChangedListener = onSegmentChangedListener;
	}

	public int getDefaultDrawable() {
		return defaultDrawable;
	}

	public void setDefaultDrawable(int defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public int getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	public int getSelectColor() {
		return selectColor;
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
	}

	public int getSelectDrawable() {
		return selectDrawable;
	}

	public void setSelectDrawable(int selectDrawable) {
		this.selectDrawable = selectDrawable;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Counts buttons, not child views, since separator views are children too.
	 */
	public int getSize() {
		return indexValue;
	}

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int newSelectIndex);
	}
}
