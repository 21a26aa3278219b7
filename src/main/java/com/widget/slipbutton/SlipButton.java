package com.widget.slipbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滑动开关：背景为开/关两张图，滑片可拖动或点击切换。
 * 本包的 R 与应用 R 的取值相同，直接用本包的 R。
 */
public class SlipButton extends View {

	private Drawable bgOn, bgOff, slider;
	private boolean checked;
	private OnChangedListener listener;

	// 拖动中滑片左边的位置，-1 表示未拖动
	private float slipX = -1;
	private float downX, touchOffset;
	private boolean moved;
	private int touchSlop;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingButton);
		bgOn = a.getDrawable(R.styleable.SlidingButton_bgOnImage);
		bgOff = a.getDrawable(R.styleable.SlidingButton_bgOffImage);
		slider = a.getDrawable(R.styleable.SlidingButton_switchImage);
		a.recycle();
		if (bgOn == null) {
			bgOn = context.getResources().getDrawable(R.drawable.switch_on);
		}
		if (bgOff == null) {
			bgOff = context.getResources().getDrawable(R.drawable.switch_off);
		}
		if (slider == null) {
			slider = context.getResources().getDrawable(R.drawable.switch_slider);
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public interface OnChangedListener {
		public void onChanged(View v, boolean checkState);
	}

	public void setOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	/** 设置状态，不通知监听器 */
	public void setCheck(boolean isChecked) {
		checked = isChecked;
		slipX = -1;
		invalidate();
	}

	@Override
	public boolean performClick() {
		changeTo(!checked);
		return super.performClick();
	}

	private void changeTo(boolean newState) {
		checked = newState;
		slipX = -1;
		invalidate();
		if (listener != null) {
			listener.onChanged(this, checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = Math.max(bgOn.getIntrinsicWidth(), 0);
		int h = Math.max(Math.max(bgOn.getIntrinsicHeight(), slider.getIntrinsicHeight()), 0);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private int sliderWidth() {
		int sw = slider.getIntrinsicWidth();
		return sw > 0 ? Math.min(sw, getWidth()) : getWidth() / 2;
	}

	private float maxSlip() {
		return getWidth() - sliderWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = slipX >= 0 ? slipX : (checked ? maxSlip() : 0);
		// 滑片过半即显示开的背景
		Drawable bg = (slipX >= 0 ? x >= maxSlip() / 2 : checked) ? bgOn : bgOff;
		bg.setBounds(0, 0, getWidth(), getHeight());
		bg.draw(canvas);
		int left = (int) x;
		slider.setBounds(left, 0, left + sliderWidth(), getHeight());
		slider.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			moved = false;
			touchOffset = x - (checked ? maxSlip() : 0);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > touchSlop) {
				moved = true;
			}
			if (moved) {
				slipX = Math.max(0, Math.min(maxSlip(), x - touchOffset));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 点击切换，拖动则按滑片位置决定
			if (moved) {
				boolean newState = slipX >= maxSlip() / 2;
				slipX = -1;
				if (newState != checked) {
					changeTo(newState);
				}
				invalidate();
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			slipX = -1;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
