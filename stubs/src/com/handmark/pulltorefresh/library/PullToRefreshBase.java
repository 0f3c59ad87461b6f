// Small working replacement of the pull-to-refresh library's PullToRefreshBase,
// for this project: a vertical LinearLayout holding the refreshable view with a
// text label above and below it. Pulling down at the top (or up at the bottom)
// past a threshold and releasing calls the OnRefreshListener2; the label shows
// the refreshing text until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only three modes here; the library's Mode also has DISABLED and MANUAL_REFRESH_ONLY.
	 */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Only this two-callback listener exists here, while the library also accepts a
	 * single-callback OnRefreshListener.
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int LABEL_PULL = 0;
	private static final int LABEL_RELEASE = 1;
	private static final int LABEL_REFRESHING = 2;

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private final CharSequence[] mStartLabels = { "下拉刷新", "松开刷新", "正在加载..." };
	private final CharSequence[] mEndLabels = { "上拉加载更多", "松开加载更多", "正在加载..." };

	private T mRefreshableView;
	private TextView mHeaderLabel;
	private TextView mFooterLabel;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;

	private int mTouchSlop;
	private int mThreshold;
	private float mDownY;
	private int mPull = PULL_NONE;
	private int mShownLabel = -1;
	private boolean mRefreshing;

	/**
	 * The ptr XML attributes such as the mode are not read here, unlike the library, which takes
	 * them from attrs; the loading views are text only, with no image or animation.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderLabel = makeLabel(context);
		addView(mHeaderLabel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView.getId() == getId()) {
			mRefreshableView.setId(View.NO_ID);
		}
		mRefreshableView.setVisibility(View.VISIBLE);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mFooterLabel = makeLabel(context);
		addView(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Hides the label at once, while the library's scrolls the header back out with an animation.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		showLabel(-1);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart,
			final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				setLabel(LABEL_PULL, label, includeStart, includeEnd);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				setLabel(LABEL_REFRESHING, label, includeStart, includeEnd);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				setLabel(LABEL_RELEASE, label, includeStart, includeEnd);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return checkStartPull(ev.getY());
		default:
			return mPull != PULL_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				checkStartPull(ev.getY());
			} else {
				showLabel(pullDistance(ev.getY()) > mThreshold ? LABEL_RELEASE : LABEL_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPull != PULL_NONE) {
				if (pullDistance(ev.getY()) > mThreshold) {
					startRefresh();
				} else {
					mPull = PULL_NONE;
					showLabel(-1);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPull != PULL_NONE && !mRefreshing) {
				mPull = PULL_NONE;
				showLabel(-1);
			}
			return true;
		}
		return true;
	}

	private boolean checkStartPull(float y) {
		if (mRefreshing || !isEnabled()) {
			return false;
		}
		if (mPull != PULL_NONE) {
			return true;
		}
		float dy = y - mDownY;
		if (Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
			mPull = PULL_START;
		} else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
			mPull = PULL_END;
		} else {
			return false;
		}
		showLabel(pullDistance(y) > mThreshold ? LABEL_RELEASE : LABEL_PULL);
		return true;
	}

	private float pullDistance(float y) {
		float dy = mPull == PULL_START ? y - mDownY : mDownY - y;
		return dy < 0 ? 0 : dy;
	}

	private void startRefresh() {
		mRefreshing = true;
		showLabel(LABEL_REFRESHING);
		if (mOnRefreshListener != null) {
			if (mPull == PULL_START) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	protected boolean isReadyForPullStart() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			int count = list.getCount();
			int childCount = list.getChildCount();
			if (count == 0 || childCount == 0) {
				return true;
			}
			return list.getLastVisiblePosition() >= count - 1
					&& list.getChildAt(childCount - 1).getBottom()
							<= list.getHeight() - list.getPaddingBottom();
		}
		return !mRefreshableView.canScrollVertically(1);
	}

	private void setLabel(int which, CharSequence label, boolean start, boolean end) {
		if (start) {
			mStartLabels[which] = label;
		}
		if (end) {
			mEndLabels[which] = label;
		}
		if (mShownLabel == which) {
			showLabel(which);
		}
	}

	private void showLabel(int which) {
		mShownLabel = which;
		if (which < 0) {
			mHeaderLabel.setVisibility(View.GONE);
			mFooterLabel.setVisibility(View.GONE);
		} else if (mPull == PULL_START) {
			mHeaderLabel.setText(mStartLabels[which]);
			mHeaderLabel.setVisibility(View.VISIBLE);
			mFooterLabel.setVisibility(View.GONE);
		} else if (mPull == PULL_END) {
			mFooterLabel.setText(mEndLabels[which]);
			mFooterLabel.setVisibility(View.VISIBLE);
			mHeaderLabel.setVisibility(View.GONE);
		}
	}

	private TextView makeLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(14);
		label.setTextColor(Color.GRAY);
		label.setVisibility(View.GONE);
		return label;
	}
}
