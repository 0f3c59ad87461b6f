// Small working replacement of the SwipeBackLayout library's SwipeBackActivity,
// for this project: an Activity that finishes when the user swipes right
// starting at the left edge of the window.
package name.teze.layout.lib;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Unlike the library, nothing slides under the finger; releasing a long left-edge swipe just calls
 * finish().
 */
public class SwipeBackActivity extends Activity {

	private static final int EDGE_DP = 20;

	private boolean mTrackingSwipe;
	private float mDownX;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			mDownX = ev.getX();
			mTrackingSwipe = mDownX <= edge;
			break;
		case MotionEvent.ACTION_UP:
			if (mTrackingSwipe) {
				mTrackingSwipe = false;
				int width = getWindow().getDecorView().getWidth();
				if (width <= 0) {
					width = getResources().getDisplayMetrics().widthPixels;
				}
				if (ev.getX() - mDownX > width / 3f) {
					boolean handled = super.dispatchTouchEvent(ev);
					finish();
					return handled;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTrackingSwipe = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
