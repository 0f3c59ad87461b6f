/*
 * Runs a five-page bottom tab bar. Pages go in a ViewPager, and the stored user id decides which
 * pages those are. Bottom tab views switch pages, and a cursor image slides between fixed tab
 * positions on each page change. At creation the activity also registers a connectivity receiver.
 * When the network comes back, that receiver posts the saved address and may open a city picker.
 * It also checks stored push records and shows either a message dialog or, after a card lookup, a
 * star-rating dialog whose choice is posted back. All requests share one Volley queue, created in
 * onCreate and stopped in onDestroy.
 */
package com.sky.city.bottom.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kitchenexpress.R;
import com.sky.city.health.life.HealthLifeFragment;
import com.sky.city.parser.ParserDatas;
import com.sky.city.personal.center.LoginFragment;
import com.sky.city.personal.center.LoginFragmentTwo;
import com.sky.city.personal.center.PersonVipCardInfo;
import com.sky.city.personal.center.PersonalCenterFragment;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.sky.city.shopping.cart.ShoppingCartFragment;
import com.sky.city.today.menu.TodayMenuFragment;
import com.sky.city.until.NetUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.VegetableMarketFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves both the bottom tab views and the five star buttons of the rating dialog,
 * telling them apart by view id.
 */
public class BottomMenuActivity extends FragmentActivity implements
		View.OnClickListener {
	
	private ViewPager mViewPager;
	private LinearLayout mTabTodayMenu;
	private LinearLayout mTabHealthLife;
	private LinearLayout mTabCaiShiChang;
	private LinearLayout mTabPersonalCenter;
	private LinearLayout mTabShoppingCart;

	/**
	 * Star buttons exist only while a rating dialog is being built or shown. onClick dereferences
	 * them for star ids, and they are set to null again after a submit.
	 */
	private ImageButton imgbStar1, imgbStar2, imgbStar3, imgbStar4, imgbStar5;
	
	private MyFragmentPagerAdapter adapter;
	/**
	 * Filled by setFragment before setAnimation hands it to the adapter. The index order is the
	 * page number used by setTab, by onPageSelected's cases and by the "id" extra.
	 */
	private Fragment[] mFragments = new Fragment[5];//设置fragment的数量
	/**
	 * Passed to MyFragmentPagerAdapter with the page array. All entries start false and nothing in
	 * this activity changes them.
	 */
	private boolean[] fragmentsUpdateFlag = { false, false, false, false, false };
	/**
	 * All seven fragments are created with the activity, but only five of them go into mFragments,
	 * chosen by id1.
	 */
	private Fragment TodayMenu = new TodayMenuFragment();
	private Fragment ShoppingCart = new ShoppingCartFragment();
	private Fragment VegetableMarket = new VegetableMarketFragment();
	private Fragment HealthLife = new HealthLifeFragment();
	private Fragment PersonalCenter = new PersonalCenterFragment();
	private Fragment LoginTwo = new LoginFragmentTwo();
	private Fragment Login = new LoginFragment();
	TextView mTxtTodayMenu;
	TextView mTxtHealthLife;
	TextView mTxtCaiShiChang;
	ImageView   mBtnShoppingCart;
	ImageView   mBtnPersonalCenter;
	ImageView imageView;
	/**
	 * The cursor's start x when sliding away from page 0. InitImageView has a local of the same
	 * name that hides this field there.
	 */
	private final int offset = 0;// 动画图片偏移量
	/**
	 * Page selected before the current change. onPageSelected reads it to pick the animation's
	 * start x, then overwrites it with the new page.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Cursor x positions for pages 1 to 4, computed once in InitImageView and used as the ends of
	 * every slide.
	 */
	private float one, two, three, four;// 单个水平动画位移
	
	SharedPreferencesInfo preferencesInfo;
	/**
	 * Stored user id from the "test" preferences. The value "0" selects the login layout in
	 * setFragment, and the value is sent as the id in the rating and card requests.
	 */
	String id1;
	int network;
	boolean flag = true;
	
	NetReceiver mReceiver;
	IntentFilter mFilter;
	RequestQueue mQueue;
	
	/**
	 * The receiver is set to null after unregistering so it is never unregistered twice. Stopping
	 * the queue halts its dispatchers, so queued requests are no longer sent.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
		    unregisterReceiver(mReceiver);
		    mReceiver = null;
		}
		mQueue.stop();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bottom_menu);
		
		// Lets the update check run on any connection type, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		preferencesInfo = new SharedPreferencesInfo();
		// Must be read before setFragment, which chooses the page set from it.
		id1 = SharedPreferencesInfo.getSharePreStr(BottomMenuActivity.this,
				"test", "id");
		// Created before the receiver is registered, because the receiver's connected branch adds
		// a request to this queue.
		mQueue = Volley.newRequestQueue(this);
		
		mReceiver = new NetReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		
		
		// Order matters. initView finds the views the other steps use, setFragment fills the array
		// before setAnimation builds the adapter, InitImageView computes the cursor positions, and
		// initEvent then attaches the tab listeners.
		initView();
		setFragment();
		setAnimation();
		InitImageView();
		initEvent();
		Intent intent1 = getIntent();
		ArrayList<JPushInfo> rankAll = JPushDBUtil.getRankDButli(
				BottomMenuActivity.this).queryAll();
		// Push handling runs when launched with isOpen set to 1, or whenever any stored push
		// record exists, even on a normal launch.
		if (intent1.getIntExtra("isOpen", 0) == 1 || rankAll.size() > 0) {

			this.initJPushData(intent1, rankAll);
		}
		System.err.println(rankAll);
		// The launching intent's "id" extra is parsed as the starting page index.
		id = getIntent().getStringExtra("id");
		setTab(Integer.parseInt(id));
	}

	/**
	 * Picks the stored record whose message id equals the intent's "msg_id" extra, or the first
	 * record if that extra is empty. If a msg_id matches nothing, push stays null and no dialog
	 * appears. isMessage 1 shows the plain message dialog, 0 starts the card lookup that leads to
	 * the rating dialog, and any other value does nothing.
	 */
	private void initJPushData(Intent parm, ArrayList<JPushInfo> list) {

		if (parm != null && list.size() > 0) {
			// Reads the activity's own intent rather than parm; onCreate passes that same intent.
			String msg_id = getIntent().getExtras().getString("msg_id");
			JPushInfo push = null;
			if (!TextUtils.isEmpty(msg_id)) {
				for (JPushInfo jPushInfo : list) {
					if (jPushInfo.getMsgId() != null
							&& jPushInfo.getMsgId().equals(msg_id)) {
						push = jPushInfo;
						break;
					}
				}
			} else {
				push = list.get(0);
			}
			if (push != null) {
				int isMessage = push.getIsMessage();
				if (isMessage == 1) {
					this.setAlertNotificationPop(push);
				} else if (isMessage == 0) {
					// 需要网络请求判断是不是订阅用户
					getDaoFuKa(push);
				}
			}
		}

	}

	/**
	 * Shows the record's content in a dialog. On dismissal by any route, it cancels the system
	 * notification with the stored id and calls findTimeByDelete with the record's time.
	 */
	private void setAlertNotificationPop(final JPushInfo jPushInfo) {
		View viewAlert = LayoutInflater.from(this).inflate(
				R.layout.activity_notification_alert, null);
		TextView txtMessage = (TextView) viewAlert
				.findViewById(R.id.txt_alert_notification_message);
		txtMessage.setText(jPushInfo.getContent());

		final Dialog dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(viewAlert);
		dialog.setCanceledOnTouchOutside(true);
		// The window attributes are read and applied back unchanged.
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		// Set after show(), but dismissal can only happen in a later UI event, so the listener is
		// always in place when it fires.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NotificationManager manager = (NotificationManager) BottomMenuActivity.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				long time = jPushInfo.getTime();
				int notifactionId = jPushInfo.getNotifactionId();
				manager.cancel(notifactionId);
				JPushDBUtil.getRankDButli(BottomMenuActivity.this)
						.findTimeByDelete(time);

			}
		});
	}

	// 订阅用户评价弹出框
	private void setAlertEstimatePop(final JPushInfo jPushInfo,
			boolean isDaofukiSubscribe) {
		// The title depends on isDaofukiSubscribe. The star buttons route to the activity's
		// onClick, which records the rating in starInt for the submit button to read.
		View viewAlert = LayoutInflater.from(this).inflate(
				R.layout.activity_estimate_alert, null);
		Button btnSubmit = (Button) viewAlert
				.findViewById(R.id.btn_submit_estimate);
		TextView tv = (TextView) viewAlert
				.findViewById(R.id.txt_notification_alert_title);
		if (isDaofukiSubscribe) {
			// 是订阅到付用户
			tv.setText("您的商品已经由厨房合伙人为您送达");
		} else {
			// 不是订阅微信付款用户
			tv.setText("您的商品已经送达");
		}
		imgbStar1 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_1);
		imgbStar2 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_2);
		imgbStar3 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_3);
		imgbStar4 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_4);
		imgbStar5 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_5);
		imgbStar1.setOnClickListener(this);
		imgbStar2.setOnClickListener(this);
		imgbStar3.setOnClickListener(this);
		imgbStar4.setOnClickListener(this);
		imgbStar5.setOnClickListener(this);

		final Dialog dialog = new Dialog(this, R.style.customDialog);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// starInt is a field that is never reset. Submit is refused only while it still
				// has its initial 0, and a later dialog starts out holding the previous rating.
				if (starInt == 0) {
					Toast.makeText(BottomMenuActivity.this, "请选择星级",
							Toast.LENGTH_SHORT).show();
				} else {
					// Dismissing fires the dismiss listener below, which clears the notification
					// and the stored record. submitStar then sends the current starInt.
					dialog.dismiss();
					dialog.cancel();
					submitStar();
					imgbStar1 = null;
					imgbStar2 = null;
					imgbStar3 = null;
					imgbStar4 = null;
					imgbStar5 = null;

				}
			}
		});

		dialog.setContentView(viewAlert);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// 当Window的Attributes改变时系调用此函数,可以用此法来改变Dialog的大小
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		// Any dismissal, including a touch outside without rating, clears the notification and
		// calls findTimeByDelete.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NotificationManager manager = (NotificationManager) BottomMenuActivity.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				long time = jPushInfo.getTime();
				Log.e("notifactionId", "[MyReceiver] 接收到推送下来的通知的ID: "
						+ time);
				manager.cancel(jPushInfo.getNotifactionId());
				JPushDBUtil.getRankDButli(BottomMenuActivity.this)
						.findTimeByDelete(time);

			}
		});

	}

	/**
	 * 0 until a star is tapped, then 1 to 5 as set in onClick.
	 */
	int starInt;

	/**
	 * Sends a GET with id1 and the rating as query parameters. Only a JSON reply whose "yes" field
	 * equals "ok" shows the success toast, for example {"yes":"ok"}. Any other value, a parse
	 * failure or a network error shows the failure toast.
	 */
	protected void submitStar() {
		StringRequest request = new StringRequest(
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/ServiceStarAction?id="
						+ id1 + "&num=" + starInt,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String str = "评价失败";
						if (response == null) {
							str = "评价失败";
							Toast.makeText(BottomMenuActivity.this, str,
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								// If the reply is not JSON or lacks "yes", the exception is caught
								// and str keeps its failure text.
								JSONObject obj = new JSONObject(response);
								String yes = obj.getString("yes");
								if ("ok".equals(yes)) {
									str = "评价成功";
								} else {
									str = "评价失败";
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Toast.makeText(BottomMenuActivity.this, str,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(BottomMenuActivity.this, "评价失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(request);
	}

	/**
	 * Fetches the card info for id1 and parses it with ParserDatas. A non-empty getDaoFu value
	 * marks the user as a cash-on-delivery subscriber, which changes the rating dialog's title. On
	 * a network error only a log line is written and no rating dialog appears.
	 */
	private void getDaoFuKa(final JPushInfo jPushInfo) {
		StringRequest stringRequest2 = new StringRequest(Request.Method.GET,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/FindCardAction?id=" + id1, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						PersonVipCardInfo personVipCartInfoParse = new ParserDatas(
								BottomMenuActivity.this)
								.getPersonVipCartInfoParse(response);
						boolean isDaofukiSubscribe = false;
						if (personVipCartInfoParse != null
								&& !TextUtils.isEmpty(personVipCartInfoParse
										.getDaoFu())) {
							// 是到付用户
							isDaofukiSubscribe = true;
						}
						setAlertEstimatePop(jPushInfo, isDaofukiSubscribe);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("VolleyError", "VolleyError");
					}
				});
		mQueue.add(stringRequest2);

	}

	private void initEvent() {
		mTabPersonalCenter.setOnClickListener(this);
		mTabTodayMenu.setOnClickListener(this);
		mTabHealthLife.setOnClickListener(this);
		mTabCaiShiChang.setOnClickListener(this);
		mTabShoppingCart.setOnClickListener(this);

	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// With a limit of 5 and only five pages, every page stays created while the activity
		// lives.
		mViewPager.setOffscreenPageLimit(5);
		mTabTodayMenu = (LinearLayout) findViewById(R.id.ly_t_m);
		mTabHealthLife = (LinearLayout) findViewById(R.id.ly_h_l);
		mTabCaiShiChang = (LinearLayout) findViewById(R.id.ly_v_m);
		mTabPersonalCenter = (LinearLayout) findViewById(R.id.lay_personal_center);
		mTabShoppingCart = (LinearLayout) findViewById(R.id.lay_shopping_cart);
		mTxtTodayMenu = (TextView) findViewById(R.id.bottom_text_today_menu);
		mTxtHealthLife = (TextView) findViewById(R.id.bottom_text_health_life);
		mTxtCaiShiChang = (TextView) findViewById(R.id.bottom_text_vegetable_market);
		mBtnShoppingCart = (ImageView) findViewById(R.id.btn_shop_cart);
		mBtnPersonalCenter = (ImageView) findViewById(R.id.btn_personal_center);

	}

	/**
	 * The middle three pages are the same for everyone. id1 "0" puts Login at page 0 and LoginTwo
	 * at page 4; any other id puts PersonalCenter and ShoppingCart there.
	 */
	private void setFragment() {// 根据id判断Fragment的添加顺序，保证id为零的人在第一个位置。
		if ("0".equals(id1)) {
			mFragments[0] = Login;
			mFragments[1] = TodayMenu;
			mFragments[2] = VegetableMarket;
			mFragments[3] = HealthLife;
			mFragments[4] = LoginTwo;
		} else {
			mFragments[0] = PersonalCenter;
			mFragments[1] = TodayMenu;
			mFragments[2] = VegetableMarket;
			mFragments[3] = HealthLife;
			mFragments[4] = ShoppingCart;
		}
	}

	private void setAnimation() {
		// The adapter receives the same array and flag objects, not copies.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				mFragments, fragmentsUpdateFlag);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A single animation field is shared across events and replaced on each selection.
            Animation animation = null;
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				int currentItem = mViewPager.getCurrentItem();//获取当前页索引
				// Saves the new page index as a string under "num" in the "falgs" preferences.
				SharedPreferencesInfo.putSharePre(BottomMenuActivity.this,
						"falgs", "num", String.valueOf(currentItem));
				// Clears every highlight first, so only the tab highlighted by the case below
				// stays coloured.
				resetImgs();

				// Each case highlights its tab and slides the cursor from the x of currIndex to
				// the x of the new page. For example, going from page 2 to 3 runs
				// TranslateAnimation(two, three) over 150 ms, and setFillAfter leaves the cursor
				// at three.
				switch (position) {
				case 0:
					// Page 0 hides the cursor but still slides it back to x 0, so a later slide
					// away from page 0 can start at offset.
					imageView.setVisibility(View.GONE);
					mBtnPersonalCenter.setImageResource(R.drawable.vip1);
					if (currIndex == 2) {
						animation = new TranslateAnimation(
								two, 0, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);

					} else if (currIndex == 3) {
						animation = new TranslateAnimation(
								three, 0, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);

					} else if (currIndex == 4) {
						animation = new TranslateAnimation(
								four, 0, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 1:
					imageView.setVisibility(View.VISIBLE);
					mTxtTodayMenu.setTextColor(Color.parseColor("#FF6600"));
					Log.e("currIndex", currIndex + "");
					// From page 0 the cursor is moved with from and to both at one and a 1 ms
					// duration. This places it on tab 1 without a visible slide.
					if (currIndex == 0) {
						animation = new TranslateAnimation(
								one, one, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(1);
						imageView.startAnimation(animation);

					} else if (currIndex == 2) {
						animation = new TranslateAnimation(
								two, one, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);

					} else if (currIndex == 3) {
						animation = new TranslateAnimation(
								three, one, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);

					} else if (currIndex == 4) {
						animation = new TranslateAnimation(
								four, one, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 2:
					imageView.setVisibility(View.VISIBLE);
					mTxtCaiShiChang.setTextColor(Color.parseColor("#FF6600"));
					
					if (currIndex == 0) {
						// From page 0 the slide starts at offset, the field's 0, which matches the
						// position page 0 leaves the cursor at.
						animation = new TranslateAnimation(
								offset, two, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(
								one, two, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(
								three, two, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(
								four, two, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 3:
					imageView.setVisibility(View.VISIBLE);
					mTxtHealthLife.setTextColor(Color.parseColor("#FF6600"));
					if (currIndex == 0) {
						animation = new TranslateAnimation(
								offset, three, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(
								one, three, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(
								two, three, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(
								four, three, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}

					break;
				case 4:
					// Page 4 hides the cursor and shows the highlighted cart icon. The cursor
					// still moves to four, so leaving page 4 slides out from there.
					imageView.setVisibility(View.GONE);
					mBtnShoppingCart.setImageResource(R.drawable.gou_wu_che1);
					if (currIndex == 0) {
						animation = new TranslateAnimation(
								offset, four, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(
								one, four, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(
								two, four, 0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}

					break;
				}
				
				// Updated only after the switch, because every case needs the previous page as its
				// start point.
				currIndex = position;
			}

		});

	}
	
	/**
	 * Splits the screen width into 12 equal columns and centres the cursor bitmap within a column.
	 * It then places pages 1 to 4 at 3.5, 5.5, 7.5 and 9.5 columns. Example: a 720 px width gives
	 * screenW 60; a 20 px bitmap gives offset 20, so one is 230, two is 350, three is 470 and four
	 * is 590.
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		float bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.xia_biao).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float screenW = (float) (dm.widthPixels / 12.0);// 屏幕宽度的1/12
		// This local offset hides the field of the same name, so the start-up slide begins at the
		// centring offset rather than at 0.
		float offset = (screenW - bmpW) / 2.0f;
		one = (float) (screenW * 3.5 + offset);
		two = (float) (screenW * 5.5 + offset);
		three = (float) (screenW * 7.5 + offset);
		four = (float) (screenW * 9.5 + offset);
		// 设置动画
		// 将动画与ImageView关联起来
		// 动画播放时间150毫秒
		// 动画播放后保持动画结束状态
		Animation animation = new TranslateAnimation(offset, one, 0, 0);
		// Fill-after keeps the cursor on tab 1's position once the start-up slide ends.
		animation.setFillAfter(true);
		animation.setDuration(150);
		imageView.startAnimation(animation);
	}

	/**
	 * Starting page index as the raw string from the launching intent.
	 */
	String id;
	
	
	/**
	 * ViewPager reports no selection when the item is already current, as page 0 is at start-up.
	 * The page-0 look is therefore applied here directly.
	 */
	private void setTab(int num) {
		mViewPager.setCurrentItem(num);
		if(num==0){
		imageView.setVisibility(View.GONE);
		mBtnPersonalCenter.setImageResource(R.drawable.vip1);
		}
	}

	/**
	 * Tab views map to pages 0 to 4. A star id sets starInt to n and shows stars 1 to n filled
	 * (star_shi) and the rest empty (star_kong). Tapping star 3, for instance, fills three stars
	 * and empties two.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_personal_center:
			setTab(0);
			break;
		case R.id.ly_t_m:
			setTab(1);
			Log.d("onClick", "0");
			break;
		case R.id.ly_v_m:
			setTab(2);
			Log.d("onClick", "2");
			break;
		case R.id.ly_h_l:
			setTab(3);
			Log.d("onClick", "1");
			break;
		case R.id.lay_shopping_cart:
			setTab(4);
			break;
		case R.id.imgb_estimate_star_1:
			starInt = 1;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_kong);
			imgbStar3.setImageResource(R.drawable.star_kong);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);
			break;
		case R.id.imgb_estimate_star_2:
			starInt = 2;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_kong);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);

			break;
		case R.id.imgb_estimate_star_3:
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);
			starInt = 3;
			break;
		case R.id.imgb_estimate_star_4:
			starInt = 4;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_shi);
			imgbStar5.setImageResource(R.drawable.star_kong);

			break;
		case R.id.imgb_estimate_star_5:
			starInt = 5;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_shi);
			imgbStar5.setImageResource(R.drawable.star_shi);

			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private void resetImgs() {
		mTxtTodayMenu.setTextColor(Color.parseColor("#666666"));
		mTxtHealthLife.setTextColor(Color.parseColor("#666666"));
		mTxtCaiShiChang.setTextColor(Color.parseColor("#666666"));
		mBtnPersonalCenter.setImageResource(R.drawable.vip);
		mBtnShoppingCart.setImageResource(R.drawable.gou_wu_che);
	}
	
	
	/**
	 * Handles every connectivity change while registered. When connected, it asks the server about
	 * the saved address. When disconnected, it shows a dialog that cannot be cancelled, offering
	 * either the settings screen or closing the activity.
	 */
	class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
					boolean connectivity = NetUtils.isNetworkConnected(context);
					if (connectivity) {
						getLocationMessage();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("开启网络服务");
						builder.setMessage("网络没有连接，请到设置进行网络设置！");
						builder.setCancelable(false);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On API levels above 10 the dialog opens the general settings
								// screen; on older ones it opens wireless settings.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		                             // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面   
									context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
								} else {
									context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								}
								dialog.cancel();
							}
						});
						// The exit button finishes the receiving context as an Activity, ending
						// this screen.
						builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Activity)context).finish();
							}
						});
						builder.show();
					}
			}
		}
	}
	
	
/**
 * Sends a POST with the address saved under "address_info" as the "address" form parameter. The
 * reply is parsed both as a city list and as JSON. When "yes" is anything other than "ok", the
 * city picker opens with that list. Parse failures and network errors show nothing.
 */
private void getLocationMessage() {
		final StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/FindSupportCityAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 返回的JSON数据
						List<CityInfo> cityInfos = new ParserDatas(BottomMenuActivity.this)
								.cityJson(response);
						try {
						String status;
								JSONObject jsonObj = new JSONObject(response);
								status = jsonObj.getString("yes");
								// A reply without "yes", or one that is not JSON, throws into the
								// catch, so no picker opens.
								if (!"ok".equals(status)) {
									setAlertNotCityPop(cityInfos);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String address = SharedPreferencesInfo.getSharePreStr(BottomMenuActivity.this, "address_info", "address");
				map.put("address", address);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}


//定位城市弹出框
private void setAlertNotCityPop(final List<CityInfo> cityInfos) {
	// The picker cannot be closed by the back key or an outside touch. Choosing a city is the only
	// way out.
	View viewAlert = LayoutInflater.from(this).inflate(
			R.layout.activity_city_select, null);
	ListView listView = (ListView) viewAlert.findViewById(R.id.lv_city);
	
	listView.setAdapter(new CityAdapter(cityInfos,BottomMenuActivity.this));
	final Dialog dialog = new Dialog(this, R.style.customDialog);
	dialog.setContentView(viewAlert);
	dialog.setCanceledOnTouchOutside(false);
	dialog.setCancelable(false);
	WindowManager.LayoutParams lp = dialog.getWindow()
			.getAttributes();
	dialog.getWindow().setAttributes(lp);
	dialog.show();
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Saves the chosen city as the new address, broadcasts it under the custom action for
			// any listener, then closes the picker.
			SharedPreferencesInfo.putSharePre(BottomMenuActivity.this, "address_info", "address", cityInfos.get(position).getCity());
			Intent intent = new Intent();
			intent.putExtra("address", cityInfos.get(position).getCity());
			intent.setAction("android.com.example.broadcastreceiver.action.MYACTION");
			sendBroadcast(intent);
			dialog.dismiss();
		}
	});
	
}
}
