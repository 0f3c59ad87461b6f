/*
 * Shows a pull-to-refresh list of gifts that can be bought with points, under a banner that shows
 * the user's current point balance. onCreate builds the helpers, reads the stored user id, builds
 * the list and its header, then posts one request for the gift list. onResume posts a second
 * request for the balance alone. Both requests send the same id and write into the shared integal
 * field and the header text, so whichever answer arrives last sets the shown balance. Tapping a
 * gift opens a detail screen with that gift's fields passed as extras, and tapping the banner
 * opens the points screen.
 */
package com.sky.city.personal.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralExchangeActivity extends SwipeBackActivity {
	private PullToRefreshListView mPullRefreshListView;
	ListView lv_exchange;
	Users users;
	IntegralExchangeAdapter adapter;
	List<IntegralExchangeInfo> list;
	SharedPreferencesInfo info;
	String id;
	// 当前积分
	TextView tv_current;
	String gift_name, image_url, integral, introduce, tag;
	IntegralInfo integralInfo;
	/**
	 * Balance string written by both responses; the gift-list response reads it right after
	 * jsonIntegral has set it.
	 */
	private String integal;
	// 数据解析对象
	ParserDatas datas;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_exchange);
		// One queue serves both requests and is stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);

		// Order matters: initCalss sets id before initRequest's getParams reads it, and initView
		// creates lv_exchange and tv_current before any response writes to them.
		initCalss();
		initView();
		initRequest();
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including the first start, so the balance is fetched
		// again after coming back from the detail or points screens.
		super.onResume();
		// 积分数值
		SelectRequest();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	public void initCalss() {

		users = new Users();
		list = new ArrayList<IntegralExchangeInfo>();
		info = new SharedPreferencesInfo();
		integralInfo = new IntegralInfo();
		datas = new ParserDatas(IntegralExchangeActivity.this);
		// The stored user id is read once here and is the only parameter of both requests.
		id = SharedPreferencesInfo.getSharePreStr(IntegralExchangeActivity.this,
				"test", "id");
	}

	public void initView() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_integral);
		// Neither pull direction reloads data; both only end the refresh indicator after a short
		// delay through welcomeUI.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						welcomeUI();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						welcomeUI();
					}
				});
		// Only pulling from the end is enabled, so the start labels below matter only if the mode
		// changes; every label shows the same text.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("没有更多数据了");
		startLabels.setRefreshingLabel("没有更多数据了");
		startLabels.setReleaseLabel("没有更多数据了");
		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("没有更多数据了");
		endLabels.setRefreshingLabel("没有更多数据了");
		endLabels.setReleaseLabel("没有更多数据了");

		lv_exchange = mPullRefreshListView.getRefreshableView();
		lv_exchange.setSelector(R.drawable.null_selector);
		// 为listView添加头
		initHeaderView();

	}

	// header头
	public void initHeaderView() {

		RelativeLayout headerView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.herder_view_integral_item, null);
		ImageView imageView = (ImageView) headerView
				.findViewById(R.id.txt_image_info);
		imageView.setImageResource(R.drawable.ji_fen_a);
		tv_current = (TextView) headerView.findViewById(R.id.txt_gift_name);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(IntegralExchangeActivity.this,
						LookIntegralActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
		});
		// The image height is 39% of the width from getDispaly: with a 1080 px screen and
		// dip2px(30) returning 90, the width is 990 and the height is (int)(990 * 0.39) = 386 px.
		int w = getDispaly();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (w * 0.39));
		imageView.setLayoutParams(params);
		// Added here, before the response calls setAdapter, because on older Android versions
		// headers must be added before an adapter is set.
		lv_exchange.addHeaderView(headerView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation so the screen slides out to the right.
		overridePendingTransition(0, R.anim.base_slide_right_out);

	};

	public void initRequest() {

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindGoodsIntegralAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The list field is replaced as a whole and the same instance goes to the
						// adapter, so positions in onClickRefuse index the rows that are shown. On
						// an empty or unparsable result no adapter is set, the list shows only the
						// header, and the refresh indicator is still ended.
						list = jsonIntegral(response);
						adapter = null;
						if (list != null && list.size() > 0) {
							adapter = new IntegralExchangeAdapter(list,
									IntegralExchangeActivity.this,
									getDispaly());
							lv_exchange.setAdapter(adapter);
							tv_current.setText(integal + "积分");
							setAdapterListener();
						}
						mPullRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.e("VolleyError", "VolleyError");

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("id", id);
				return map;

			}
		};
		requestQueue.add(stringRequest);
	}
	
	public void SelectRequest() {

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindUserIntegralNumberAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject  = new JSONObject(response);
							// A missing "integral" key throws into the catch below, and the header
							// keeps its previous text.
							integal = jsonObject.getString("integral");
							tv_current.setText(integal+"积分");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("id", id);
				return map;

			}
		};
		requestQueue.add(stringRequest);
	}

	protected void setAdapterListener() {

		adapter.setOnAdapterChangedListener(new IntegralExchangeAdapter.OnAdapterChangedListener() {

			@Override
			public void onClickRefuse(int position) {
				// position indexes the list field, which is the same list the adapter was built
				// from.
				gift_name = list.get(position).getGift_name();
				LogUtils.e("tag1", gift_name);
				integral = list.get(position).getIntegral();
				introduce = list.get(position).getIntroduce();
				image_url = list.get(position).getImage();
				Intent intent = new Intent();
				intent.setClass(IntegralExchangeActivity.this,
						IntegralExchangeItemActivity.class);
				intent.putExtra("gift_name", gift_name);
				intent.putExtra("integral", integral);
				intent.putExtra("introduce", introduce);
				intent.putExtra("image_url", image_url);
				startActivity(intent);
			}
		});
	}

	/**
	 * 延迟后结束刷新
	 */
	private void welcomeUI() {
		// Sleeps on a worker thread, then posts to mHandler so onRefreshComplete runs on the main
		// thread; the 600 ms pause keeps the indicator visible briefly.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(600);
					Message msg = new Message();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, the
	 * main thread, where list view calls must run.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mPullRefreshListView.onRefreshComplete();
		}
	};

	// 积分兑换列表解析
	public List<IntegralExchangeInfo> jsonIntegral(String json) {

		// Expected shape: top-level "integral" and "size", plus one object per item keyed by its
		// index as a string. For example, size "2" reads keys "0" and "1", and each must hold pic,
		// NAME, price and EXPLAIN1.
		List<IntegralExchangeInfo> infos = new ArrayList<IntegralExchangeInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			integal = jsons.getString("integral");

			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				IntegralExchangeInfo info = new IntegralExchangeInfo();
				JSONObject numFuck = jsons.getJSONObject(i + "");

				String photo_url = numFuck.getString("pic");
				info.setImage(photo_url);

				String gift_name = numFuck.getString("NAME");
				info.setGift_name(gift_name);

				String integral = numFuck.getString("price");
				info.setIntegral(integral);

				String introduce = numFuck.getString("EXPLAIN1");
				info.setIntroduce(introduce);
				infos.add(info);

			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * Screen width minus 30 dp, in pixels. It sets the banner height and is passed to the adapter.
	 */
	public int getDispaly() {
		int dispalyWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		return dispalyWidth - DisplayUtil.dip2px(this, 30);
	}

}
