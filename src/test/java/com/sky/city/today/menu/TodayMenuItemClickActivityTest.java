/*
 * Robolectric tests of the recipe screen, which is opened with a dish name in the "dates" extra
 * and talks to the server that ServerTestCase sets up. open() stores a user id and city, opens the
 * screen, and blocks until the ingredient list has an adapter. For a signed-in user it also waits
 * until getFalg and getFalgs on ieinfo are filled, and every test starts there. The static helpers
 * read and tick rows through the adapter, tap buttons and wait for their label to change, drive
 * the buying-list popup, and feed raw touch events to the swipe-to-close layout.
 */
package com.sky.city.today.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.ServerTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TodayMenuItemClickActivityTest extends ServerTestCase {

	private TodayMenuItemClickActivity open(String user, String recipe) throws Exception {
		store("test", "id", user);
		store("address_info", "address", "西安市");
		TodayMenuItemClickActivity a = open(TodayMenuItemClickActivity.class,
				new Intent(app, TodayMenuItemClickActivity.class).putExtra("dates", recipe));
		// the recipe, its collect state and its buying-list state are in
		waitFor(() -> list(a).getAdapter() != null && (user.equals("0")
				|| a.ieinfo.getFalg() != null && a.ieinfo.getFalgs() != null));
		return a;
	}

	private static ListView list(TodayMenuItemClickActivity a) {
		return (ListView) a.findViewById(R.id.lv_today_menu_yuan_liao);
	}

	private static View row(TodayMenuItemClickActivity a, int i) {
		// A fresh row view is built from the adapter on each call (convertView null), so checked()
		// reports the adapter's current tick state rather than whatever child the ListView last
		// laid out.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static void tick(TodayMenuItemClickActivity a, int i) {
		list(a).performItemClick(row(a, i), i, i);
	}

	private static boolean checked(TodayMenuItemClickActivity a, int i) {
		return ((CheckBox) row(a, i).findViewById(R.id.cb_yuan_liao)).isChecked();
	}

	private void tap(TodayMenuItemClickActivity a, int id, String then) throws Exception {
		final Button b = (Button) a.findViewById(id);
		b.performClick();
		// The collect and buying-list replies come back asynchronously, so the new label is the
		// sign that the reply has been handled; the label must match exactly, spaces included, as
		// in "收  藏".
		waitFor(() -> then.equals(b.getText().toString()));
	}

	/** Taps 加入购买清单, picks a way (0 none) in the popup and confirms. */
	private void addWith(TodayMenuItemClickActivity a, int way) {
		a.findViewById(R.id.btn_today_menu_add_cart).performClick();
		// The popup is taken as Robolectric's latest popup window, so the click above must have
		// opened it; otherwise an older popup, if any, would be used.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		if (way != 0) {
			pop.findViewById(way).performClick();
		}
		pop.findViewById(R.id.btn_today_menu_add_shopping_car_ok).performClick();
	}

	private static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 50, 0));
	}

	@Test
	public void recipeShowsHabitusIngredientsAndPractice() throws Exception {
		TodayMenuItemClickActivity a = open("1001", "西红柿炒鸡蛋");
		assertEquals("家常菜 · 酸甜", ((TextView) a.findViewById(R.id.tv_habitus)).getText().toString());
		assertEquals(3, list(a).getAdapter().getCount());
		String[] names = { "西红柿", "鸡蛋", "葱花" };
		// In KitchenServer's recipesecondaction an ingredient is flagged "1" only when the stored
		// address names a served city and the ingredient is also a goods name.
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((TextView) row(a, i).findViewById(R.id.txt_yuan_liao_name))
					.getText().toString());
			// only 西红柿 is sold here
			assertEquals(i == 0, checked(a, i));
		}
		assertEquals("鸡蛋炒散盛出，西红柿炒软后倒回鸡蛋，加盐出锅。",
				((TextView) a.findViewById(R.id.txt_today_menu_zuo_fa)).getText().toString());
		// a dish the server has no entries for lists none; leaving stops the screen's request threads
		long threads = volleyThreads();
		// This screen is built through Robolectric rather than open() so the controller can later
		// take it through pause, stop and destroy, and the user and city stored by the open()
		// above still apply. For a dish not among the recipes, recipesecondaction answers with
		// size "0".
		ActivityController<TodayMenuItemClickActivity> none = Robolectric.buildActivity(
				TodayMenuItemClickActivity.class, new Intent(app, TodayMenuItemClickActivity.class)
						.putExtra("dates", "佛跳墙")).setup();
		waitFor(() -> list(none.get()).getAdapter() != null);
		assertEquals(0, list(none.get()).getAdapter().getCount());
		none.pause().stop().destroy();
		waitFor(() -> volleyThreads() == threads);
	}

	@Test
	public void collectAndUncollectRecipeAndGuestIsSentToLogin() throws Exception {
		TodayMenuItemClickActivity a = open("1001", "土豆烧牛肉");
		tap(a, R.id.btn_today_menu_shou_cang, "已收藏");
		tap(a, R.id.btn_today_menu_shou_cang, "收  藏");

		TodayMenuItemClickActivity guest = open("0", "土豆烧牛肉");
		guest.findViewById(R.id.btn_today_menu_shou_cang).performClick();
		Intent login = nextStarted();
		assertEquals(BottomMenuActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("id"));
		assertTrue(guest.isFinishing());
	}

	@Test
	public void buyingListTicksAddsThroughPopupAndTakesOut() throws Exception {
		TodayMenuItemClickActivity a = open("1001", "西红柿炒鸡蛋");
		// 西红柿 is the only row ticked on load, so unticking it leaves none ticked, and the add
		// button then only toasts 原料不能为空.
		tick(a, 0);
		assertFalse(checked(a, 0));
		a.findViewById(R.id.btn_today_menu_add_cart).performClick();
		assertEquals("原料不能为空", ShadowToast.getTextOfLatestToast());
		tick(a, 0);
		assertTrue(checked(a, 0));

		addWith(a, 0);
		assertEquals("请选择加入方式", ShadowToast.getTextOfLatestToast());
		// the partner app is not installed: its download page
		addWith(a, R.id.rbtn_today_menu_add_shopping_car_chopper);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://www.app-download.example/app.apk"), download.getData());
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.kitchen.kitchenpartner";
		// With a PackageInfo of that name in the shadow package manager, the same choice now
		// starts the partner app instead of its download page.
		shadowOf(app.getPackageManager()).installPackage(partner);
		addWith(a, R.id.rbtn_today_menu_add_shopping_car_chopper);
		assertEquals("com.kitchen.kitchenpartner", nextStarted().getComponent().getPackageName());

		// In KitchenServer's tadaygouwu the first add of a dish takes 100 points when the user has
		// at least 100, and it answers integral_one "yes"; with 130 points the user keeps 30. The
		// second tap below takes the dish out again through tadayisaddaction.
		addWith(a, R.id.rbtn_today_menu_add_shopping_car_yuanLiao);
		Button cart = (Button) a.findViewById(R.id.btn_today_menu_add_cart);
		waitFor(() -> "已加入购买清单".equals(cart.getText().toString()));
		assertEquals(a.getString(R.string.integral_is_one), ShadowToast.getTextOfLatestToast());
		tap(a, R.id.btn_today_menu_add_cart, "加入购买清单");
	}

	@Test
	public void backAndSwipeReturnTagNum() throws Exception {
		TodayMenuItemClickActivity a = open("1001", "清炒西兰花");
		tap(a, R.id.btn_today_menu_shou_cang, "已收藏");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("tag_num", 0));

		TodayMenuItemClickActivity b = open("1001", "清炒西兰花");
		tap(b, R.id.btn_today_menu_shou_cang, "收  藏");
		int width = b.findViewById(R.id.sildingFinishLayout).getWidth();
		assertTrue(width > 0);
		// The drag runs from x 10 to 11 + 3/4 of the width. For a width of 480 that is 10 to 371,
		// a drag of 361 px, which is past half the width (240), as the last test requires.
		swipe(b.findViewById(R.id.scor_view), 10, 11 + width * 3 / 4);
		assertTrue(b.isFinishing());
		assertEquals(-1, shadowOf(b).getResultIntent().getIntExtra("tag_num", 0));
	}

	// the swipe must pass half the width
	@Test
	public void swipeFinishesOnlyPastHalfTheWidth() {
		SildingFinishLayout layout = new SildingFinishLayout(app, null);
		layout.layout(0, 0, 400, 600);
		View touch = new View(app);
		layout.setTouchView(touch);
		final int[] finished = { 0 };
		layout.setOnSildingFinishListener(() -> finished[0]++);
		// The layout is 400 wide, so a 200 px drag is exactly half: it neither finishes nor leaves
		// the layout scrolled. A leftward drag of the same size also does nothing, and a 201 px
		// drag finishes once.
		swipe(touch, 10, 210);
		assertEquals(0, finished[0]);
		assertEquals(0, layout.getScrollX());
		swipe(touch, 210, 10);
		assertEquals(0, finished[0]);
		swipe(touch, 10, 211);
		assertEquals(1, finished[0]);
	}
}
