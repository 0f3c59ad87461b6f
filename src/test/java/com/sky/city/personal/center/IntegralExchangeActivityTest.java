/*
 * Runs the points-exchange screen as user 1001. It waits until the gift list and the points header
 * are filled from the server, then opens a gift row and the header and checks the extras each next
 * screen gets. Finally it resumes and tears both screens down. The request-thread count taken at
 * the start must be reached again after teardown, so each screen must end its own request threads
 * when it leaves.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IntegralExchangeActivityTest extends ServerTestCase {

	@Test
	public void pointsListGiftsOpensGiftAndPointsPage() throws Exception {
		store("test", "id", "1001");
		// Taken before any screen exists, so threads already running are part of the baseline.
		long threads = volleyThreads();
		ActivityController<IntegralExchangeActivity> c = Robolectric.buildActivity(
				IntegralExchangeActivity.class, new Intent(app, IntegralExchangeActivity.class)).setup();
		IntegralExchangeActivity a = c.get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list_integral))
				.getRefreshableView();
		TextView points = (TextView) a.findViewById(R.id.txt_gift_name);
		// The list and the points text load separately, so the wait needs both.
		waitFor(() -> lv.getAdapter() != null && "300积分".equals(points.getText().toString()));
		// the header and three gifts
		assertEquals(4, lv.getAdapter().getCount());

		// Position 1 is the first gift, since position 0 is the header.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent gift = nextStarted();
		assertEquals(IntegralExchangeItemActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("环保购物袋", gift.getStringExtra("gift_name"));
		assertEquals("100", gift.getStringExtra("integral"));
		assertEquals("可折叠的帆布袋。", gift.getStringExtra("introduce"));
		assertEquals("images/goods.png", gift.getStringExtra("image_url"));

		// The header row opens the points page instead of a gift screen.
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent look = nextStarted();
		assertEquals(LookIntegralActivity.class.getName(), look.getComponent().getClassName());
		// A real second screen, so its own requests and threads also count toward the final check.
		ActivityController<LookIntegralActivity> page = Robolectric.buildActivity(
				LookIntegralActivity.class, look).setup();
		TextView shown = (TextView) page.get().findViewById(R.id.txt_look_integral);
		waitFor(() -> "300积分".equals(shown.getText().toString()));

		// a resume asks for the points again; leaving stops the screens' request threads
		c.pause().resume();
		page.pause().stop().destroy();
		c.pause().stop().destroy();
		// Threads can take a moment to end after destroy, so the count is polled rather than
		// asserted once.
		waitFor(() -> volleyThreads() == threads);
	}
}
