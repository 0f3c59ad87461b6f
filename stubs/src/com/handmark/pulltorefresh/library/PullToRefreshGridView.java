// Small working replacement of the pull-to-refresh library's PullToRefreshGridView,
// for this project: a PullToRefreshBase holding a HeaderGridView built from the
// XML attributes (so numColumns, spacing etc. apply to the grid).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's version holds a plain GridView, not a HeaderGridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
