/*
 * Drives the goods detail screen against the server as several users. It covers goods text and
 * pictures, collect and cart toggles that must persist into fresh screens, out-of-stock and guest
 * handling, and group buying: create, join, a cart entry that waits for a full group, and sharing.
 * Screens are built through screen(), which stores the user id, records the controller for destroy
 * after the test, and waits for the name and, for a user, both button states. Popups are read
 * through the shadow of the application.
 */
package com.sky.city.shopping.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.ServerTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VegetableShouCangActivityTest extends ServerTestCase {

	/**
	 * Every controller a test builds, whether through screen() or directly, so all of them are
	 * destroyed afterwards.
	 */
	private final List<ActivityController<VegetableShouCangActivity>> screens = new ArrayList<>();

	@Before
	public void city() {
		// Each test starts with this city under "address_info"/"address", the same key the city
		// choice writes in the main-screen test.
		store("address_info", "address", "西安市");
	}

	@After
	public void closeScreens() {
		// stops the countdown threads
		for (ActivityController<VegetableShouCangActivity> c : screens) {
			c.destroy();
		}
	}

	private Intent goods(String name) {
		return new Intent(app, VegetableShouCangActivity.class).putExtra("vegetableName", name);
	}

	/** Opens the screen as the user; waits for the goods and (for a user) the collect and cart states. */
	private VegetableShouCangActivity screen(String user, Intent intent) throws Exception {
		store("test", "id", user);
		ActivityController<VegetableShouCangActivity> c = Robolectric.buildActivity(
				VegetableShouCangActivity.class, intent).setup();
		screens.add(c);
		VegetableShouCangActivity a = c.get();
		String name = intent.getStringExtra("vegetableName");
		// For the guest id "0" only the name is awaited; for a user both buttons must also show
		// one of the answered colours.
		waitFor(() -> name.equals(text(a, R.id.txt_vegtable_name)) && ("0".equals(user)
				|| answered(a, R.id.btn_shou_cang) && answered(a, R.id.btn_save_cart)));
		return a;
	}

	/** The screen paints these buttons grey or orange once the server has answered. */
	private static boolean answered(VegetableShouCangActivity a, int button) {
		int color = ((TextView) a.findViewById(button)).getCurrentTextColor();
		// Any other colour counts as not yet answered.
		return color == 0xff666666 || color == 0xfffd8b2a;
	}

	private static String text(VegetableShouCangActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(VegetableShouCangActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private View popup() {
		// The latest popup for the whole app, so after several popups this is the newest one.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** In the count popup: taps count 2 (position 0 is the header) and confirms. */
	private void chooseTwoAndConfirm() {
		View pop = popup();
		ListView list = (ListView) pop.findViewById(R.id.horsv_setting_vegetable_count);
		// The row view, position and id all say 2, so the click listener sees a consistent choice;
		// position 2 is count 2 because of the header row.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		pop.findViewById(R.id.btn_classify_save_cart).performClick();
	}

	private String createGroup(VegetableShouCangActivity a) throws Exception {
		a.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		// The number appears only after the server replies, so its text is polled until it is
		// non-empty.
		waitFor(() -> text(a, R.id.txt_group_number).length() > 0);
		return text(a, R.id.txt_group_number);
	}

	/** Opens the goods as the market does for a group number, as the user, and joins. */
	private VegetableShouCangActivity join(String user, String number, String people) throws Exception {
		long now = System.currentTimeMillis();
		// The extras mimic the market: a group number, an end time 30 minutes after now in
		// milliseconds, the current time, and the current member count.
		VegetableShouCangActivity a = screen(user, goods("西红柿").putExtra("isAddGroup", true)
				.putExtra("groupNumber", number).putExtra("outTime", now + 30 * 60000)
				.putExtra("sysTime", now).putExtra("person", people));
		a.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		// Joining counts as done once the screen shows that group number.
		waitFor(() -> number.equals(text(a, R.id.txt_group_number)));
		return a;
	}

	@Test
	public void detailShowsGoodsWithGroupPriceAndPictures() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		assertEquals("3.5元/斤", text(a, R.id.txt_xiao_fen));
		assertEquals("沙瓤西红柿，酸甜多汁。", text(a, R.id.txt_jian_jie));
		assertEquals("富含番茄红素和维生素C。", text(a, R.id.txt_effect));
		assertEquals("3人团 2.8元/斤", text(a, R.id.txt_vegetable_matket_group_price));
		assertEquals(View.VISIBLE, shown(a, R.id.btn_vegetable_market_item_add_group));
		assertEquals(View.GONE, shown(a, R.id.txt_not_have));
		// Pictures load in the background, and both must end up as bitmaps.
		waitFor(() -> ((ImageView) a.findViewById(R.id.image_market_item_one)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) a.findViewById(R.id.image_market_item_two)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void detailHidesGroupPartWithoutGroupBuyAndMarksOutOfStock() throws Exception {
		VegetableShouCangActivity noGroup = screen("1001", goods("韭菜"));
		assertEquals(View.GONE, shown(noGroup, R.id.txt_vegetable_matket_group_price));
		assertEquals(View.GONE, shown(noGroup, R.id.btn_vegetable_market_item_add_group));
		assertEquals(View.GONE, shown(noGroup, R.id.txt_not_have));
		// isShown also checks the parent views, so these views fail even if they are visible
		// inside a hidden container.
		assertFalse(noGroup.findViewById(R.id.txt_group_now_person_number).isShown());
		assertFalse(noGroup.findViewById(R.id.txt_group_count_down).isShown());
		// Goods that the seed data marks out of stock.
		VegetableShouCangActivity outOfStock = screen("1001", goods("豆角"));
		assertEquals(View.VISIBLE, shown(outOfStock, R.id.txt_not_have));
	}

	@Test
	public void collectAndUncollectKeepTheServerState() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		assertEquals("收  藏", text(a, R.id.btn_shou_cang));
		a.findViewById(R.id.btn_shou_cang).performClick();
		// The collected label is read from resources here, while the fresh screen below checks the
		// same state through its literal text.
		waitFor(() -> a.getString(R.string.vegeatble_yet_collect).equals(text(a, R.id.btn_shou_cang)));
		// A fresh screen reads the state from the server, so this shows the collect was stored
		// there and not only on the button.
		VegetableShouCangActivity again = screen("1001", goods("西红柿"));
		assertEquals("已收藏", text(again, R.id.btn_shou_cang));
		again.findViewById(R.id.btn_shou_cang).performClick();
		waitFor(() -> "收  藏".equals(text(again, R.id.btn_shou_cang)));
		// A third screen confirms that the uncollect also reached the server.
		assertEquals("收  藏", text(screen("1001", goods("西红柿")), R.id.btn_shou_cang));
	}

	@Test
	public void cartAddsTheChosenCountAndTakesItOut() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		a.findViewById(R.id.btn_save_cart).performClick();
		// The cart is written only after a count is confirmed in the popup.
		chooseTwoAndConfirm();
		waitFor(() -> a.getString(R.string.vegetable_yet_add_cart).equals(text(a, R.id.btn_save_cart)));
		VegetableShouCangActivity again = screen("1001", goods("西红柿"));
		assertEquals("已加入购物车", text(again, R.id.btn_save_cart));
		again.findViewById(R.id.btn_save_cart).performClick();
		waitFor(() -> "加入购物车".equals(text(again, R.id.btn_save_cart)));
		assertEquals("加入购物车", text(screen("1001", goods("西红柿")), R.id.btn_save_cart));
	}

	@Test
	public void cartRefusesOutOfStockAndSendsGuestToLogin() throws Exception {
		VegetableShouCangActivity outOfStock = screen("1001", goods("豆角"));
		// Out-of-stock goods are refused with a toast, and the button label stays as it was.
		outOfStock.findViewById(R.id.btn_save_cart).performClick();
		assertEquals("该商品暂时无货", ShadowToast.getTextOfLatestToast());
		assertEquals("加入购物车", text(outOfStock, R.id.btn_save_cart));

		VegetableShouCangActivity guest = screen("0", goods("西红柿"));
		guest.findViewById(R.id.btn_save_cart).performClick();
		// A guest is sent to the main screen with tab "0", and the detail screen finishes.
		Intent login = nextStarted();
		assertEquals(BottomMenuActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("id"));
		assertTrue(guest.isFinishing());

		// before the goods has come (here it never comes) the button does nothing
		store("test", "id", "1001");
		// The server is unreachable from here, so the goods reply never arrives.
		offline();
		ActivityController<VegetableShouCangActivity> c = Robolectric.buildActivity(
				VegetableShouCangActivity.class, goods("西红柿")).setup();
		screens.add(c);
		c.get().findViewById(R.id.btn_save_cart).performClick();
		// Null proves no popup opened, which holds because no earlier step in this test opened
		// one.
		assertNull(shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void groupBuyCreateShowsNumberPeopleCountdownAndSharePart() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		// Group numbers are six digits.
		assertTrue(createGroup(a).matches("\\d{6}"));
		assertEquals("当前人数： 1人", text(a, R.id.txt_group_now_person_number));
		assertEquals("一键分享", text(a, R.id.btn_vegetable_market_item_add_group));
		assertEquals(View.VISIBLE, shown(a, R.id.lin_vegetable_group_share));
		// The countdown must already be below 30:00, and the pattern allows up to ten seconds of
		// test time.
		waitFor(() -> text(a, R.id.txt_group_count_down).matches("剩余时间： 29:5\\d"));
	}

	@Test
	public void groupBuyJoinFromNumberAddsTheUser() throws Exception {
		String number = createGroup(screen("1001", goods("西红柿")));
		// The creator is the first member, so the joiner passes "1" and becomes the second.
		VegetableShouCangActivity b = join("1002", number, "1");
		assertEquals("成功加入", ShadowToast.getTextOfLatestToast());
		assertEquals("当前人数： 2人", text(b, R.id.txt_group_now_person_number));
		assertEquals("一键分享", text(b, R.id.btn_vegetable_market_item_add_group));
	}

	@Test
	public void groupBuyInCartWaitsUntilTheGroupIsFull() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		String number = createGroup(a);
		// The creator puts the goods in the cart while the group still has one member.
		a.findViewById(R.id.btn_save_cart).performClick();
		chooseTwoAndConfirm();
		waitFor(() -> "已加入购物车".equals(text(a, R.id.btn_save_cart)));

		VegetableShouCangActivity waiting = screen("1001", goods("西红柿"));
		// A fresh screen shows the cart entry as waiting and disables the button while the group
		// is not full.
		waitFor(() -> "等待加入".equals(text(waiting, R.id.btn_save_cart)));
		assertFalse(waiting.findViewById(R.id.btn_save_cart).isEnabled());
		join("1002", number, "1");
		// The third member fills the group.
		join("1003", number, "2");
		// one member of three when it asked
		assertEquals("等待加入", text(waiting, R.id.btn_save_cart));

		// Only a new screen asks the server again, and this one sees the full group.
		VegetableShouCangActivity full = screen("1001", goods("西红柿"));
		waitFor(() -> "团单成功".equals(text(full, R.id.btn_save_cart)));
		assertFalse(full.findViewById(R.id.btn_save_cart).isEnabled());
	}

	@Test
	public void shareToWeChatWithoutWeChatSaysToInstallIt() throws Exception {
		VegetableShouCangActivity a = screen("1001", goods("西红柿"));
		createGroup(a);
		// After a group is created the same button shares, opening the share popup.
		a.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		popup().findViewById(R.id.btn_vegetable_market_group_share_friend).performClick();
		// No such client is installed under Robolectric, so the toast is expected.
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}
}
