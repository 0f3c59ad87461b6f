/*
 * Drives the main tabbed screen as a guest ("0") or as a user, against the server. It covers which
 * pages sit in the pager, tab colours and icons, the moving cursor, and the page number the screen
 * stores. It also covers pushed notifications kept in the local "jpush" table and shown as dialogs
 * at start, the delivery-rating dialog, and the network-change dialogs with their city choice.
 * Helpers seed the user id, insert push rows before the screen opens, find views inside shown
 * dialogs and replay the connectivity broadcast by hand. Every step where the screen answers from
 * the server or a background step is awaited with waitFor.
 */
package com.sky.city.bottom.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.city.ServerTestCase;
import com.sky.city.personal.center.LoginFragment;
import com.sky.city.personal.center.LoginFragmentTwo;
import com.sky.city.personal.center.PersonalCenterFragment;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.sky.city.shopping.cart.ShoppingCartFragment;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BottomMenuActivityTest extends ServerTestCase {

	private BottomMenuActivity main(String user, String tab) {
		// The id must be stored before the activity is built, because building runs the screen's
		// whole setup. The tab choice goes in the intent's "id" extra.
		store("test", "id", user);
		return open(BottomMenuActivity.class,
				new Intent(app, BottomMenuActivity.class).putExtra("id", tab));
	}

	/**
	 * Writes one row straight into the "jpush" table. msg_id is built from the time, so calls with
	 * distinct times get distinct ids: time 1000 gives "m1000". In the tests below, is_message 1
	 * leads to the message dialog and 0 to the delivery-rating dialog.
	 */
	private void push(int isMessage, String content, long time) {
		ContentValues row = new ContentValues();
		row.put("msg_id", "m" + time);
		row.put("is_message", isMessage);
		row.put("content", content);
		row.put("time", time);
		row.put("notifaction_id", 7);
		JPushDBUtil.getRankDButli(app).getWritableDatabase().insert("jpush", null, row);
	}

	/** The newest shown dialog holding a view with that id, or null. */
	private Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the end so that the first match is the newest dialog; older dialogs holding
		// the same view are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	private View inDialog(int id) {
		Dialog dialog = dialogWith(id);
		// Returns null when no shown dialog has the view, which lets waitFor poll for a dialog to
		// appear.
		return dialog == null ? null : dialog.findViewById(id);
	}

	private int imageRes(BottomMenuActivity activity, int id) {
		// Compares the resource the drawable was created from, since two drawables cannot be
		// compared for sameness directly.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable())
				.getCreatedFromResId();
	}

	private int textColor(BottomMenuActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private Object page(BottomMenuActivity activity, int position) {
		// The adapter's item at a position tells which fragment class a guest or a user gets
		// there.
		return ((MyFragmentPagerAdapter) ((ViewPager) activity.findViewById(
				R.id.id_viewpager)).getAdapter()).getItem(position);
	}

	/** Where the cursor's last move ends. */
	private float cursorEnd(View cursor) {
		// The animation left on the view by the last tab move; if no move has run it is null and
		// the next lines throw.
		Animation move = cursor.getAnimation();
		Transformation end = new Transformation();
		// Zero sizes are enough because only the end translation is read. Starting at 0 and
		// sampling at the duration gives the final frame, whatever start time the animation really
		// had.
		move.initialize(0, 0, 0, 0);
		move.setStartTime(0);
		move.getTransformation(move.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		// The x translation of that final frame, so two moves to the same tab can be compared
		// within a small tolerance.
		return values[Matrix.MTRANS_X];
	}

	private void tap(BottomMenuActivity activity, int tab, int page) {
		activity.findViewById(tab).performClick();
		// Checks both the pager page and the number stored under "falgs"/"num", so a tab that
		// moves the pager but stores nothing fails. For example, tapping the market tab must give
		// page 2 and stored "2".
		assertEquals(page, ((ViewPager) activity.findViewById(R.id.id_viewpager))
				.getCurrentItem());
		assertEquals(String.valueOf(page),
				SharedPreferencesInfo.getSharePreStr(app, "falgs", "num"));
	}

	/**
	 * Delivers CONNECTIVITY_ACTION as the platform does: an activity's receiver gets the
	 * activity (ContextImpl.getOuterContext()); Robolectric would hand it the ContextImpl.
	 */
	private void connectivityChanged(BottomMenuActivity activity) {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Only receivers registered for this action are called, each with the activity as its
		// context.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
			receiver.onReceive(activity, change);
		}
	}

	private void loseNetworkAndTap(BottomMenuActivity activity, int button) throws Exception {
		// Clearing first means the wait below can only be satisfied by the alert raised by this
		// broadcast, not by one left from an earlier loss.
		ShadowAlertDialog.reset();
		connectivityChanged(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The button constant chooses which of the alert's two actions is exercised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void launcherOpensMainScreenOnTodayMenuAsGuest() throws Exception {
		// Starts from the launcher activity named in the manifest rather than a fixed class, then
		// follows the intent it starts.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName())
						.asSubclass(android.app.Activity.class), launch).setup();
		Intent main = nextStarted();
		assertEquals(BottomMenuActivity.class.getName(), main.getComponent()
				.getClassName());
		BottomMenuActivity activity = open(BottomMenuActivity.class, main);
		// The launch path must have stored the guest id "0".
		assertEquals("0", SharedPreferencesInfo.getSharePreStr(app, "test", "id"));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.id_viewpager))
				.getCurrentItem());
		assertNotNull(activity.findViewById(R.id.lay_shopping_cart));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cursor).getVisibility());
	}

	@Test
	public void tabsShowMarkAndStoreTheirPagesAndGuestGetsLoginPages() throws Exception {
		// Starts as a guest on tab 0, where the personal-centre icon is the selected one and no
		// cursor shows.
		BottomMenuActivity activity = main("0", "0");
		View cursor = activity.findViewById(R.id.cursor);
		int orange = Color.parseColor("#FF6600");
		assertTrue(page(activity, 0) instanceof LoginFragment);
		assertTrue(page(activity, 4) instanceof LoginFragmentTwo);
		assertEquals(R.drawable.vip1, imageRes(activity, R.id.btn_personal_center));
		assertEquals(View.GONE, cursor.getVisibility());
		// the bug fixed last: launched on tab 0, other tabs still hid the cursor
		tap(activity, R.id.ly_v_m, 2);
		assertEquals(orange, textColor(activity, R.id.bottom_text_vegetable_market));
		assertEquals(View.VISIBLE, cursor.getVisibility());
		assertEquals(R.drawable.vip, imageRes(activity, R.id.btn_personal_center));
		tap(activity, R.id.ly_t_m, 1);
		assertEquals(orange, textColor(activity, R.id.bottom_text_today_menu));
		tap(activity, R.id.ly_h_l, 3);
		assertEquals(orange, textColor(activity, R.id.bottom_text_health_life));
		// Kept so the later return from the cart tab can be compared with this direct move.
		float healthLife = cursorEnd(cursor);
		tap(activity, R.id.ly_v_m, 2);
		tap(activity, R.id.lay_shopping_cart, 4);
		assertEquals(R.drawable.gou_wu_che1, imageRes(activity, R.id.btn_shop_cart));
		assertEquals(View.GONE, cursor.getVisibility());
		// from the cart the cursor comes back under the health tab
		tap(activity, R.id.ly_h_l, 3);
		assertEquals(healthLife, cursorEnd(cursor), 0.01f);
		// Tab 0 shows its selected icon again when it is chosen after other tabs.
		tap(activity, R.id.lay_personal_center, 0);
		assertEquals(R.drawable.vip1, imageRes(activity, R.id.btn_personal_center));
		// a user gets the personal centre and the cart
		activity = main("1001", "1");
		assertTrue(page(activity, 0) instanceof PersonalCenterFragment);
		assertTrue(page(activity, 4) instanceof ShoppingCartFragment);
	}

	@Test
	public void pushedMessageShowsInDialogAndClosingDeletesIt() throws Exception {
		// The row must exist before the screen opens, because the dialog is looked up right after
		// building it, with no wait.
		push(1, "今日特价", 1000L);
		main("1001", "1");
		Dialog dialog = dialogWith(R.id.txt_alert_notification_message);
		assertEquals("今日特价", ((TextView) dialog.findViewById(
				R.id.txt_alert_notification_message)).getText().toString());
		dialog.dismiss();
		// Deletion may not be done when dismiss returns, so the test polls until the table is
		// empty.
		waitFor(() -> JPushDBUtil.getRankDButli(app).queryAll().isEmpty());
	}

	@Test
	public void deliveryRatingAsksCardAndSendsStars() throws Exception {
		// Here the rating title depends on the user's card, which comes from the server, hence the
		// wait before reading it.
		push(0, "送达", 2000L);
		main("1001", "1");
		waitFor(() -> inDialog(R.id.txt_notification_alert_title) != null);
		assertEquals("您的商品已经由厨房合伙人为您送达",
				((TextView) inDialog(R.id.txt_notification_alert_title)).getText().toString());
		// Submitting with no star chosen only shows a toast and keeps the dialog, so its views are
		// still found below.
		inDialog(R.id.btn_submit_estimate).performClick();
		assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
		inDialog(R.id.imgb_estimate_star_3).performClick();
		inDialog(R.id.btn_submit_estimate).performClick();
		// The success toast follows a server reply, so it is polled.
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// a user without a card
	@Test
	public void deliveryRatingTitleWithoutCard() throws Exception {
		push(0, "送达", 3000L);
		main("1002", "1");
		waitFor(() -> inDialog(R.id.txt_notification_alert_title) != null);
		assertEquals("您的商品已经送达",
				((TextView) inDialog(R.id.txt_notification_alert_title)).getText().toString());
	}

	@Test
	public void networkLossAsksSettingsAndConnectionOffersCitiesForMarket() throws Exception {
		final BottomMenuActivity activity = main("1001", "1");
		// The market grid sits inside the pull-to-refresh wrapper, and its adapter only arrives
		// with the first reply.
		final GridView grid = ((PullToRefreshGridView) activity
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null);
		// Three goods before a city is chosen; after choosing the second city the count must grow.
		assertEquals(3, grid.getAdapter().getCount());
		// With a network present, the broadcast leads to the city list rather than the settings
		// alert.
		connectivityChanged(activity);
		waitFor(() -> inDialog(R.id.lv_city) != null);
		ListView cities = (ListView) inDialog(R.id.lv_city);
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals("西安市", ((CityInfo) cities.getAdapter().getItem(0)).getCity());
		View beijing = cities.getAdapter().getView(1, null, cities);
		assertEquals("北京市", ((TextView) beijing.findViewById(R.id.txt_city_name))
				.getText().toString());
		// Clicking the row stores the city under "address_info"/"address" and reloads the market.
		cities.performItemClick(beijing, 1, 1);
		assertEquals("北京市", SharedPreferencesInfo.getSharePreStr(app, "address_info", "address"));
		waitFor(() -> grid.getAdapter().getCount() > 3);

		// No active network from here on, so the next broadcasts raise the settings alert.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// A one-element array so the lambda can keep the intent it found.
		final Intent[] started = new Intent[1];
		loseNetworkAndTap(activity, AlertDialog.BUTTON_POSITIVE);
		// The intent is saved when found, because nextStarted removes it from the queue.
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(Settings.ACTION_SETTINGS, started[0].getAction());
		loseNetworkAndTap(activity, AlertDialog.BUTTON_NEGATIVE);
		// The negative button ends the screen.
		waitFor(() -> activity.isFinishing());
	}

	// a notification is deleted by its time alone
	@Test
	public void findTimeByDeleteDeletesOnlyThatTime() {
		// Two rows that differ in time, msg_id and content.
		push(1, "一", 1L);
		push(1, "二", 2L);
		// Removes the row with time 1, so only the row with time 2 is left.
		JPushDBUtil.getRankDButli(app).findTimeByDelete(1L);
		List<JPushInfo> left = JPushDBUtil.getRankDButli(app).queryAll();
		assertEquals(1, left.size());
		assertEquals("二", left.get(0).getContent());
	}
}
