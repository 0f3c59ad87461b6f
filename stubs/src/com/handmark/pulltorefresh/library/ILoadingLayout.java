// Small working replacement of the pull-to-refresh library's ILoadingLayout,
// for this project: sets the texts shown while pulling / refreshing.
package com.handmark.pulltorefresh.library;

/**
 * Has fewer setters than the library's, which also sets last-updated text, drawable and typeface.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
