/*
 * Checks the rows of the voucher list adapter, each built through getView with no parent. A row
 * shows the amount, an end date cut from the time string, the minimum spend and the partner mark.
 * Expired and used vouchers get grey styling. Each row is built from a one-element list, and the
 * adapter is always given 100 as its last argument.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.ServerTestCase;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

public class VoucherAdapterTest extends ServerTestCase {

	/**
	 * The grey of expired and used rows, compared as a packed ARGB int.
	 */
	private static final int GREY = Color.parseColor("#aaaaaa");

	/**
	 * Fills only the four fields these rows read; the use time is set separately for the used
	 * case.
	 */
	private static VourcherInfo voucher(String amount, String time, String qiXian, String from) {
		VourcherInfo v = new VourcherInfo();
		v.setVoucher(amount);
		v.setTime(time);
		v.setQiXian(qiXian);
		v.setFrom(from);
		return v;
	}

	private View row(VourcherInfo v) {
		// A one-row adapter per voucher, with no convert view and a null parent, so every call
		// inflates a fresh row.
		return new VoucherAdapter(app, Arrays.asList(v), 100).getView(0, null, null);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void voucherRowShowsAmountEndDateAndNeededSum() {
		VoucherAdapter adapter = new VoucherAdapter(app, Arrays.asList(
				voucher("5", "2026-12-31 10:00:00", "no", ""),
				voucher("10", "2027-01-31 10:00:00", "no", "")), 100);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertEquals("5元", text(row, R.id.img_voucher).getText().toString());
		// Only the date part of the time string is shown; the clock time is dropped.
		assertEquals("2026-12-31到期", text(row, R.id.txt_voucher_time).getText().toString());
		// Worked pairs from these tests: amount "5" needs a spend of 10, and amount "2" needs a
		// spend of 5.
		assertEquals("满10元可用", text(row, R.id.txt_voucher_yong).getText().toString());
		// An empty "from" hides the partner mark.
		assertEquals(View.GONE, row.findViewById(R.id.txt_voucher_come_from).getVisibility());
	}

	// partner mark, expired, used
	@Test
	public void voucherRowMarksPartnerExpiredAndUsed() {
		// A "from" of "partner" shows the mark.
		View partner = row(voucher("2", "2026-12-31 10:00:00", "no", "partner"));
		assertEquals(View.VISIBLE, partner.findViewById(R.id.txt_voucher_come_from).getVisibility());
		assertEquals("满5元可用", text(partner, R.id.txt_voucher_yong).getText().toString());

		// qiXian "yes" marks the voucher expired; the amount and date still show, in grey.
		View expired = row(voucher("50", "2025-01-31 10:00:00", "yes", ""));
		assertEquals("50元", text(expired, R.id.img_voucher).getText().toString());
		assertEquals("已过期", text(expired, R.id.txt_voucher_yong).getText().toString());
		assertEquals("2025-01-31到期", text(expired, R.id.txt_voucher_time).getText().toString());
		assertEquals(GREY, text(expired, R.id.txt_voucher_time).getCurrentTextColor());
		assertEquals(GREY, text(expired, R.id.img_voucher).getCurrentTextColor());

		// A null time with an out time set is the used case, and the date shown comes from
		// outTime.
		VourcherInfo used = voucher("10", null, "no", "");
		// GregorianCalendar months are zero-based, so month 2 is March, as the expected text
		// shows.
		used.setOutTime(new GregorianCalendar(2026, 2, 5, 12, 0).getTimeInMillis());
		View usedRow = row(used);
		assertEquals("10元", text(usedRow, R.id.img_voucher).getText().toString());
		assertEquals("2026-03-05已使用", text(usedRow, R.id.txt_voucher_time).getText().toString());
		assertEquals(GREY, text(usedRow, R.id.txt_voucher_yong).getCurrentTextColor());
	}
}
