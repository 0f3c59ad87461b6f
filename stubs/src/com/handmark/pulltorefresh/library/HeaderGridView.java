// Small working replacement of the pull-to-refresh library's HeaderGridView,
// for this project: a GridView with addHeaderView(). Each header takes one whole
// row, i.e. one adapter position per column: the header sits in the row's first
// cell (measured at the grid's full width) and the other cells are invisible
// placeholders of the same height. Item positions include those header cells.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class HeaderGridView extends GridView {

	private final ArrayList<HeaderFrame> mHeaders = new ArrayList<HeaderFrame>();
	private final DataSetObservable mHeaderObservers = new DataSetObservable();
	// set from the GridView constructor (android:numColumns), so no initializer
	private int mRequestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adding a header still works after setAdapter, since the wrapping adapter's observers are
	 * notified; the library's HeaderGridView throws IllegalStateException once an adapter is set.
	 */
	public void addHeaderView(View v) {
		HeaderFrame frame = new HeaderFrame(getContext());
		if (v.getLayoutParams() == null) {
			frame.addView(v, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		} else {
			frame.addView(v);
		}
		mHeaders.add(frame);
		mHeaderObservers.notifyChanged();
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	private int columns() {
		int n = getNumColumns();
		if (n <= 0) {
			n = mRequestedColumns;
		}
		return n <= 0 ? 1 : n;
	}

	/** Holds a header and measures it at the grid's whole content width. */
	private class HeaderFrame extends FrameLayout {
		final ArrayList<Placeholder> cells = new ArrayList<Placeholder>();

		HeaderFrame(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			HeaderGridView grid = HeaderGridView.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft()
					- grid.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			int oldHeight = getMeasuredHeight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					heightMeasureSpec);
			if (getMeasuredHeight() != oldHeight) {
				// the placeholders of this row must follow the new height
				for (Placeholder cell : cells) {
					cell.forceLayout();
				}
			}
		}
	}

	/** Invisible cell filling the rest of a header row, as tall as the header. */
	private static class Placeholder extends View {
		HeaderFrame header;

		Placeholder(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = header == null ? 0 : header.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/** Puts the header rows in front of the wrapped adapter's items. */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			return position < cells ? null : mAdapter.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : mAdapter.getItemId(position - cells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCells();
			if (position < cells) {
				return position % columns() == 0 ? ITEM_VIEW_TYPE_IGNORE
						: mAdapter.getViewTypeCount();
			}
			return mAdapter.getItemViewType(position - cells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position >= cells) {
				return mAdapter.getView(position - cells, convertView, parent);
			}
			int n = columns();
			HeaderFrame header = mHeaders.get(position / n);
			if (position % n == 0) {
				return header;
			}
			Placeholder cell = convertView instanceof Placeholder
					? (Placeholder) convertView : new Placeholder(parent.getContext());
			if (cell.header != header) {
				if (cell.header != null) {
					cell.header.cells.remove(cell);
				}
				cell.header = header;
				header.cells.add(cell);
			}
			cell.requestLayout();
			return cell;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			return position >= cells && mAdapter.isEnabled(position - cells);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
			mHeaderObservers.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
			mHeaderObservers.unregisterObserver(observer);
		}
	}
}
