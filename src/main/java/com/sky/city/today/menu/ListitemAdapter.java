/*
 * Shows a recipe's ingredients as rows, each with a name and a checkbox whose state comes from
 * TodayMenuInfos. Rows are recycled. The checkbox only reflects the stored isChecked value, and
 * nothing here writes a user's tick back to the list.
 */
package com.sky.city.today.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.util.List;

/**
 * 菜谱原料列表：名称和是否选中
 */
public class ListitemAdapter extends BaseAdapter {

	private Context context;
	private List<TodayMenuInfos> list;
	private int screenWidth;

	public ListitemAdapter(Context context, List<TodayMenuInfos> list,
			int screenWidth) {
		this.context = context;
		this.list = list;
		this.screenWidth = screenWidth;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_yuan_liao, null);
		}
		TextView txtName = (TextView) convertView
				.findViewById(R.id.txt_yuan_liao_name);
		// Gives the name the same fixed width in every row, half the given screen width, so 1080
		// gives 540 px.
		txtName.setWidth(screenWidth / 2);
		txtName.setText(list.get(position).getMenuName());
		CheckBox cbYuanLiao = (CheckBox) convertView
				.findViewById(R.id.cb_yuan_liao);
		// The checked state is set on every bind because a recycled row still shows the previous
		// item's state.
		cbYuanLiao.setChecked(list.get(position).getIsChecked());
		return convertView;
	}
}
