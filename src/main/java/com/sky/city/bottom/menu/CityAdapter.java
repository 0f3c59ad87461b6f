/*
 * Binds a list of CityInfo objects to a list view, showing each city name in the txt_city_name
 * TextView of the item_city layout. Rows are recycled through convertView.
 */
package com.sky.city.bottom.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private List<CityInfo> list;
	private Context context;

	public CityAdapter(List<CityInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		// A row is inflated only when none is offered for reuse. A recycled row keeps its layout,
		// and only its text is replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city, null);
		}
		TextView txtCity = (TextView) convertView
				.findViewById(R.id.txt_city_name);
		txtCity.setText(list.get(position).getCity());
		return convertView;
	}
}
