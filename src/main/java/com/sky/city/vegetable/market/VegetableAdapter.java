/*
 * Fills a three-column grid of market items. Each cell shows an image loaded from the server by
 * relative path, a name and a price. getView maps one VegetableInfo onto the shared getCell, which
 * subclasses reuse with other data, passing null to hide the price.
 */
package com.sky.city.vegetable.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 集市的格子：图片、名称、价格
 */
public class VegetableAdapter extends BaseAdapter {

	private List<VegetableInfo> list;
	private LayoutInflater inflater;
	private int width;

	public VegetableAdapter(Context context, List<VegetableInfo> list, int width) {
		this.list = list;
		this.width = width;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		VegetableInfo info = list.get(position);
		return getCell(convertView, info.getPic(), info.getName(),
				info.getPrice());
	}

	protected View getCell(View convertView, String pic, String name,
			String price) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vegetable_grid, null);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.img_vegetable_grid_pic);
		// 三列，图片宽高相同
		image.setLayoutParams(new LinearLayout.LayoutParams(width / 3,
				width / 3));
		// pic is appended to a fixed server base, so it must be a relative path.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10:8080/skycitykitchenbus/" + pic, image);
		((TextView) convertView.findViewById(R.id.txt_vegetable_grid_name))
				.setText(name);
		TextView txtPrice = (TextView) convertView
				.findViewById(R.id.txt_vegetable_grid_price);
		// Visibility is only ever set to GONE here. An adapter should therefore always pass a
		// price or always pass null, so that recycled cells stay consistent.
		if (price == null) {
			txtPrice.setVisibility(View.GONE);
		} else {
			txtPrice.setText(price);
		}
		return convertView;
	}
}
