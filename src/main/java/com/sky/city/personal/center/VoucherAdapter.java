/*
 * Draws each voucher as a freshly inflated row of a fixed height set by the caller, choosing the
 * amount, the expiry or use line and the minimum-spend text from the voucher's string fields. A
 * voucher with no time counts as used and is drawn by setOutVoucher with grey text and its
 * formatted use date. Otherwise getView reads the amount, the expired flag and the origin, and
 * picks an active row, an active row with the partner label visible, or a greyed expired row.
 */
package com.sky.city.personal.center;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference; getCount reads its size on every call, so changes appear after
	 * notifyDataSetChanged.
	 */
	List<VourcherInfo> list;
	LayoutInflater inflater;
	/**
	 * Row height in pixels, applied to every row whatever its content.
	 */
	private int convertViewHeight;

	public VoucherAdapter(Context context, List<VourcherInfo> list,
			int convertViewHeight) {
		super();
		this.context = context;
		this.list = list;
		this.convertViewHeight=convertViewHeight;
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
		// A new row and holder are built on every call and convertView is never reused, so colours
		// and visibility set for one voucher cannot carry into another row; the holder is only a
		// local bundle of view references.
		final ViewHolder holder = new ViewHolder();
		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.item_voucher, null);
		holder.btn_vourcher = (Button) rootView.findViewById(R.id.img_voucher);
		holder.txt_time = (TextView) rootView.findViewById(R.id.txt_voucher_time);
		holder.txt_consume = (TextView) rootView.findViewById(R.id.txt_voucher_yong);
		holder.txt_voucher = (TextView) rootView.findViewById(R.id.txt_voucher);
		holder.txt_voucher_come_from=(TextView) rootView.findViewById(R.id.txt_voucher_come_from);
		Log.e("convertViewW =  ", ""+convertViewHeight);
		// The params must be AbsListView's type because the row's parent is the list view; the
		// width fills and the height is fixed.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, convertViewHeight);
		rootView.setLayoutParams(params);

		VourcherInfo info = list.get(position);
		// A missing time selects the used layout; any non-null time is shown as an expiry date.
		if (info.getTime() == null) {
			setOutVoucher(holder, info);
		} else {
			String time = info.getTime();
			try {
				// Keeps only the text before the first space, dropping a time-of-day part; a
				// string with no space stays whole, because split then returns it as element 0.
				time = time.split(" ")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			String vourcher = info.getVoucher();
			String guoQi = info.getQiXian();
			String fromss = info.getFrom();
			// Amounts are matched as exact strings, and any other value leaves the row with layout
			// defaults. getQiXian "no" means active and "yes" means expired, and from "partner"
			// reveals the origin label.
			if (vourcher.equals("2")) {
				if (guoQi.equals("no") && fromss.equals("partner")) {
					holder.btn_vourcher.setText("2元");
					holder.txt_voucher_come_from.setVisibility(View.VISIBLE);
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					// Minimum-spend pairs shown for active vouchers: 2 needs 5, 5 needs 10, 10
					// needs 20, 30 needs 40, 50 needs 100, 100 needs 200.
					holder.txt_consume.setText("满5元可用");
				}else if(guoQi.equals("no") && fromss.equals("")){
					holder.btn_vourcher.setText("2元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满5元可用");
				} else if (guoQi.equals("yes")) {
					holder.btn_vourcher.setText("2元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
			}
			if (vourcher.equals("5")) {
				if(guoQi.equals("no") && fromss.equals("")){
					holder.btn_vourcher.setText("5元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满10元可用");
				}else if (guoQi.equals("no") && fromss.equals("partner")) {
					holder.btn_vourcher.setText("5元");
					holder.txt_voucher_come_from.setVisibility(View.VISIBLE);
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满10元可用");
				}else if (guoQi.equals("yes")) {
					holder.btn_vourcher.setText("5元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
			} else if (vourcher.equals("10")) {
				if (guoQi.equals("no") && fromss.equals("partner")) {
					holder.btn_vourcher.setText("10元");
					holder.txt_voucher_come_from.setVisibility(View.VISIBLE);
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满20元可用");
				} else if (guoQi.equals("no") && fromss.equals("")) {
					holder.btn_vourcher.setText("10元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满20元可用");
				} else if (guoQi.equals("yes")) {
					holder.btn_vourcher.setText("10元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
				
			} else if (vourcher.equals("30")) {
				// For 30 and 100 the origin is not read: "no" gives an active row without the
				// partner label, and any other flag value is drawn as expired.
				if (guoQi.equals("no")) {
					holder.btn_vourcher.setText("30元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满40元可用");
				}else {
					holder.btn_vourcher.setText("30元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
			} else if (vourcher.equals("50")) {
				if(guoQi.equals("no") && fromss.equals("")){
					holder.btn_vourcher.setText("50元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满100元可用");
				}else if (guoQi.equals("no") && fromss.equals("partner")) {
					holder.btn_vourcher.setText("50元");
					holder.txt_voucher_come_from.setVisibility(View.VISIBLE);
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满100元可用");
				}else if (guoQi.equals("yes")) {
					holder.btn_vourcher.setText("50元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
			} else if (vourcher.equals("100")) {
				if (guoQi.equals("no")) {
					holder.btn_vourcher.setText("100元");
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_consume.setText("满200元可用");
				}else {
					holder.btn_vourcher.setText("100元");
					holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_time.setText(context.getString(
							R.string.voucher_dao_qi, time));
					holder.txt_time
							.setTextColor(Color.parseColor("#aaaaaa"));
					holder.txt_consume.setText("已过期");
				}
			}

		}
		return rootView;
	}

	private void setOutVoucher(ViewHolder holder, VourcherInfo info) {
		// Used as a millisecond count; format(Object) accepts the boxed Long as a Number.
		long outTime = info.getOutTime(); // 已使用
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Formats the count as year-month-day in the device's default time zone.
		String time = dateFormat.format(outTime);
		String vourcher = info.getVoucher();
		// Used rows show only the amount and the use date with the used label; the minimum-spend
		// text keeps its layout default and is greyed at the end.
		if (vourcher.equals("2")) {
			holder.btn_vourcher.setText("2元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		} 
		if(vourcher.equals("5")){
			holder.btn_vourcher.setText("5元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		} else if (vourcher.equals("10")) {
			holder.btn_vourcher.setText("10元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		} else if (vourcher.equals("30")) {
			holder.btn_vourcher.setText("30元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		} else if (vourcher.equals("50")) {
			holder.btn_vourcher.setText("50元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		} else if (vourcher.equals("100")) {
			holder.btn_vourcher.setText("100元");
			holder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			holder.txt_time.setText(time + "已使用");
		}
		// Runs for every amount, including unmatched ones.
		holder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
	}

	/**
	 * Plain holder for one row's views; it is never stored as a view tag.
	 */
	class ViewHolder {
		Button btn_vourcher;
		TextView txt_time, txt_consume, txt_voucher,txt_voucher_come_from;

	}
}
