package com.quadatec.hd.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadatec.hd.activity.R;

/**
 * 抽屉（仿 SlidingDrawer）：handle 为把手，content 为抽出的内容（选集列表）。
 * 横向时把手关闭在右边、打开后移到左边；竖向时关闭在下、打开在上。
 * img 为把手里的“选集”文字，只有按住它才拖动或点击开关抽屉，
 * 把手里的其他按钮（收藏、up、next）照常收到点击；它被禁用时抽屉不动。
 */
public class HdSlidingDrawer extends ViewGroup {

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	private static final int ANIMATION_DURATION = 250;

	private final int handleId, contentId, imgId;
	private final boolean vertical;
	private final int bottomOffset, topOffset;
	private final boolean allowSingleTap, animateOnClick;
	private final int tapThreshold;

	private View handle, content;
	private TextView tvPlayer;
	private boolean expanded;
	private boolean tracking;
	private int touchDelta;
	private int downPos;
	private ValueAnimator animator;

	private OnDrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public HdSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Lyr);
		vertical = a.getInt(R.styleable.Lyr_hdorientation, ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
		handleId = a.getResourceId(R.styleable.Lyr_handle, 0);
		contentId = a.getResourceId(R.styleable.Lyr_content, 0);
		imgId = a.getResourceId(R.styleable.Lyr_img, 0);
		bottomOffset = (int) a.getDimension(R.styleable.Lyr_bottomOffset, 0);
		topOffset = (int) a.getDimension(R.styleable.Lyr_topOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.Lyr_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.Lyr_animateOnClick, true);
		a.recycle();
		if (handleId == 0 || contentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
		tapThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener l) {
		onDrawerOpenListener = l;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener l) {
		onDrawerCloseListener = l;
	}

	/** 把手中的“选集”文字 */
	public TextView getTvPlayer() {
		return tvPlayer;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("The handle and content attributes must refer to child views");
		}
		if (imgId != 0) {
			tvPlayer = (TextView) handle.findViewById(imgId);
		}
		content.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			int h = height - handle.getMeasuredHeight() - topOffset;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
		} else {
			int w = width - handle.getMeasuredWidth() - topOffset;
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (tracking || animator != null) {
			return;
		}
		int width = r - l;
		int height = b - t;
		int hw = handle.getMeasuredWidth();
		int hh = handle.getMeasuredHeight();
		int handleLeft, handleTop;
		if (vertical) {
			handleLeft = (width - hw) / 2;
			handleTop = expanded ? topOffset : height - hh + bottomOffset;
			content.layout(0, topOffset + hh, content.getMeasuredWidth(), topOffset + hh + content.getMeasuredHeight());
		} else {
			handleLeft = expanded ? topOffset : width - hw + bottomOffset;
			handleTop = (height - hh) / 2;
			content.layout(topOffset + hw, 0, topOffset + hw + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
		handle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
		content.setTranslationX(0);
		content.setTranslationY(0);
	}

	/** 把手当前位置（横向为 left，竖向为 top） */
	private int handlePos() {
		return vertical ? handle.getTop() : handle.getLeft();
	}

	private int openedPos() {
		return topOffset;
	}

	private int closedPos() {
		return vertical ? getHeight() - handle.getHeight() + bottomOffset : getWidth() - handle.getWidth() + bottomOffset;
	}

	/** 移动把手，内容跟在把手后面 */
	private void moveHandle(int pos) {
		pos = Math.max(openedPos(), Math.min(closedPos(), pos));
		int delta = pos - handlePos();
		if (vertical) {
			handle.offsetTopAndBottom(delta);
			content.setTranslationY(pos - openedPos());
		} else {
			handle.offsetLeftAndRight(delta);
			content.setTranslationX(pos - openedPos());
		}
		invalidate();
	}

	/** 触点是否落在可拖动的地方：img 所在处，没有 img 时整个把手 */
	private boolean hitDragArea(int x, int y) {
		Rect frame = new Rect();
		View target = tvPlayer != null ? tvPlayer : handle;
		target.getHitRect(frame);
		if (target != handle) {
			// img 可能在把手的子布局里，逐级换算到本控件坐标
			View v = (View) target.getParent();
			while (v != handle && v != null) {
				frame.offset(v.getLeft(), v.getTop());
				v = (View) v.getParent();
			}
			frame.offset(handle.getLeft(), handle.getTop());
		}
		return frame.contains(x, y) && target.isEnabled();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && animator == null
				&& hitDragArea((int) event.getX(), (int) event.getY())) {
			tracking = true;
			handle.setPressed(true);
			content.setVisibility(View.VISIBLE);
			int touch = vertical ? (int) event.getY() : (int) event.getX();
			downPos = touch;
			touchDelta = touch - handlePos();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return super.onTouchEvent(event);
		}
		int touch = vertical ? (int) event.getY() : (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveHandle(touch - touchDelta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			handle.setPressed(false);
			if (Math.abs(touch - downPos) <= tapThreshold && event.getAction() == MotionEvent.ACTION_UP) {
				// 点击
				if (allowSingleTap) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					if (animateOnClick) {
						animateTo(!expanded);
					} else {
						toggle();
					}
				} else {
					animateTo(expanded);
				}
			} else {
				// 拖过一半则打开，否则关上
				animateTo(handlePos() < (openedPos() + closedPos()) / 2);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void animateTo(final boolean open) {
		content.setVisibility(View.VISIBLE);
		animator = ValueAnimator.ofInt(handlePos(), open ? openedPos() : closedPos());
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				if (open) {
					openDrawer();
				} else {
					closeDrawer();
				}
			}
		});
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator a = animator;
			animator = null;
			a.removeAllListeners();
			a.cancel();
		}
	}

	/** 不带动画地打开或关上抽屉 */
	public void toggle() {
		if (!expanded) {
			openDrawer();
		} else {
			closeDrawer();
		}
	}

	private void openDrawer() {
		stopAnimation();
		content.setVisibility(View.VISIBLE);
		moveHandle(openedPos());
		boolean changed = !expanded;
		expanded = true;
		requestLayout();
		if (changed && onDrawerOpenListener != null) {
			onDrawerOpenListener.onDrawerOpened();
		}
	}

	private void closeDrawer() {
		stopAnimation();
		moveHandle(closedPos());
		content.setVisibility(View.INVISIBLE);
		boolean changed = expanded;
		expanded = false;
		requestLayout();
		if (changed && onDrawerCloseListener != null) {
			onDrawerCloseListener.onDrawerClosed();
		}
	}
}
