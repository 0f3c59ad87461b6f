/*
 * Lists gifts that can be bought with points. Each recycled row shows the gift image, loaded from
 * the server by relative path, along with the gift name and the point price with a points suffix.
 * A click on a row reports its position to the registered listener, which decides what happens
 * next.
 */
package com.sky.city.personal.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 积分兑换的礼品列表
 */
public class IntegralExchangeAdapter extends BaseAdapter {

	private List<IntegralExchangeInfo> list;
	private Context context;
	private int width;
	private OnAdapterChangedListener onAdapterChangedListener;

	public IntegralExchangeAdapter(List<IntegralExchangeInfo> list,
			Context context, int width) {
		this.list = list;
		this.context = context;
		this.width = width;
	}

	public interface OnAdapterChangedListener {
		void onClickRefuse(int position);
	}

	public void setOnAdapterChangedListener(
			OnAdapterChangedListener onAdapterChangedListener) {
		this.onAdapterChangedListener = onAdapterChangedListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_integral_exchange, null);
		}
		IntegralExchangeInfo info = list.get(position);
		ImageView imgGift = (ImageView) convertView
				.findViewById(R.id.img_integral_gift);
		// Sets the image's maximum width to a quarter of the width passed to the constructor, so
		// 1080 gives 270 px.
		imgGift.setMaxWidth(width / 4);
		// getImage() is appended to a fixed server base, so it must hold a relative path.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10:8080/skycitykitchenbus/" + info.getImage(),
				imgGift);
		((TextView) convertView.findViewById(R.id.txt_integral_gift_name))
				.setText(info.getGift_name());
		((TextView) convertView.findViewById(R.id.txt_integral_gift_price))
				.setText(info.getIntegral() + "积分");
		// A new click listener is attached on every bind. A recycled row therefore reports its
		// current position, not the position it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (onAdapterChangedListener != null) {
					onAdapterChangedListener.onClickRefuse(position);
				}
			}
		});
		return convertView;
	}
}
