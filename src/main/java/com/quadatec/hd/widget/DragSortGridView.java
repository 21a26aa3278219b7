/*
 * Adds long-press drag reordering to a GridView while flag is set. dispatchTouchEvent posts
 * startDragRunnable on a down over an item, and cancels it if the finger passes the touch slop or
 * lifts. When it fires, startDrag draws the item into dragBitmap, hides the item and cancels the
 * grid's own gesture. While dragBitmap is non-null every event is consumed here and dispatchDraw
 * paints the image under the finger. drop then reports the from and to positions, and stopDrag
 * restores the item.
 */
package com.quadatec.hd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView：flag 为 true（编辑状态）时长按一项即可拖动，
 * 松开时通知 OnReorderingListener(源位置, 目标位置)，由监听器调整数据。
 */
public class DragSortGridView extends GridView {

	private boolean flag;
	private OnReorderingListener reorderingListener;

	/**
	 * Distance a finger may move before a pending long press is cancelled.
	 */
	private int touchSlop;
	private int downX, downY;
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	// 拖动中的图像及手指在其中的偏移
	private Bitmap dragBitmap;
	private int offsetX, offsetY;
	private int lastX, lastY;
	/**
	 * An alpha of 180 out of 255 draws the dragged image partly transparent.
	 */
	private final Paint dragPaint = new Paint();

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
	}

	public interface OnReorderingListener {
		void onReordering(int fromPosition, int toPosition);
	}

	public void setOnReorderingListener(OnReorderingListener l) {
		reorderingListener = l;
	}

	/** true 时允许拖动排序 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		// Turning editing off during a drag ends it at once without reporting a move.
		if (!flag && dragBitmap != null) {
			stopDrag();
		}
	}

	private final Runnable startDragRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (dragBitmap != null) {
			// 拖动中由本控件处理全部事件
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				lastX = x;
				lastY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				drop(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			default:
				break;
			}
			// Returning true keeps the whole gesture here while dragging, so the grid neither
			// scrolls nor clicks.
			return true;
		}
		if (flag) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				lastX = x;
				lastY = y;
				dragPosition = pointToPosition(x, y);
				if (dragPosition != INVALID_POSITION) {
					// The drag begins only if the finger stays within touchSlop of the down point
					// for the long-press timeout.
					postDelayed(startDragRunnable, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = x;
				lastY = y;
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					removeCallbacks(startDragRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(startDragRunnable);
				break;
			default:
				break;
			}
		}
		// Outside a drag the grid still gets every event, so clicks and scrolling work until the
		// long press fires.
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		// dragPosition is an adapter position; subtracting the first visible position gives the
		// child index.
		dragView = getChildAt(dragPosition - getFirstVisiblePosition());
		// Checks flag again because the runnable can fire after editing was turned off. It also
		// gives up if the item is off screen or has no size.
		if (!flag || dragView == null || dragView.getWidth() <= 0 || dragView.getHeight() <= 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
		dragView.draw(new Canvas(dragBitmap));
		// The finger's offset inside the item, taken from the down point, so the image stays where
		// it was grabbed.
		offsetX = downX - dragView.getLeft();
		offsetY = downY - dragView.getTop();
		dragView.setVisibility(View.INVISIBLE);
		// 取消子项及列表自身已开始的点击、滚动
		long now = android.os.SystemClock.uptimeMillis();
		// A synthetic cancel sent through the super dispatch ends any press or scroll that the
		// grid or its children began during the long press.
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		invalidate();
	}

	private void drop(int x, int y) {
		int from = dragPosition;
		int to = pointToPosition(x, y);
		stopDrag();
		// The listener fires only for a drop on a different valid item. The grid does not reorder
		// anything itself, so the adapter must move its data and refresh.
		if (to != INVALID_POSITION && to != from && reorderingListener != null) {
			reorderingListener.onReordering(from, to);
		}
	}

	private void stopDrag() {
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
			dragView = null;
		}
		if (dragBitmap != null) {
			// Recycling frees the bitmap memory at once. The field is cleared right after, so
			// dispatchDraw never draws a recycled image.
			dragBitmap.recycle();
			dragBitmap = null;
		}
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the dragged image sits on top of the grid.
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
		}
	}
}
