/*
 * Lets a touch view drag this layout to the right to close it. While the finger moves right, the
 * content scrolls along. On release past half the layout width, it scrolls fully out and calls the
 * listener; otherwise it snaps back. Touches reach it only through views passed to setTouchView.
 */
package com.sky.city.today.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 右滑关闭界面的布局：在触摸View上向右滑动超过宽度的一半时滑出并回调
 */
public class SildingFinishLayout extends RelativeLayout implements
		View.OnTouchListener {

	private OnSildingFinishListener onSildingFinishListener;
	private float downX;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	public void setOnSildingFinishListener(
			OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * 设置可以右滑的View
	 */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This is computed before the switch, so on ACTION_DOWN it still uses the previous downX;
		// only the MOVE and UP branches use it.
		float moveX = event.getRawX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (moveX > 0) {
				// A negative scroll moves content right, so a 100 px drag gives scrollTo(-100, 0).
				// Leftward drags are ignored.
				scrollTo(-(int) moveX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// getWidth()/2 is integer division. On a 1080 px layout, a release more than 540 px to
			// the right closes the layout, and 540 px or less snaps it back.
			if (moveX > getWidth() / 2) {
				// 滑出界面
				scrollTo(-getWidth(), 0);
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		// Returning false leaves the event to the touch view's own handling, which must accept
		// ACTION_DOWN for MOVE and UP events to arrive.
		return false;
	}
}
