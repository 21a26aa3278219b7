/*
 * Moves a header row above an AdapterView and a footer row below it by changing only the header's
 * top margin, which shifts every child of this vertical LinearLayout together.
 * onInterceptTouchEvent asks isRefreshViewScroll whether a drag belongs to the list or to this
 * view, and records the direction in pullState. onTouchEvent then moves the margin by half the
 * finger travel. On release it either starts a refresh or snaps back. Listeners get
 * onHeaderRefresh or onFooterRefresh and must call the matching complete method to restore the
 * margin and state.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadatec.hd.activity.R;

/**
 * 包住一个 AdapterView（如 GridView）的竖向 LinearLayout：
 * 列表在顶部时下拉出现头部，松开后刷新；在底部时上拉出现尾部，松开后加载更多。
 * setFlag(true) 表示已是最后一页，上拉只显示提示，不再加载。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Values of headerState and footerState. PULL_TO_REFRESH is the idle state, and REFRESHING
	 * blocks new drags until the matching complete method resets it.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Values of pullState. The field starts at 0, which equals PULL_UP, so it only means something
	 * after isRefreshViewScroll has set it.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	private View headerView, footerView;
	private ImageView headerImage, footerImage;
	private TextView headerText, footerText, headerUpdateText;
	private ProgressBar headerProgress, footerProgress;
	/**
	 * Measured once when each row is inflated; every margin threshold is built from these two
	 * heights.
	 */
	private int headerHeight, footerHeight;
	private int headerState = PULL_TO_REFRESH, footerState = PULL_TO_REFRESH;
	private int pullState;
	private AdapterView<?> adapterView;
	/**
	 * Raw screen Y of the last event, updated on every move, so deltaY is the travel since the
	 * previous event, not since the press.
	 */
	private int lastY;
	private boolean flag;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdateText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before any layout so the header can be hidden by a negative top margin equal to
		// its own height.
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// 头部放在上方看不见的地方
		params.topMargin = -headerHeight;
		// Index 0 puts the header before the XML children, which the inflater adds only after this
		// constructor returns.
		addView(headerView, 0, params);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		onHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		onFooterRefreshListener = l;
	}

	/** true: 已到最后一页，上拉不再加载 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private int measureHeight(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		// Uses the row's fixed layout height when it has one; otherwise it measures with no limit
		// to get the natural height. Width is left unspecified in both cases.
		int h = p != null && p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), h);
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added here, after the XML children exist, so the footer lands below the list.
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerHeight = measureHeight(footerView);
		// 尾部接在列表下方，列表占满时不可见
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// If there are several AdapterView children, the last one wins. With none, adapterView
		// stays null and isRefreshViewScroll never takes over a drag.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - lastY)) {
				// Returning true takes the rest of the gesture away from the list. Later moves go
				// to onTouchEvent, and their first delta is measured from the lastY stored on
				// ACTION_DOWN here.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// Returning true on down keeps the gesture coming here when no child consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			lastY = y;
			if (pullState == PULL_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (pullState == PULL_UP) {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release decision depends only on the header margin; 0 or more means the header
			// is fully shown.
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN && headerState != REFRESHING) {
				// With a 100 px header, moving the margin from -100 to 0 needs 200 px of finger
				// travel, because only half of it is applied.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullState == PULL_UP && footerState != REFRESHING) {
				// An upward pull must bring the margin to -(header + footer); heights of 100 and
				// 60 need -160. On the last page (flag) it always snaps back.
				if (Math.abs(topMargin) >= headerHeight + footerHeight && !flag) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** 是否由本控件处理拖动：列表到顶且下拉，或到底且上拉 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No takeover while either end is refreshing, so a second refresh cannot start.
		if (headerState == REFRESHING || footerState == REFRESHING || adapterView == null) {
			return false;
		}
		// Moves under 5 px stay with the list, so taps and small jitters still reach it.
		if (Math.abs(deltaY) < 5) {
			return false;
		}
		int count = adapterView.getCount();
		if (deltaY > 0) {
			View child = adapterView.getChildAt(0);
			// An empty list (no first child) always allows a pull down. Otherwise the first item
			// must be visible and its top must not be above the top padding.
			if (child == null || (adapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= adapterView.getPaddingTop())) {
				pullState = PULL_DOWN;
				return true;
			}
		} else {
			// A pull up needs the last item visible with its bottom inside the bottom padding; an
			// empty list never allows it.
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			if (last != null && adapterView.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()) {
				pullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Text and arrow change only when the margin crosses 0. The state guard avoids resetting
		// them on every move, and the arrow turns 180 degrees while a release would refresh. At or
		// below -headerHeight neither branch runs.
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerImage.setRotation(180);
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -headerHeight && headerState != PULL_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerImage.setRotation(0);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The margin moves on the last page too, so the footer can still be pulled into view to
		// show the message. footerState is left as it was.
		if (flag) {
			// 最后一页只提示，没有箭头
			footerText.setText(R.string.pull_to_refresh_footer_last);
			footerImage.setVisibility(View.GONE);
		} else if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerImage.setVisibility(View.VISIBLE);
			footerImage.setRotation(180);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerImage.setVisibility(View.VISIBLE);
			footerImage.setRotation(0);
			footerState = PULL_TO_REFRESH;
		}
	}

	/** 按手指移动的一半改变头部的 topMargin，整体上下移动 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Half the finger travel: a 40 px move shifts the margin by 20.
		float newTopMargin = params.topMargin + deltaY * 0.5f;
		// 上拉时不低于原位，下拉时不高于原位
		if (deltaY > 0 && pullState == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && pullState == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		// The float result is cast back to int, truncating toward zero.
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		// The state is set before the listener runs, so touches during the callback cannot start
		// another refresh.
		headerState = REFRESHING;
		// A margin of 0 holds the header fully in view until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		headerImage.setVisibility(View.GONE);
		headerImage.setRotation(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// A margin of -(header + footer) shifts all rows up by the footer's height beyond the idle
		// position, keeping the footer in view below the list while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerImage.setVisibility(View.GONE);
		footerImage.setRotation(0);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// setLayoutParams requests a new layout, and that is what moves the rows; invalidate also
		// schedules a redraw.
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/** 头部刷新结束，显示最后更新时间 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// A null time keeps the previous update text and its visibility.
		if (lastUpdated != null) {
			headerUpdateText.setText(lastUpdated);
			headerUpdateText.setVisibility(View.VISIBLE);
		}
		// Must be called after each header refresh. Until then headerState stays REFRESHING and
		// every pull is ignored.
		setHeaderTopMargin(-headerHeight);
		headerImage.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = PULL_TO_REFRESH;
	}

	/** 尾部加载结束 */
	public void onFooterRefreshComplete() {
		// Same rule for the footer. It does not touch flag, so callers set the last-page state
		// separately with setFlag.
		setHeaderTopMargin(-headerHeight);
		footerImage.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = PULL_TO_REFRESH;
	}
}
