/*
 * Robolectric tests of the vegetable market in BottomMenuActivity, which is opened with extra id
 * "2" and uses the server that ServerTestCase sets up. market() stores a user and city and opens
 * the activity, and grid() unwraps the pull-to-refresh grid. count() gives -1 before the grid has
 * an adapter, so waits can tell "not loaded" from "empty". Actions of other screens or users are
 * made first with post(), a direct HTTP call to the same servlet path, so the market then shows
 * groups and collects it did not create. tapFirst, pull and groupMenu drive cell taps, touch drags
 * and the group popup.
 */
package com.sky.city.vegetable.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.city.ServerTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.shopping.cart.VegetableShouCangActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class VegetableMarketFragmentTest extends ServerTestCase {

	private BottomMenuActivity market(String user, String city) {
		store("test", "id", user);
		store("address_info", "address", city);
		return open(BottomMenuActivity.class,
				new Intent(app, BottomMenuActivity.class).putExtra("id", "2"));
	}

	private GridView grid(BottomMenuActivity activity) {
		return ((PullToRefreshGridView) activity
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	private int count(GridView grid) {
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	/** Waits for the grid to hold n cells, the first item named so, then taps it. */
	private Intent tapFirst(GridView grid, int n, String name) throws Exception {
		// Position 3 is the first goods cell, after the header row's three. The item is read as
		// Goods or as VegetableInfo, whichever the adapter holds, and String.valueOf keeps a null
		// name from failing the check.
		waitFor(() -> count(grid) == n && name.equals(String.valueOf(grid.getAdapter()
				.getItem(3) instanceof Goods ? ((Goods) grid.getAdapter().getItem(3))
				.getName() : ((VegetableInfo) grid.getAdapter().getItem(3)).getName())));
		grid.performItemClick(null, 3, 3);
		return nextStarted();
	}

	/** Drags the grid 400 px from its middle: a pull down for 1, a pull up for -1. */
	private static void pull(PullToRefreshGridView pull, int sign) {
		// The moves are 0, 20, 200 and 400 px from mid-height, 10 ms apart, multiplied by sign. On
		// a grid 800 high, a pull down goes from y 400 to 800 and a pull up from 400 to 0.
		float y = pull.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] moves = { 0, 20, 200, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < moves.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10,
					y + sign * moves[i], 0));
		}
	}

	private static String hint(BottomMenuActivity activity) {
		return String.valueOf(((EditText) activity.findViewById(R.id.edt_news_vegetables)).getHint());
	}

	/** Opens the group menu and taps one of its entries. */
	private void groupMenu(BottomMenuActivity activity, int entry) {
		activity.findViewById(R.id.img_vegetable_group_purchase_switch).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry)
				.performClick();
	}

	/** A call to the server (through the proxy), as another screen or user makes it. */
	private JSONObject post(String name, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params must come as name, value pairs, with each value URL-encoded as UTF-8: ("id",
		// "1001", "name", "土豆") gives id=1001&name= followed by the encoded name.
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// openConnection() without a Proxy argument follows the JVM's http.proxyHost and
		// http.proxyPort settings. KitchenServer expects those to point at itself, and it answers
		// by the path alone.
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/" + name)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// With the \A delimiter the scanner returns the whole body as one token.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	@Test
	public void marketListsTheCitysGoods() throws Exception {
		final BottomMenuActivity activity = market("1001", "西安市");
		waitFor(() -> grid(activity).getAdapter() != null);
		// the class header takes one row of three cells
		assertEquals(3 + 25, grid(activity).getAdapter().getCount());
		View first = grid(activity).getAdapter().getView(3, null, grid(activity));
		assertEquals("3.5元/斤", ((TextView) first.findViewById(R.id.txt_vegetable_grid_price))
				.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_not_greens)
				.getVisibility());

		final BottomMenuActivity elsewhere = market("1001", "上海市");
		// Only the three header cells show here, because KitchenServer's goodsList returns no
		// goods when the stored address names no served city; the screen then shows
		// txt_not_greens.
		waitFor(() -> count(grid(elsewhere)) == 3);
		assertEquals(View.VISIBLE, elsewhere.findViewById(R.id.txt_not_greens)
				.getVisibility());

		// a pull down that fails ends its refresh, so the next pull reloads (now for 上海市)
		waitFor(() -> hint(activity).startsWith("新鲜") && hint(elsewhere).startsWith("新鲜"));
		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid);
		offline();
		pull(pull, 1);
		// The failed pull logs under the VolleyError tag, and waiting for that makes sure the
		// failure is over before going back online.
		waitFor(() -> !ShadowLog.getLogsForTag("VolleyError").isEmpty());
		online();
		pull(pull, 1);
		waitFor(() -> count(grid(activity)) == 3);

		// a resume asks for the promotion again; leaving stops the screen's request threads
		long threads = volleyThreads();
		ActivityController<BottomMenuActivity> c = Robolectric.buildActivity(BottomMenuActivity.class,
				new Intent(app, BottomMenuActivity.class).putExtra("id", "2")).setup();
		waitFor(() -> count(grid(c.get())) == 3 && hint(c.get()).startsWith("新鲜"));
		c.pause().resume().pause().stop().destroy();
		waitFor(() -> volleyThreads() == threads);
	}

	@Test
	public void classListsItsGoodsTwelveAtATimeAndPullUpAddsMore() throws Exception {
		BottomMenuActivity activity = market("1001", "西安市");
		GridView grid = grid(activity);
		waitFor(() -> count(grid) == 3 + 25);
		activity.findViewById(R.id.rbtn_shu_cai).performClick();
		waitFor(() -> count(grid) == 3 + 12);

		// a pull up at the grid's end
		grid.setSelection(grid.getCount() - 1);
		// Idling the main looper lets the selection of the last cell take effect, which puts the
		// grid at its end as the pull up needs. The pull then adds the remaining two goods, taking
		// the list from 12 to 14.
		shadowOf(Looper.getMainLooper()).idle();
		pull((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid), -1);
		waitFor(() -> count(grid) == 3 + 14);
	}

	@Test
	public void searchListsMatchingGoodsAndEmptyFieldSendsNothing() throws Exception {
		BottomMenuActivity activity = market("1001", "西安市");
		GridView grid = grid(activity);
		PullToRefreshGridView search = (PullToRefreshGridView) activity
				.findViewById(R.id.lv_vegetable_market_search_grid);
		waitFor(() -> count(grid) == 3 + 25);
		activity.findViewById(R.id.btn_sou_suo).performClick();
		// a later call's answer comes after any the empty field would have sent
		activity.findViewById(R.id.rbtn_shui_guo).performClick();
		waitFor(() -> count(grid) == 3 + 2);
		assertEquals(View.GONE, search.getVisibility());
		// The search grid stayed hidden and never got an adapter, so the empty search showed
		// nothing.
		assertNull(search.getRefreshableView().getAdapter());

		((EditText) activity.findViewById(R.id.edt_news_vegetables)).setText("西");
		activity.findViewById(R.id.btn_sou_suo).performClick();
		// findsousuo keeps the goods whose name contains the text, so "西" matches two here and the
		// search grid is shown.
		waitFor(() -> count(search.getRefreshableView()) == 2);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.VISIBLE, search.getRefreshableView().getVisibility());
	}

	@Test
	public void promotionTextShowsInSearchHint() throws Exception {
		BottomMenuActivity activity = market("1001", "西安市");
		EditText field = (EditText) activity.findViewById(R.id.edt_news_vegetables);
		waitFor(() -> "新鲜蔬菜，满50元免费配送".equals(String.valueOf(field.getHint())));
	}

	@Test
	public void groupMenuListsGroupsCollectedGoodsAndJoinsByNumber() throws Exception {
		// Another user, 1002, makes a 西红柿 group; the reply's "group" field is its number, which
		// KitchenServer draws from 100000 to 999999.
		String other = post("CreateGroupAction", "id", "1002", "name", "西红柿",
				"groupPrice", "2.8元/斤", "address", "西安市曲江新区", "pic", "images/veg1.png")
				.getString("group");
		// User 1001 makes its own 黄瓜 group and collects 土豆, both before the market is opened.
		post("CreateGroupAction", "id", "1001", "name", "黄瓜", "groupPrice",
				"2.0元/斤", "address", "西安市曲江新区", "pic", "images/veg1.png");
		post("MarketsShoucangAction", "id", "1001", "name", "土豆");
		BottomMenuActivity activity = market("1001", "西安市");
		GridView grid = grid(activity);
		waitFor(() -> count(grid) == 3 + 25);

		// groupnearbyaction lists the open groups the user is not in whose address contains the
		// stored one. 西安市 is contained in 西安市曲江新区, so 1001 sees only 1002's 西红柿 group. Its own 黄瓜
		// group comes under the "my" entry, from findnowgroupaction.
		groupMenu(activity, R.id.txt_vegetable_market_group_nearby);
		Intent detail = tapFirst(grid, 3 + 1, "西红柿");
		assertEquals("西红柿", detail.getStringExtra("vegetableName"));
		assertEquals(other, detail.getStringExtra("groupNumber"));
		assertTrue(detail.getBooleanExtra("isAddGroup", false));

		groupMenu(activity, R.id.txt_vegetable_market_group_my);
		assertEquals("黄瓜", tapFirst(grid, 3 + 1, "黄瓜").getStringExtra("vegetableName"));

		groupMenu(activity, R.id.txt_vegetable_market_collect);
		assertEquals("土豆", tapFirst(grid, 3 + 1, "土豆").getStringExtra("vegetableName"));

		// joining: the field calls back with its whole content after each change
		groupMenu(activity, R.id.txt_vegetable_market_group_add);
		EditText number = (EditText) shadowOf(app).getLatestPopupWindow()
				.getContentView().findViewById(R.id.edt_password_input);
		// 000000 cannot be a group number, since numbers are six digits from 100000 up, so
		// joingroupaction answers 该频道不存在.
		number.setText("000000");
		waitFor(() -> "该频道不存在".equals(ShadowToast.getTextOfLatestToast()));
		number.setText("");
		// The number is typed digit by digit after clearing, so the field first reports partial
		// numbers, and only the full six digits name the group.
		for (char digit : other.toCharArray()) {
			number.append(String.valueOf(digit));
		}
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent join = nextStarted();
		assertEquals(VegetableShouCangActivity.class.getName(), join.getComponent()
				.getClassName());
		assertEquals("西红柿", join.getStringExtra("vegetableName"));
		assertEquals(other, join.getStringExtra("groupNumber"));
		assertTrue(join.getBooleanExtra("isAddGroup", false));
	}

	// nearby groups are those made in the stored city
	@Test
	public void nearbyGroupsAreThoseOfTheStoredCity() throws Exception {
		// User 1003's 黄瓜 group is in 西安市, so it must not show to the 北京市 user below.
		post("CreateGroupAction", "id", "1003", "name", "黄瓜", "groupPrice", "2.0元/斤",
				"address", "西安市曲江新区", "pic", "images/veg1.png");
		store("test", "id", "1002");
		// User 1002 in 北京市 then makes a 西红柿 group through the app's own detail screen. Its address
		// must contain 北京市 for the nearby list below to show it.
		store("address_info", "address", "北京市");
		long threads = volleyThreads();
		ActivityController<VegetableShouCangActivity> maker = Robolectric.buildActivity(
				VegetableShouCangActivity.class, new Intent(app, VegetableShouCangActivity.class)
						.putExtra("vegetableName", "西红柿")).setup();
		TextView name = (TextView) maker.get().findViewById(R.id.txt_vegtable_name);
		TextView number = (TextView) maker.get().findViewById(R.id.txt_group_number);
		waitFor(() -> "西红柿".equals(name.getText().toString()));
		maker.get().findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		// A filled group-number label is the sign that the group was made.
		waitFor(() -> number.length() > 0);
		maker.destroy();
		waitFor(() -> volleyThreads() == threads);

		BottomMenuActivity activity = market("1001", "北京市");
		GridView grid = grid(activity);
		waitFor(() -> count(grid) == 3 + 25);
		groupMenu(activity, R.id.txt_vegetable_market_group_nearby);
		// The grid holds one cell: 1003's 西安市 group fails the address filter, so the one nearby
		// group is 1002's, with the number the detail screen showed.
		assertEquals(number.getText().toString(), tapFirst(grid, 3 + 1, "西红柿")
				.getStringExtra("groupNumber"));
	}

	@Test
	public void groupMenuSendsGuestToLogin() throws Exception {
		BottomMenuActivity activity = market("0", "西安市");
		// A guest gets the login screen, with id "0", from each of the four entries.
		for (int entry : new int[] { R.id.txt_vegetable_market_group_nearby,
				R.id.txt_vegetable_market_group_my, R.id.txt_vegetable_market_collect,
				R.id.txt_vegetable_market_group_add }) {
			groupMenu(activity, entry);
			Intent login = nextStarted();
			assertEquals(BottomMenuActivity.class.getName(), login.getComponent()
					.getClassName());
			assertEquals("0", login.getStringExtra("id"));
		}
	}

	@Test
	public void tappingMarketItemOpensItsDetail() throws Exception {
		BottomMenuActivity activity = market("1001", "西安市");
		GridView grid = grid(activity);
		Intent detail = tapFirst(grid, 3 + 25, "西红柿");
		assertEquals(VegetableShouCangActivity.class.getName(), detail
				.getComponent().getClassName());
		assertEquals("西红柿", detail.getStringExtra("vegetableName"));
	}
}
