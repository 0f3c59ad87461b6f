/*
 * Shows the detail screen for one market item and drives its favourite, cart and group-buy actions
 * against a server. onCreate reads group-join extras from the Intent, binds the views and POSTs
 * the item name and stored address; jsonVegetableSingle parses the reply into info, and updataView
 * renders it. Each onResume queries favourite, cart and own-group status for the user id in shared
 * preferences. The Volley callbacks set the flags isShouCang, isShopping, isYetGroup and
 * isAddGroup, and onClick reads them to choose what each tap does. A background thread posts to
 * handler once a second to tick down the group countdown, and a quantity popup sets the number
 * that the cart requests send.
 */
package com.sky.city.shopping.cart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.view.RoundedImageView;
import com.sky.city.load.image.BitmapUtil;
import com.sky.city.parser.ParserDatas;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.today.menu.SildingFinishLayout.OnSildingFinishListener;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.VegetableInfo;
import com.sky.city.vegetable.market.VegetableItemInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蔬菜行情
 */
public class VegetableShouCangActivity extends Activity implements
		OnClickListener {

	ImageView mImageUp, mImageDwon;
	Button mBtnShouCang, mBtnAddCart, mBtnAddGroup;
	TextView mTxtName, mTxtSmall, mTxtJianJie, mTxtEffect, mTxtGroupPrice,
			txt_not_have;
	private TextView txtMyGroupNum, txtGroupNum, txtPersonNumber, txtCounDown;
	/**
	 * imageUp and imageDown hold the relative image paths from the detail reply, and the favourite
	 * and cart requests send them as pic and ppic. imageUpUrl and imageDownUrl are the same paths
	 * joined to the server base.
	 */
	String imageUp, imageDown, imageUpUrl, imageDownUrl, name, price, jianJie,
			effect, id;
	// 判断是否已经收藏
	private boolean isShouCang, isShopping, isYetGroup, isAddGroup;
	/**
	 * Set when the quantity list's footer is picked. While it is true the popup's submit button
	 * does nothing.
	 */
	boolean isDazong;
	/**
	 * Set to "pay" when the cart button is tapped, and sent as the "falg" parameter by
	 * deleteVegetable.
	 */
	private String deleteTableName;
	ParserDatas parserDatas;
	VegetableItemInfo itemInfo;
	VegetableInfo info;
	SharedPreferencesInfo preferencesInfo;
	private Context context;
	private RequestQueue requestQueue;
	private ListView lv;
	/**
	 * Quantity chosen in the popup list. It stays 0 if no row was ever picked, and the cart and
	 * favourite requests then send "0".
	 */
	private int number;
	private String groupNum, groupBtnStr;
	/**
	 * countdownTime is in milliseconds: the server's end time minus the server's current time. The
	 * handler takes 1000 off it on each tick.
	 */
	private long groupOutTime, countdownTime;
	private Button btnPopSubmin;
	private PopupWindow pop;
	private LinearLayout mLinBottom, linShare;
	private View lastView;
	private RoundedImageView txtShadeTop, txtShadeButtom;
	/**
	 * Member count shown on screen. It is parsed from the "person" extra and stays 0 if that extra
	 * is missing or not a number.
	 */
	int personNumber;
	/**
	 * Created on the main thread during construction, so its messages run there and can touch
	 * views. The builder sb is reused and cleared after each use.
	 */
	Handler handler = new Handler() {
		StringBuilder sb = new StringBuilder();
		String str = "剩余时间： ";

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: {
				
				// Worked example: countdownTime 125000 becomes 124000, so m = 2 and s = 4, and the
				// label reads 剩余时间： 02:04.
				countdownTime -= 1000;
				long m = (countdownTime / 1000) / 60;
				long s = (countdownTime / 1000) % 60;
				// Java's % keeps the sign of the dividend. Once countdownTime falls below -999, s
				// is negative (for -1000, s = -1) and the label stops changing.
				if (s >= 0) {
					if (m < 10) {
						sb.append(0);
					}
					sb.append(m);
					sb.append(":");
					if (s < 10) {
						sb.append(0);
					}
					sb.append(s);
					txtCounDown.setText(str+sb.toString());
					sb.delete(0, sb.length());
				}
			}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Loop flag for thread. It is cleared when the countdown reaches zero or in onDestroy.
	 */
	private boolean exitThread = true;
	/**
	 * Ticks the countdown. It sleeps one second and then posts message 0, which the handler turns
	 * into a decrement and a redraw on the main thread.
	 */
	Thread thread = new Thread() {
		public void run() {
			while (exitThread) {
				// This check runs before sleeping, so a countdown that starts at 0 or below ends
				// the loop without posting a single tick.
				if (countdownTime<=0) {
					exitThread = false;
					continue;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetable_market_item);
		preferencesInfo = new SharedPreferencesInfo();
		// An id of null or "0" makes the status queries return early. Taps on the group, favourite
		// and cart buttons with id "0" open BottomMenuActivity instead.
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		// 初始化团购数据
		initAddGroupData();
		// init reads the isAddGroup and groupBtnStr values set just above to label the group
		// button. setDate needs the image views that init binds, so these calls must stay in this
		// order.
		init();
		setDate();
		clickListener();
	}

	/**
	 * 初始化团购数据
	 */
	private void initAddGroupData() {
		// Joining someone else's group arrives with isAddGroup plus the outTime, sysTime and
		// groupNumber extras. For example, outTime 1000000 and sysTime 940000 give 60000 ms, which
		// shows as 00:59 after the first tick.
		Intent intent = getIntent();
		isAddGroup = intent.getBooleanExtra("isAddGroup", false);
		if (isAddGroup) {
			long outTime = intent.getLongExtra("outTime", 0);
			long sysTime = intent.getLongExtra("sysTime", 0);
			groupNum = intent.getStringExtra("groupNumber");
			// If either time extra is 0 or absent, the timer is not started and groupBtnStr stays
			// unset.
			if (outTime != 0 && sysTime != 0) {
				countdownTime = (outTime - sysTime);
				groupBtnStr = "加入频道";
				System.err.println(thread.isAlive());
				thread.start();
				System.err.println(thread.isAlive());
			}
			
		}
	}

	/**
	 * 获取用户创建的团号
	 */
	private void getGroupNum() {
		// Asks whether this user already owns a group for this item. It runs on every onResume.
		if (id == null || TextUtils.equals("0", id))
			return;
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIdGroupAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						String result = null;
						try {
							JSONObject object = new JSONObject(json);
							result = object.getString("yes");
							// An "ok" reply switches the screen to the owner state. It stores the
							// group number, end time and head count, relabels the button to share,
							// and clears isAddGroup so the next tap opens the share popup instead
							// of joining.
							if (TextUtils.equals("ok", result)) {
								isYetGroup = true;
								groupNum = object.getString("group");
								String time = object.getString("time").trim();
								groupOutTime = Long.parseLong(time);
								long systemTime = object.getLong("sys_time");
								String personNumber= object.getString("people");
								txtPersonNumber.setText("当前人数： "+personNumber+"人");
								groupBtnStr = "一键分享";
								txtMyGroupNum.setVisibility(View.VISIBLE);
								txtGroupNum.setVisibility(View.VISIBLE);
								txtGroupNum.setText(groupNum);
								mBtnAddGroup.setText(groupBtnStr);
								isAddGroup = false;
								// 剩余时间
								if (groupOutTime != 0) {
									countdownTime = (groupOutTime - systemTime);
								}
								linShare.setVisibility(View.VISIBLE);
								txtShadeButtom.setVisibility(View.VISIBLE);
								
								setShareIsVisivle();
								// Chains the cart check. That check in turn calls selectGroup to
								// see whether a group purchase is already pending.
								isGroupAddShoppingCar();
								// 如果线程没启动开启线程
								if (!thread.isAlive() && countdownTime>0) {
									thread.start();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A "no" reply re-enables the group button. If parsing failed before "yes"
						// was read, result is still null and nothing changes.
						if (TextUtils.equals("no", result)) {
							mBtnAddGroup.setEnabled(true);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				Log.e("map", map.toString());
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only the requests tagged with this activity through setTag. The getGroupNum
		// request carries no tag.
		requestQueue.cancelAll(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageUp = null;
		imageDown = null;
		imageUpUrl = null;
		imageDownUrl = null;
		name = null;
		price = null;
		jianJie = null;
		effect = null;
		deleteTableName = null;
		// Clearing exitThread ends the timer loop after its current sleep. Stopping the queue
		// halts dispatch of requests still pending.
		exitThread = false;
		requestQueue.stop();
		System.gc();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Status is queried again each time the screen comes back. The three calls run in parallel
		// and each one updates its own button when its reply arrives.
		panDuan();
		// 判断是否已加入购物车
		isAddShoppingCar();
		getGroupNum();
	}

	/**
	 * 初试化
	 */
	public void init() {
		// itemInfo is the shared parse target for every favourite and cart reply, so its flag
		// always reflects the most recent such reply.
		parserDatas = new ParserDatas(this);
		itemInfo = new VegetableItemInfo();
		mImageUp = (ImageView) findViewById(R.id.image_market_item_one);
		mImageDwon = (ImageView) findViewById(R.id.image_market_item_two);
		mBtnShouCang = (Button) findViewById(R.id.btn_shou_cang);
		mBtnAddCart = (Button) findViewById(R.id.btn_save_cart);
		mTxtName = (TextView) findViewById(R.id.txt_vegtable_name);
		mTxtSmall = (TextView) findViewById(R.id.txt_xiao_fen);
		mTxtJianJie = (TextView) findViewById(R.id.txt_jian_jie);
		mLinBottom = (LinearLayout) findViewById(R.id.linearLayout1);
		mTxtEffect = (TextView) findViewById(R.id.txt_effect);
		mTxtGroupPrice = (TextView) findViewById(R.id.txt_vegetable_matket_group_price);
		txtMyGroupNum = (TextView) findViewById(R.id.txt_my_group);
		txtGroupNum = (TextView) findViewById(R.id.txt_group_number);
		txt_not_have = (TextView) findViewById(R.id.txt_not_have);
		mBtnAddGroup = (Button) findViewById(R.id.btn_vegetable_market_item_add_group);
		txtPersonNumber = (TextView) findViewById(R.id.txt_group_now_person_number);
		txtCounDown = (TextView) findViewById(R.id.txt_group_count_down);
		try {
			// A missing or non-numeric "person" extra is ignored, and personNumber stays 0.
			personNumber = Integer.parseInt(getIntent().getStringExtra("person"));
		} catch (Exception e) {
		}
		System.err.println("personNumber = "+personNumber);
		txtPersonNumber.setText("当前人数： "+personNumber+"人");
		// 如果是加入团购
		if (isAddGroup) {
			mBtnAddGroup.setText(groupBtnStr);
		}
		linShare = (LinearLayout) findViewById(R.id.lin_vegetable_group_share);
		txtShadeTop = (RoundedImageView) findViewById(R.id.txt_ban_yin_ying_top);
		txtShadeButtom = (RoundedImageView) findViewById(R.id.txt_ban_yin_ying_buttom);
		// Must run after linShare and txtShadeButtom are bound just above.
		setShareIsVisivle();
		ScrollView mScrollView = (ScrollView) findViewById(R.id.scor_view);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout_vegetable);
		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						VegetableShouCangActivity.this.finish();

					}
				});
		// The swipe layout tracks touches on the scroll view, and completing a swipe closes the
		// activity.
		mSildingFinishLayout.setTouchView(mScrollView);
	}

	/**
	 * 设置分享布局是否显示 只在加入团购的时候
	 */
	private void setShareIsVisivle() {
		// Only ever shows the share area. Hiding it happens in updataView when the item has no
		// group price.
		if (isAddGroup) {
			linShare.setVisibility(View.VISIBLE);
			txtShadeButtom.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No enter animation is used for the screen returned to, and this screen slides out to the
		// right.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 获取要显示的内容
	 */
	public void setDate() {
		// The item name from the Intent is the key that every later request sends as "name".
		name = getIntent().getStringExtra("vegetableName");
		// 设置iamgeview的宽高（EXACTLY）
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getDispaly(), (int) (getDispaly() * 0.67));
		// Both images are getDispaly() wide and 0.67 of that tall. For example, a 1080 px screen
		// with a 40 px spacer gives 1040 × 696.
		mImageUp.setLayoutParams(params);
		mImageDwon.setLayoutParams(params);

		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingSecond",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("二级集市界面信息", response);
						info = jsonVegetableSingle(response);
						// jsonVegetableSingle never returns null. After a parse failure the unread
						// fields are null, and updataView treats a null group price as no group
						// buy.
						updataView();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				map.put("address", city);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 获取屏幕宽度减去边距后的图片宽度
	 * 
	 * @return
	 */
	public int getDispaly() {
		// Takes the default display width and subtracts the width of the display_excess view.
		// measure(0, 0) measures that view unconstrained, so its natural width is what gets
		// subtracted. Example: 1080 − 40 = 1040.
		Display mDisplay = getWindow().getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		TextView txtbtnAddGroup = (TextView) findViewById(R.id.display_excess);
		txtbtnAddGroup.measure(0, 0);
		return width - txtbtnAddGroup.getMeasuredWidth();
	}

	/**
	 * 更新界面显示
	 */
	private void updataView() {
		if (info != null) {
			String groupPrice = info.getGroupPrice();
			// A null or empty group price hides every group widget. The group button also gets its
			// click listener only in the else branch, so items without a group price never respond
			// to it.
			if (TextUtils.isEmpty(groupPrice)) {
				mTxtGroupPrice.setVisibility(View.GONE);
				mBtnAddGroup.setVisibility(View.GONE);
				linShare.setVisibility(View.GONE);
				txtShadeButtom.setVisibility(View.GONE);
				txtShadeTop.setVisibility(View.GONE);

			} else {
				// Formats the group price text from the minimum head count and the price.
				String gp = getString(R.string.vegetable_group_price,
						info.getMinPeole(), info.getGroupPrice());
				mTxtGroupPrice.setText(gp);
				txtShadeTop.setVisibility(View.VISIBLE);
				mBtnAddGroup.setOnClickListener(this);
			}
			// A "no" in not_have shows the out-of-stock label. The group and cart handlers check
			// the same value before acting.
			if ("no".equals(info.getFalges())) {
				txt_not_have.setVisibility(View.VISIBLE);
			}
			// The reply holds relative image paths, which are joined to the server base before
			// loading.
			imageUp = info.getImage();
			imageDown = info.getImageDown();
			imageUpUrl = "http://203.0.113.10:8080/skycitykitchenbus/"
					+ imageUp;
			loadImg(imageUpUrl, mImageUp);

			imageDownUrl = "http://203.0.113.10:8080/skycitykitchenbus/"
					+ imageDown;
			loadImg(imageDownUrl, mImageDwon);
			jianJie = info.getJianJie();
			effect = info.getEffect();
			price = info.getPrice();
			mTxtName.setText(name);
			mTxtSmall.setText(price);
			mTxtJianJie.setText(jianJie);
			mTxtEffect.setText(effect);

		}
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	protected void loadImg(String url, final ImageView imageView) {

		// 图片所需要展示的宽度和高度
		ImageSize mImageSize = new ImageSize(getDispaly(),
				(int) (getDispaly() * 0.67));
		// 图片展示的配置文件
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_loading_image)// 图片加载出来之前的等待图片
				.cacheInMemory(true)// 缓存到内存中
				.cacheOnDisk(true)// 缓存到硬盘中
				.considerExifParams(true)// 考虑图片的EXIF参数
				.imageScaleType(ImageScaleType.EXACTLY)
				// 制定比例尺
				.bitmapConfig(Bitmap.Config.RGB_565)// 顔色配置
				.build();
		// Decodes the image at the given target size and sets the bitmap in onLoadingComplete.
		// Failures are not handled, so the view keeps whatever it showed before.
		ImageLoader.getInstance().loadImage(url, mImageSize, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, view, loadedImage);
						imageView.setImageBitmap(loadedImage);
					}
				});

	}

	/**
	 * 判断是否已经添加到购物车
	 */
	public void isAddShoppingCar() {
		// Skipped when no user is logged in or the id is "0".
		if (id == null || TextUtils.equals("0", id)) {
			return;
		}
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsAddCleaning",
				new Listener<String>() {

					@Override
					public void onResponse(String josn) {
						try {
							JSONObject jsonObject = new JSONObject(josn);
							String yes = jsonObject.getString("yes");
							// Any "yes" value other than "ok" means the item is not in the cart.
							// If the JSON fails to parse, isShopping keeps its old value and the
							// button is redrawn from it.
							if ("ok".equals(yes)) {
								isShopping = true;
							} else {
								isShopping = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (isShopping) {
							mBtnAddCart
									.setText(R.string.vegetable_yet_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						} else {
							mBtnAddCart.setText(R.string.vegeatble_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#666666"));
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);

				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 是否已加入团购
	 */
	public void isGroupAddShoppingCar() {
		// Called only from getGroupNum after the user is found to own a group. Unlike the other
		// status queries, it does not check id.
		StringRequest stringRequest = new StringRequest(
				Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupIsShoppingAciton",
				new Listener<String>() {

					@Override
					public void onResponse(String josn) {
						try {
							JSONObject jsonObject = new JSONObject(josn);
							String yes = jsonObject.getString("yes");
							// Only "no" means the item is not in the cart. Any other value marks
							// it as added and sets isShopping. A "no" reply does not reset
							// isShopping.
							if ("no".equals(yes)) {
								mBtnAddCart.setText(R.string.vegeatble_add_cart);
								mBtnAddCart.setTextColor(Color.parseColor("#666666"));
							} else {
								mBtnAddCart
										.setText(R.string.vegetable_yet_add_cart);
								mBtnAddCart
										.setTextColor(Color.parseColor("#fd8b2a"));
								isShopping = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not the reply parsed, so the group-purchase check always
						// follows.
						selectGroup();
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);

				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 判断商品是否被收藏
	 */
	public void panDuan() {

		if (id == null || TextUtils.equals("0", id)) {
			return;
		}
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShiFouShouCang",
				new Listener<String>() {

					@Override
					public void onResponse(String josn) {
						// The parser writes the reply's flag into itemInfo, and date() reads it
						// back to draw the favourite button.
						parserDatas.VegetableShouCangJson(josn, itemInfo);
						date();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 判断收藏界面显示
	 */
	public void date() {
		// "ok" means favourited. Any other value, including null, draws the not-favourited state
		// and clears isShouCang.
		String fag = itemInfo.getFalgs();
		if ("ok".equals(fag)) {
			mBtnShouCang.setText(getString(R.string.vegeatble_yet_collect));
			mBtnShouCang.setTextColor(Color.parseColor("#fd8b2a"));
			isShouCang = true;
		} else {
			mBtnShouCang.setText(getString(R.string.vegeatble_collect));
			mBtnShouCang.setTextColor(Color.parseColor("#666666"));
			isShouCang = false;
		}
	}

	/**
	 * 按钮监听
	 */
	public void clickListener() {
		mBtnShouCang.setOnClickListener(this);
		mBtnAddCart.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Handles the screen's buttons and the buttons of both popups, which register this
		// activity as their listener.
		int key = v.getId();
		switch (key) {
		case R.id.btn_vegetable_market_item_add_group:

			// A temporary login ("0") goes to BottomMenuActivity and closes this screen.
			if (TextUtils.equals("0", id)) {
				//临时登陆
				Intent intent = new Intent();
				intent.setClass(this,BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				return;
			}
			// info is non-null here because updataView attaches this listener only after info is
			// set.
			if ("no".equals(info.getFalges())) {
				Toast.makeText(context, "该商品暂时无货", Toast.LENGTH_SHORT).show();
				return;
			}
			// Order of precedence: a group owner gets the share popup, an item already in the cart
			// gets a toast, a user joining from the Intent calls addGroup, and anyone else creates
			// a group. The button stays unclickable until the reply or error callback makes it
			// clickable again.
			if (isYetGroup) {
				setSharePop();
			} else if (isShopping) {
				Toast.makeText(context, "该商品在购物车有未完成的操作", Toast.LENGTH_SHORT).show();
			} else if (isAddGroup) {
				System.err.println(isAddGroup);
				mBtnAddGroup.setClickable(false);
				addGroup();
			} else {
				System.err.println(isYetGroup);
				if (!isYetGroup) {
					mBtnAddGroup.setClickable(false);
					createGroup();
				}
			}

			break;
		case R.id.btn_shou_cang:
			if (id.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this,BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				return;
			}
			if (isShouCang) {// 点击取消标记
				// 运行删除功能
				requestNoShouCangBackData();

			} else {// 点击收藏标志
				// 运行收藏功能
				requestShouCangBackData();
			}
			break;
		case R.id.btn_save_cart:
			// deleteVegetable later sends this value as "falg".
			deleteTableName = "pay";
			if (id.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(this,BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				return;
			}
			// Taps before the detail reply has arrived are ignored.
			if (info == null)
				return;
			if ("no".equals(info.getFalges())) {
				Toast.makeText(this, "该商品暂时无货", Toast.LENGTH_LONG).show();
				return;
			}
			// An item already in the cart is removed, unless the user owns a group, in which case
			// the tap does nothing. Otherwise the quantity popup opens.
			if (isShopping) {
				if (!isYetGroup) {
					deleteVegetable();
				}
			} else {
				setCountPop();
			}

			break;
		case R.id.btn_classify_shou_cang:
			// This popup button only closes the quantity popup.
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			break;
		case R.id.btn_classify_save_cart:
			// 非大宗采购时才加入购物车
			if (!isDazong) {
				System.err.println(isYetGroup);
				if (isYetGroup) {
					// Submits only when the label reads ok_add_cart, which happens once a row from
					// 1 to 20 is picked. Group owners send the group cart request and others the
					// personal one, and the popup closes in either case.
					if (btnPopSubmin.getText()
							.equals(getString(R.string.ok_add_cart))) {
						btnPopSubmin.setEnabled(true);
						requestGroupAddCartBackData();
					}
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
				} else {
					if (btnPopSubmin.getText()
							.equals(getString(R.string.ok_add_cart))) {
						btnPopSubmin.setEnabled(true);
						// 运行支付功能（到购物车，未支付）
						requestAddCartBackData();
					}
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
				}

			}
			break;
		case R.id.btn_vegetable_market_group_share_moments:
			// The share text is built from the group number and the item name followed by the
			// group price.
			String content = getString(
					R.string.group_number_share,
					groupNum,
					name + info.getGroupPrice());
			// 将appid换成你自己的appid
			IWXAPI api = WXAPIFactory.createWXAPI(
					VegetableShouCangActivity.this, "YOUR_WX_APP_ID", true);

			api.registerApp("YOUR_WX_APP_ID");
			// The second argument goes unchanged into SendMessageToWX.Req.scene. The other share
			// button passes 1.
			share2weixin(api, 0, content);
			break;
		case R.id.btn_vegetable_market_group_share_friend:
			String content1 = getString(
					R.string.group_number_share,
					groupNum,
					name + info.getGroupPrice());
			IWXAPI api1 = WXAPIFactory.createWXAPI(
					VegetableShouCangActivity.this, "YOUR_WX_APP_ID", true);
			api1.registerApp("YOUR_WX_APP_ID");
			share2weixin(api1, 1, content1);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 打开厨子app
	 */
	protected void startChopperApp() {
		// If the package is installed, its LogoActivity is launched through an explicit component.
		// Otherwise a download link opens in a viewer.
		boolean isAvilible = isAvilible(this, "com.kitchen.kitchenpartner");
		if (isAvilible) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(
					"com.kitchen.kitchenpartner",
					"com.kitchen.kitchenpartner.logo.LogoActivity");
			i.setComponent(cn);
			// On Android a negative request code means no result is delivered, so this acts like
			// startActivity.
			startActivityForResult(i, -1);
		} else {
			Uri uri = Uri.parse("http://download.example/app.apk");  
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	        startActivity(it);
		}
	}
	
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
	    // Scans every installed package and compares names without regard to case. The first match
	    // returns true.
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
	    for(int i = 0; i < pinfo.size(); i++){
	        String pn = pinfo.get(i).packageName;
	        if(pn.equalsIgnoreCase(packageName)){
	            return true;
	        }
	    }
	    return false;
	}


	private void setSharePop() {
		View layout = getLayoutInflater().inflate(
				R.layout.pop_vegetable_group_share, null);
		Button btnShareFriend = (Button) layout
				.findViewById(R.id.btn_vegetable_market_group_share_friend);
		Button btnShareMoments = (Button) layout
				.findViewById(R.id.btn_vegetable_market_group_share_moments);
		btnShareFriend.setOnClickListener(this);
		btnShareMoments.setOnClickListener(this);
		// The popup is focusable, and the background drawable set below lets a touch outside close
		// it. The dismiss listener clears pop so other code sees no popup open.
		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				pop = null;
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		pop.showAtLocation(mBtnAddGroup, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 加入萧洒团
	 */
	private void addGroup() {
		// Joins the group whose number came in the Intent extra.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/JoinGroupAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						// The button is made clickable again before parsing, so a bad reply cannot
						// leave it stuck.
						mBtnAddGroup.setClickable(true);
						Log.e("add_cart-----", json);
						String result = null;
						try {
							JSONObject jsonObject = new JSONObject(json);
							result = jsonObject.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On success the new member count is personNumber + 1. For example, a
						// "person" extra of "3" shows 4. A failure toasts the raw "yes" value.
						if (TextUtils.equals("ok", result)) {
							isYetGroup = true;
							Toast.makeText(context, "成功加入", Toast.LENGTH_SHORT).show();
							groupBtnStr = "一键分享";
							mBtnAddGroup.setText(groupBtnStr);
							txtMyGroupNum.setVisibility(View.VISIBLE);
							txtGroupNum.setVisibility(View.VISIBLE);
							txtGroupNum.setText(groupNum);
							try {
								txtPersonNumber.setText("当前人数： "+(personNumber+1)+"人");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mBtnAddGroup.setClickable(true);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("number", groupNum);
				map.put("pic", info.getPic());
				// 时间
				map.put("time", String.valueOf(getIntent().getLongExtra(
						"outTime", 0)));
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * 查询当前团购人数
	 */
	public void requestSelectPeopleNumberBackData() {
		// Fetches the current member count of groupNum.
		StringRequest stringRequest = new StringRequest(
				Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ReturnGroupPeopleNumberAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						int size = 0;
						try {
							JSONObject jsonObject = new JSONObject(json);
							size = jsonObject.getInt("size");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// size stays 0 if the reply fails to parse. When the count reaches the
						// item's minimum (for example 5 members with a minimum of 5), the cart
						// button reads 团单成功.
						if (size >= info.getMinPeole()) {
							mBtnAddCart.setText("团单成功");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("group_number", groupNum);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * 查询用户是否已加入团购
	 */
	private void selectGroup() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsAddGroupBuyAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						String result = null;
						try {
							JSONObject jsonObject = new JSONObject(json);
							result = jsonObject.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An "ok" means the user already has a group purchase for this item. The
						// cart button is disabled and the head count is checked.
						if (TextUtils.equals("ok", result)) {
							// 禁用button
							mBtnAddCart.setEnabled(false);
							mBtnAddCart.setText("等待加入");
							requestSelectPeopleNumberBackData();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 创建萧洒团
	 */
	private void createGroup() {
		// Creates a group for this item, sending the group price, the stored address and the
		// picture path.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/CreateGroupAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						// The button is made clickable again before parsing, matching addGroup.
						mBtnAddGroup.setClickable(true);
						String result = null;
						long systemTime = 0;
						try {
							JSONObject jsonObject = new JSONObject(json);
							// The keys are read in order. If an earlier key is missing, the later
							// ones are skipped, and groupNum and groupOutTime keep their previous
							// values.
							result = jsonObject.getString("yes");
							groupNum = jsonObject.getString("group");
							groupOutTime = jsonObject.getLong("time");
							systemTime = jsonObject.getLong("sys_time");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.equals("ok", result)) {
							isYetGroup = true;
							Toast.makeText(context, "建团成功", Toast.LENGTH_LONG).show();
							linShare.setVisibility(View.VISIBLE);
							txtShadeButtom.setVisibility(View.VISIBLE);
							groupBtnStr = "一键分享";
							txtMyGroupNum.setVisibility(View.VISIBLE);
							txtGroupNum.setVisibility(View.VISIBLE);
							txtGroupNum.setText(groupNum);
							mBtnAddGroup.setText(groupBtnStr);
							// A new group starts with one member, its creator.
							txtPersonNumber.setText("当前人数： "+1+"人");
							// The countdown is set only when the server sent a non-zero end time.
							if (groupOutTime != 0) {
								countdownTime = (groupOutTime - systemTime);
							}
							//启动定时器
							thread.start();
						} else {
							Toast.makeText(context, result, Toast.LENGTH_LONG).show();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mBtnAddGroup.setClickable(true);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				map.put("groupPrice", info.getGroupPrice());
				String address = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				map.put("address", address);
				map.put("pic", info.getPic());
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 下需状态
	 */
	private void deleteVegetable() {

		// Removes the item from the table named by deleteTableName. An "ok" reply means it was
		// removed.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/DeletePayorCollection",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsons = new JSONObject(json);
							String yes = jsons.getString("yes");
							if ("ok".equals(yes)) {
								isShopping = false;
							} else {
								isShopping = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The button is redrawn from isShopping, which keeps its old value when
						// the reply fails to parse.
						if (isShopping) {
							mBtnAddCart
									.setText(R.string.vegetable_yet_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						} else {
							mBtnAddCart.setText(R.string.vegeatble_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#666666"));
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				map.put("falg", deleteTableName);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * 设置数量pop
	 */
	private void setCountPop() {
		LinearLayout linPop = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pop_setting_vegetable_count, null);
		// Quantities "1" to "20".
		String[] data = new String[20];
		for (int i = 0; i < data.length; i++) {
			data[i] = (i + 1) + "";
		}
		// The measurement is used only for the log lines below.
		linPop.measure(0, 0);
		lv = (ListView) linPop
				.findViewById(R.id.horsv_setting_vegetable_count);
		// The header sits at list position 0, so row "1" is position 1. The empty click listener
		// set below makes the header clickable again, so it takes its own taps.
		TextView headerView = new TextView(context);
		headerView.setText("大宗采购请下载“厨房快送”应用");
		headerView.setGravity(Gravity.CENTER);
		headerView.setBackgroundColor(Color.WHITE);
		headerView.setTextColor(Color.parseColor("#999999"));
		headerView.setClickable(false);
		headerView.setEnabled(false);
		TextView footView = new TextView(context);
		// One 45 dp-high parameter object is shared by the header and the footer.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
		headerView.setLayoutParams(params);
		footView.setText("更多");
		footView.setGravity(Gravity.CENTER);
		footView.setLayoutParams(params);
		footView.setBackgroundColor(Color.WHITE);
		footView.setTextColor(Color.parseColor("#999999"));
		lv.addHeaderView(headerView);
		lv.addFooterView(footView);
		headerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		SettingCountAdapter adapter = new SettingCountAdapter(data, this);
		lv.setAdapter(adapter);
		// An empty selector removes the default highlight. The chosen row is marked by hand in
		// onItemClick instead.
		lv.setSelector(new BitmapDrawable());
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only one row is shaded at a time: the previous row goes back to white before the
				// new one is marked.
				if (lastView != null) {
					lastView.setBackgroundColor(Color.WHITE);
				}
				isDazong = false;
				lastView = view;
				view.setBackgroundColor(Color.parseColor("#eeeeee"));
				// 超出数量列表（即点击“更多”）视为大宗采购
				if (position > 20) {
					isDazong = true;
					btnPopSubmin.setText("厨房快送暂未上线");
					btnPopSubmin.setTextColor(Color.parseColor("#666666"));
				} else {
					// Because the header occupies position 0, position equals the quantity shown.
					// For example, tapping "3" at position 3 sets number to 3.
					number = position;
					btnPopSubmin.setText(R.string.ok_add_cart);
					btnPopSubmin.setTextColor(Color.parseColor("#fd8b2a"));
				}

			}
		});
		Button btnPopSave = (Button) linPop
				.findViewById(R.id.btn_classify_shou_cang);
		btnPopSave.setOnClickListener(this);
		btnPopSubmin = (Button) linPop.findViewById(R.id.btn_classify_save_cart);
		btnPopSubmin.setOnClickListener(this);
		// A focusable popup, so it takes input until dismissed.
		pop = new PopupWindow(linPop, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		System.err.println("layout.getMeasuredHeight();="
				+ linPop.getMeasuredHeight());
		System.err.println("mLinBottom.getHeight()="
				+ mLinBottom.getHeight()
				+ (-mLinBottom.getHeight() - linPop.getMeasuredHeight()));
		pop.showAtLocation(mLinBottom, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Serves the quantity strings to the list. getView inflates a new row on every call and
	 * ignores convertView.
	 */
	class SettingCountAdapter extends BaseAdapter {

		private String[] data;
		private Context context;

		public SettingCountAdapter(String[] data, Context context) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position in data.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.pop_list_item_num, null);
			TextView txt = (TextView)view.findViewById(R.id.txt_setting_num);
			txt.setText(data[pos]);
			return view;
		}

	}

	/**
	 * 解析蔬菜数据
	 * 
	 * @param back
	 */
	private VegetableInfo jsonVegetableSingle(String back) {
		// The local info shadows the field. Each getString throws on a missing key, and the outer
		// catch then returns the object with only the fields read so far.
		VegetableInfo info = new VegetableInfo();

		try {
			JSONObject jsons = new JSONObject(back);

			String leiXing = jsons.getString("CLASSIFY");
			info.setZhongLei(leiXing);

			String names = jsons.getString("NAME");
			info.setName(names);

			String image = jsons.getString("ALONG_NUMBER");
			info.setImage(image);

			String imageDown = jsons.getString("GROW_NUMBER");
			info.setImageDown(imageDown);

			String pic = jsons.getString("pic");
			info.setPic(pic);

			String price = jsons.getString("price");
			info.setPrice(price);

			String jianjie = jsons.getString("EXPLAIN1");
			info.setJianJie(jianjie);

			String effect = jsons.getString("nutrition");
			info.setEffect(effect);

			String groupPrice = jsons.getString("group_price");
			info.setGroupPrice(groupPrice);
			String not_have = jsons.getString("not_have");
			info.setFalges(not_have);
			
			int number_person = 0;
			// A non-numeric number_person leaves the minimum head count at 0, so any count size
			// reaches it.
			String num = jsons.getString("number_person");
			try {
				number_person = Integer.parseInt(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			info.setMinPeole(number_person);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 收藏
	 */
	public void requestShouCangBackData() {
		// Favourites the item. The flag value "21" is the only reply that marks the button as
		// favourited.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/MarketsShoucangAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						parserDatas.VegetableShouCangJson(json, itemInfo);
						String falg = itemInfo.getFalgs();
						if ("21".equals(falg)) {
							mBtnShouCang.setText(R.string.vegeatble_yet_collect);
							mBtnShouCang.setTextColor(Color.parseColor("#fd8b2a"));
							isShouCang = true;
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("pic", imageUp);
				map.put("ppic", imageDown);
				map.put("price", price);
				map.put("jianJie", jianJie);
				map.put("method", method);
				// Sends the popup quantity, which is "0" if the quantity popup was never used.
				map.put("number", String.valueOf(number));
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				map.put("group_price", info.getGroupPrice());
				System.err.println(map);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 取消收藏
	 */
	public void requestNoShouCangBackData() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/DeleteMarketsShouCang",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						parserDatas.VegetableShouCangJson(json, itemInfo);
						// Only an "ok" flag switches the button back to 收 藏 and clears isShouCang.
						if ((itemInfo.getFalgs()).equals("ok")) {
							mBtnShouCang.setText("收  藏");
							mBtnShouCang.setTextColor(Color.parseColor("#666666"));
							isShouCang = false;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * 添加购物车个人
	 */
	public void requestAddCartBackData() {
		// Adds the item to the personal cart with the chosen quantity. A flag of "21" marks it as
		// added.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingGetAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.w("json = ", json);
						parserDatas.VegetableShouCangJson(json, itemInfo);
						String falgss = itemInfo.getFalgs();
						if ("21".equals(falgss)) {
							isShopping = true;
							mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("pic", imageUp);
				map.put("ppic", imageDown);
				map.put("price", price);
				map.put("jianJie", jianJie);
				map.put("method", method);
				map.put("number", String.valueOf(number));
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 加入团购
	 */
	public void requestGroupAddCartBackData() {
		// Same fields as the personal cart request plus group_price and group_number, so the
		// purchase is tied to the user's group.
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupShoppingAction",
				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						parserDatas.VegetableShouCangJson(json, itemInfo);
						String falgss = itemInfo.getFalgs();
						if ("21".equals(falgss)) {
							isShopping = true;
							mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("pic", imageUp);
				map.put("ppic", imageDown);
				map.put("price", price);
				map.put("group_price", info.getGroupPrice());
				map.put("jianJie", jianJie);
				map.put("method", method);
				map.put("number", String.valueOf(number));
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				map.put("group_number", groupNum);
				System.err.println(map.toString());
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 分享
	 * 
	 * @param api
	 * @param flag
	 */
	private void share2weixin(final IWXAPI api, final int flag,
			String description) {
		// Without the app installed, the user sees a toast and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(VegetableShouCangActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.kitchenexpress";
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.group_number_share_title,
				groupNum);
		msg.description = description;
		String url = "http://203.0.113.10:8080/skycitykitchenbus/"
				+ info.getPic();
		// The thumbnail is loaded first, and the share request is sent only from
		// onLoadingComplete. If the image fails or is cancelled, nothing is shared and no message
		// is shown.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				msg.setThumbImage(BitmapUtil
						.compressImage(loadedImage, 30));
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id for the request.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag;
				api.sendReq(req);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});

	}
}
