/*
 * Shows a market grid of goods fetched over HTTP with Volley, and lets the user switch the grid
 * between the default market list, one of ten categories, a search result grid, their collection,
 * their own group purchases and nearby group purchases. Each request posts form fields to the
 * server: the city address from shared preferences, the user id, or both. ParserDatas turns the
 * response into a list, and a fresh adapter is then bound to the header grid `lv` or to the search
 * grid `lvSearch`. Category and collection results are paged 12 at a time: a worker thread slices
 * the next page and posts it to `mHandler`, which appends it on the main thread. Three flags,
 * `isCollectCheck`, `isSelectedGroup` and `isSelectedNearby`, record which mode is active, and
 * `onItemClick` uses them to pick the list it indexes. `onCreateView` must build the category
 * header before `onActivityCreated` adds it to the grid and creates the request queue that every
 * request method uses.
 */
package com.sky.city.vegetable.market;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.broadcast.CityRefreshDataBroadcastTwoReceiver;
import com.sky.city.parser.ParserDatas;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.shopping.cart.VegetableShouCangActivity;
import com.sky.city.until.CustomProgress;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own item-click listener for the main grid, and its own click listener for
 * the group switch, the search button and the four pop-up menu entries.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VegetableMarketFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Root layout inflated in onCreateView; getDispaly and onActivityCreated look up child views
	 * from it.
	 */
	View view;
	/**
	 * Full list from the last market or category response; each response replaces the reference
	 * rather than filling this list, and pullDown slices pages out of whichever list is current.
	 */
	List<VegetableInfo> lists = new ArrayList<>();
	/**
	 * Adapter bound to lv for the default market list (wrapping lists) or for a category load
	 * (wrapping pullData).
	 */
	VegetableAdapter adapter;
	protected CollectVegetableAdapter adapterCollect;
	HeaderGridView lv;
	/**
	 * Message code for a category page; collection pages use the literal code 2 in mHandler.
	 */
	protected static final int SUCCESS_GET_DATA = 0;
	/**
	 * Rows actually shown after a category load; it starts empty and grows by at most 12 per
	 * pull-up.
	 */
	private List<VegetableInfo> pullData;// 用于存放上拉刷新的数据
	/**
	 * Rows shown in collect mode; requestVegetableCollect replaces it with the first page, and
	 * later pages are appended through mHandler case 2.
	 */
	protected List<Goods> collectPullData;// 用于存放收藏上拉刷新的数据
	private DataService service;
	private PullToRefreshGridView mPullRefreshGridView;// 刷新的LisView
	/**
	 * Device clock at the moment the nearby-group response arrived; onItemClick adds the time
	 * elapsed since then to each item's server time.
	 */
	private long nowTime;// 现在的时间
	ParserDatas mParserDatas;
	VegetableInfo vegetableInfo;
	ImageButton imbGroupPurchaseSwitch;// 拼购切换
	private PopupWindow pop;
	private CustomProgress dialog;// 滚动条
	/**
	 * True while "my group purchases" is shown, so onItemClick reads listGroup instead of lists.
	 */
	private boolean isSelectedGroup;// 我的拼购是否选中
	/**
	 * True while nearby groups are shown; checked first in onItemClick, before every other mode.
	 */
	private boolean isSelectedNearby;// 附近拼购
	/**
	 * User id read from shared preferences; the value "0" sends every login-only action to
	 * BottomMenuActivity instead.
	 */
	private String id;// 获得用户id

	/**
	 * Result of either myGroupChannel or nearbyChannel, whichever answered last.
	 */
	private ArrayList<VegetableInfo> listGroup;// 根据id返回拼购的数据
	private RequestQueue requestQueue;

	// 数据已经加载到最后一项的时候执行
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SUCCESS_GET_DATA:
				// Appends the page to the list the adapter already wraps, then restores the first
				// visible row saved by onScroll so the grid stays where the user was.
				ArrayList<VegetableInfo> result = (ArrayList<VegetableInfo>) msg.obj;
				pullData.addAll(result);
				adapter.notifyDataSetChanged();
				Log.e("listViewPosition:", listViewPosition + "");
				lv.setSelection(listViewPosition);

				mPullRefreshGridView.onRefreshComplete();// 刷新完成；

				break;
			// Collection page from pullDownCollect; adapterCollect is null until a non-empty
			// collection has been bound, and in that case only the refresh indicator is stopped.
			case 2:
				ArrayList<Goods> resultCollect = (ArrayList<Goods>) msg.obj;
				collectPullData.addAll(resultCollect);
				if (adapterCollect != null) {
					adapterCollect.notifyDataSetChanged();
					lv.setSelection(listViewPosition);
				}

				mPullRefreshGridView.onRefreshComplete();// 刷新完成；
				break;
			}
		}
	};
	/**
	 * First visible item of lv, kept up to date by the scroll listener and used to restore the
	 * scroll position after a page is appended.
	 */
	private int listViewPosition;
	private PullToRefreshGridView pullToRefreshGridViewSousuo;

	/**
	 * 设置搜索的GridView
	 */
	HeaderGridView lvSearch;
	RelativeLayout mR_vagetable_layout;
	/**
	 * Replaced by every search response; searchItemClicklistener indexes it with the raw grid
	 * position.
	 */
	private List<VegetableInfo> listsSearch = new ArrayList<>();

	// 收藏的全局变量
	private List<Goods> collectLists;
	// 收藏是否选中
	private boolean isCollectCheck;

	private TextView txtNotMyGroup;// 没有我的拼购信息
	private TextView txtNotNearbyGroup;// 附近拼购没有信息
	private TextView txtNotCollect;// 收藏没有的信息提示框
	private TextView txtNotGreens;// 展示没有蔬菜

	// 按钮
	private EditText mEditSearch;
	Button mBtnSouSuo;

	private LayoutInflater inflater;
	private LinearLayout layoutClassify;
	/**
	 * Id of the selected category button, 0 when none is selected; the header holds two
	 * RadioGroups, so this field tracks the choice across both groups.
	 */
	private int lastCheckedId;

	private CityRefreshDataBroadcastTwoReceiver cityRefreshDataBroadcastReceiver;

	protected VegetableAdapter adapterSearch;
	/**
	 * Shared by both category RadioGroups. A group only unchecks buttons inside itself, so the
	 * listener greys out and unchecks the previous button by hand. Example: vegetables then fruit
	 * resets the vegetables button to #666666, paints fruit #fd8b2a, clears pullData and requests
	 * the fruit list.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tapping the already-selected category does not reload it.
			if (checkedId == lastCheckedId) {// 已经选中之后不能再重复加载
				System.err.println("相同的id");
			} else {
				if (lastCheckedId != 0) {
					// 如果不是第一次点击，则清除上次点击的状态
					RadioButton lastRadioButton = (RadioButton) layoutClassify.findViewById(lastCheckedId);
					lastRadioButton.setTextColor(Color.parseColor("#666666"));
					lastRadioButton.setChecked(false);
				}
				// BOTH enables pull-up, because category results are shown page by page from
				// pullData.
				mPullRefreshGridView
						.setMode(PullToRefreshBase.Mode.BOTH);
				RadioButton radioButton = (RadioButton) layoutClassify.findViewById(checkedId);
				radioButton.setTextColor(Color.parseColor("#fd8b2a"));
				radioButton.setChecked(true);
				lastCheckedId = checkedId;
				// The progress dialog is dismissed by either listener in
				// requestVegetableDrySaltery.
				dialog = CustomProgress.show(getActivity(),
						getString(R.string.network_access_hint), true, null);
				// Cleared before the request so the old category's rows are gone while the new one
				// loads.
				pullData.clear();
				switch (checkedId) {
				case R.id.rbtn_shu_cai:// 蔬菜
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/MarketsVegetables");
					break;

				case R.id.rbtn_shui_guo:// 水果
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsfruit");
					break;

				case R.id.rbtn_rou:// 肉
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsmeat");
					break;
				case R.id.rbtn_hai_xian:// 海鲜
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsseafood");
					break;
				case R.id.rbtn_gan_huo:// 干货
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsdrysaltery");
					break;
				case R.id.rbtn_tiao_liao:// 调料
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsspices");
					break;
				case R.id.rbtn_liang_you:// 粮油
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsgaren");
					break;
				case R.id.rbtn_yin_liao:// 饮料
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsdrink");
					break;
				case R.id.rbtn_jiu:// 酒
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketswine");
					break;
				case R.id.rbtn_nai_shui:// 奶水
					requestVegetableDrySaltery("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsmilk");
					break;
				}

			}
		}
	};
	/**
	 * Opens the detail activity for a search hit, passing its name and picture; unlike onItemClick
	 * it uses the position as given, with no offset.
	 */
	AdapterView.OnItemClickListener searchItemClicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent();
			mIntent.putExtra("vegetableName", listsSearch.get(position)
					.getName());
			mIntent.putExtra("pic", listsSearch.get(position).getPic());
			mIntent.setClass(getActivity(), VegetableShouCangActivity.class);
			startActivity(mIntent);
		}
	};

	/**
	 * Width passed to every adapter: display width minus the natural width of the display_excess
	 * view. measure(0, 0) uses unspecified size specs, so the view reports its unconstrained size.
	 * Example: display width 1080 and measured width 120 give 1000. Returns 0 if the activity or
	 * view is missing and a NullPointerException is caught.
	 */
	public int getDispaly() {
		int width = 0;
		try {
			WindowManager windowManager = getActivity().getWindow()
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int displayWidth = display.getWidth();
			TextView mTextView = (TextView) view.findViewById(R.id.display_excess);
			mTextView.measure(0, 0);
			width = displayWidth - mTextView.getMeasuredWidth();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return width;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for initClassifyView, which inflates the category header with it.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.activity_vegetable_market, container,
				false);
		// The header must exist before onActivityCreated calls addHeaderView on lv.
		initClassifyView();
		return view;
	}
	
	/**
	 * 初始化分类标题
	 */
	private void initClassifyView() {
		// Inflated without a parent because it becomes a header view of lv in onActivityCreated.
		layoutClassify = (LinearLayout) inflater.inflate(R.layout.pop_vegetable_market_classify, null);
		RadioGroup rgClassify1 = (RadioGroup) layoutClassify
				.findViewById(R.id.rg_vegetable_classify1);
		RadioGroup rgClassify2 = (RadioGroup) layoutClassify
				.findViewById(R.id.rg_vegetable_classify2);
		rgClassify1.setOnCheckedChangeListener(checkedChangeListener);
		rgClassify2.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * @Title: setClassifyRB
	 * @Description: 设置返回主页面时，清除RB状态
	 */
	private void setClassifyRB() {
		// Resetting lastCheckedId to 0 makes the next tap on the same category count as a new
		// choice rather than a repeat.
		if (lastCheckedId != 0) {
			RadioButton lastRadioButton = (RadioButton) layoutClassify.findViewById(lastCheckedId);
			lastRadioButton.setTextColor(Color.parseColor("#666666"));
			lastRadioButton.setChecked(false);
			lastCheckedId = 0;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the search hint on every resume, and reloads the collection in collect mode so
		// changes made in the detail screen show up on return.
		getNewsMessage();
		if (isCollectCheck) {
			requestVegetableCollect();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both page buffers are created here, before any request can call back into them.
		pullData = new ArrayList<>();// 下拉刷新的数据
		collectPullData = new ArrayList<>();// 下拉刷新的数据
		// Every request method adds to this queue, so none of them may run before this point.
		requestQueue = Volley.newRequestQueue(getActivity());

		service = new DataService();
		// 获得Id
		id = SharedPreferencesInfo.getSharePreStr(getActivity()
				.getApplicationContext(), "test", "id");

		mParserDatas = new ParserDatas(getActivity());
		vegetableInfo = new VegetableInfo();

		// The pull-to-refresh wrapper; lv is the HeaderGridView inside it, and the category header
		// sits at its top, ahead of the goods.
		mPullRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		lv = mPullRefreshGridView.getRefreshableView();
		// 分类标题作为列表头部
		lv.addHeaderView(layoutClassify);
		mEditSearch = (EditText) view.findViewById(R.id.edt_news_vegetables);
		mBtnSouSuo = (Button) view.findViewById(R.id.btn_sou_suo);

		/*************** 拼购开关 ****************/
		imbGroupPurchaseSwitch = (ImageButton) view
				.findViewById(R.id.img_vegetable_group_purchase_switch);
		imbGroupPurchaseSwitch.setOnClickListener(this);
		/***************** 初始化搜索View *******************/
		initSearchView();
		/********************** 下拉刷新的部分 **********************/
		mPullRefreshGridView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						/** --------下拉刷新-----------**/
						isSelectedGroup = false;
						isSelectedNearby = false;
						isCollectCheck = false;
						txtNotMyGroup.setVisibility(View.GONE);
						txtNotNearbyGroup.setVisibility(View.GONE);
						mEditSearch.setText(null);
						mEditSearch.setHint("搜索更多美味"); 
						// 清除状态
						setClassifyRB();
						mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						requestVegetable();
						mEditSearch.setCursorVisible(false);// 光标不可见
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// Pull-up pages the collection in collect mode and the current category
						// otherwise.
						if (isCollectCheck) {// 有没有选中收藏
							pullDownCollect();
						} else {
							pullDown();
						}
					}

				});
		// onScroll records the first visible item so mHandler can scroll back to it after
		// appending a page.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				Log.e("Changed scrollState", scrollState + "");
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listViewPosition = firstVisibleItem;
			}
		});// 记录当前第一个可见项的位置
		lv.setSelector(R.drawable.null_selector);
		lv.setOnItemClickListener(this);
		// Any touch on the grid hides the soft keyboard; returning false lets scrolling and item
		// clicks go on as usual.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		/*** 初始化城市广播 ***/
		initCityBroadcastReceiver();
		/**** 声明请求 ***/
		requestVegetable();
		txtNotCollect = (TextView) view.findViewById(R.id.txt_not_collect);
		txtNotGreens = (TextView) view.findViewById(R.id.txt_not_greens);
		txtNotMyGroup = (TextView) view.findViewById(R.id.txt_not_my_group);
		txtNotNearbyGroup = (TextView) view
				.findViewById(R.id.txt_not_nearby_group);
		// The empty-list message starts hidden; response handlers show it when a list comes back
		// empty.
		txtNotGreens.setVisibility(View.GONE);
	}
	
	/************* 搜索的点击 ********************/
	private void setLvSearchVisibility() {
		lv.setVisibility(View.GONE);
		lvSearch.setVisibility(View.VISIBLE);
		pullToRefreshGridViewSousuo.setVisibility(View.VISIBLE);
	}

	/**************** 搜索的点击弹起展示 **************/
	private void setLvSearchGong() {
		lv.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
		pullToRefreshGridViewSousuo.setVisibility(View.GONE);
	}

	/**
	 * 请求蔬菜市场
	 */
	private void requestVegetable() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/Markets",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						lists = mParserDatas.VegetablesJson(response);// 传到解析方法在
						System.err.println(response);
						if (mPullRefreshGridView != null) {
							mPullRefreshGridView.onRefreshComplete();
						}
						if (txtNotCollect != null) {
							txtNotCollect.setVisibility(View.GONE);
						}
						if (pop != null) {
							pop.dismiss();
							pop = null;
						}
						// Bound to lists itself, unlike category loads, which bind to pullData.
						adapter = new VegetableAdapter(getActivity(), lists, getDispaly());
						lv.setAdapter(adapter);
						if (lists.size() > 0) {
							txtNotGreens.setVisibility(View.GONE);
						} else {
							txtNotGreens.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mPullRefreshGridView.onRefreshComplete();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				/**
				 * 从SharedPreferences获取地址
				 */
				String city = SharedPreferencesInfo.getSharePreStr(
						getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 上拉刷新的方法
	 */
	private void pullDown() {
		// Slices the next page out of lists on a worker thread after a 100 ms pause: the start
		// index is pullData.size() and the end index is 12 beyond it. Example: with 12 rows shown,
		// indices 12 to 24 are requested. The page goes to mHandler, which appends it.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				List<VegetableInfo> result = service.getData(pullData.size(),
						pullData.size() + 12, lists);
				Message msg = new Message();
				msg.what = SUCCESS_GET_DATA;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 收藏上拉刷新的方法
	 */
	protected void pullDownCollect() {
		// Same paging as pullDown, but for the collection: it waits 1000 ms, slices collectLists
		// from collectPullData.size() onward and posts the page with message code 2.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				List<Goods> result = service.getGoodsData(
						collectPullData.size(), collectPullData.size() + 12,
						collectLists);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView,
			int position, long rowId) {
		// The grid reports positions that include its header cells, so 3 is subtracted; taps that
		// land below 0 after the shift are ignored. Example: reported position 3 opens index 0.
		position = position - 3;
		if (position >= 0) {

			try {

				// 判断是否是加入团购或者附近团的的拼购
				if (isSelectedNearby) {
					VegetableInfo vegetableInfo = listGroup.get(position);
					String vegetableName = vegetableInfo.getName();
					long groupOutTime = vegetableInfo.getGroupOutTime();// 拼购过期时间
					// Server time now = the item's server time at fetch + milliseconds since the
					// fetch. Example: 1,000,000 plus a tap 5,000 ms later gives 1,005,000.
					long differTime = System.currentTimeMillis() - this.nowTime;
					long sysTime = vegetableInfo.getNowTime() + differTime;// 服务器时间
					String groupNumber = vegetableInfo.getGroupNumber();// 拼购号
					Intent intent = new Intent(getActivity(),
							VegetableShouCangActivity.class);
					intent.putExtra("vegetableName", vegetableName);
					intent.putExtra("isAddGroup", true);
					intent.putExtra("groupNumber", groupNumber);
					intent.putExtra("outTime", groupOutTime);// 拼购过期时间
					intent.putExtra("sysTime", sysTime);// 当前服务器时间
					intent.putExtra("pic", vegetableInfo.getPic());// 图片
					intent.putExtra("person",
							vegetableInfo.getNowPersonNumber());// 目前人数
					startActivity(intent);
					// Returning here skips the slide transition below, so nearby groups open with
					// the default animation.
					return;
				} else {
					Intent mIntent = new Intent();
					if (isCollectCheck) {
						mIntent.putExtra("vegetableName",
								collectLists.get(position).getName());
						mIntent.putExtra("pic",
								collectLists.get(position).getImage());
						mIntent.setClass(getActivity(),
								VegetableShouCangActivity.class);
					} else {
						if (isSelectedGroup) {// 判断上次我的拼购是不是被按下
							// With an empty or missing group list no extras are added, but the
							// activity still starts.
							if (listGroup != null && listGroup.size() > 0) {
								mIntent.putExtra("vegetableName",
										listGroup.get(position).getName());
								mIntent.putExtra("pic",
										listGroup.get(position).getPic());
							}

						} else {

							if (lists != null && lists.size() > 0) {
								mIntent.putExtra("vegetableName",
										lists.get(position).getName());
								mIntent.putExtra("pic",
										lists.get(position).getPic());
							}
						}
						mIntent.setClass(getActivity(),
								VegetableShouCangActivity.class);
					}

					startActivity(mIntent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			/** 切换蔬菜购物车Activity动画 **/
			getActivity().overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
		}

	}

	@Override
	public void onClick(View v) {
		// Also receives clicks from the pop-up menu entries, because groupPop registers this
		// fragment as their listener.
		switch (v.getId()) {
		case R.id.img_vegetable_group_purchase_switch:// 拼购开关
			txtNotGreens.setVisibility(View.GONE);
			groupPop();
			if (txtNotCollect.getVisibility() == View.VISIBLE) {
				txtNotCollect.setVisibility(View.GONE);
			}
			if (txtNotMyGroup.getVisibility() == View.VISIBLE) {
				txtNotMyGroup.setVisibility(View.GONE);
			}
			if (txtNotNearbyGroup.getVisibility() == View.VISIBLE) {
				txtNotNearbyGroup.setVisibility(View.GONE);
			}
			break;
		// 搜索的点击事件
		case R.id.btn_sou_suo:
			// Searches only when the box holds text; the request itself sends the trimmed text.
			if (!TextUtils.isEmpty(mEditSearch.getText().toString())) {
				requestVegetablSouSuo();
			}
			break;

		/**
		 * 加入团购的点击事件
		 */
		case R.id.txt_vegetable_market_group_add:
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			// A user whose id is "0" is sent to BottomMenuActivity with id "0" instead of joining
			// a group.
			if (TextUtils.equals("0", id)) {
				/** 未注册登录时直接跳转登录 **/
				Intent intent = new Intent();
				intent.setClass(getActivity(),BottomMenuActivity.class);
				intent.putExtra("id","0");
				startActivity(intent);
			}else{
				addGroupPop();
			}
			
			break;
		/**
		 * 附近拼购点击
		 */
		case R.id.txt_vegetable_market_group_nearby:
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			if (TextUtils.equals("0", id)) {
				/** 未注册登录时直接跳转登录 **/
				Intent intent = new Intent();
				intent.setClass(getActivity(),BottomMenuActivity.class);
				intent.putExtra("id","0");
				startActivity(intent);
			}else{
				// 清除状态
				setClassifyRB();
				// The flags are set when the tap happens; the nearby response arrives later and
				// relies on isSelectedNearby being true for onItemClick.
				isCollectCheck = false;
				dialog = CustomProgress.show(getActivity(),
						getString(R.string.network_access_hint), true, null);
				isSelectedNearby = true;
				nearbyChannel();// 请求附近拼购
				isSelectedGroup = false;
			}
			
			break;
		/**
		 * 我的拼购的点击事件
		 */
		case R.id.txt_vegetable_market_group_my:
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			// These two flags are cleared even when the user is not logged in and is sent away.
			isSelectedNearby = false;
			isCollectCheck = false;
			if (TextUtils.equals("0", id)) {
				/** 未注册登录时直接跳转登录 **/
				Intent intent = new Intent();
				intent.setClass(getActivity(),BottomMenuActivity.class);
				intent.putExtra("id","0");
				startActivity(intent);
			}else{
				// 清除状态
				setClassifyRB();

				dialog = CustomProgress.show(getActivity(),
						getString(R.string.network_access_hint), true, null);
				myGroupChannel();// 请求我的拼购
				isSelectedGroup = true;
			}
			
			break;
		/**
		 * 蔬菜收藏的点击事件
		 */
		case R.id.txt_vegetable_market_collect:
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			/** 未注册登录时直接跳转登录 **/
			if (id.equals("0")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),BottomMenuActivity.class);
				intent.putExtra("id","0");
				startActivity(intent);
			}else{
				// Leaving search: clears the results and shows the main grid again before the
				// collection appears.
				if (adapterSearch != null) {
					listsSearch.clear();
					adapterSearch.notifyDataSetChanged();
				}
				setLvSearchGong();
				// Tapping collect while already in collect mode does not reload it; it only hides
				// the empty message.
				if (isCollectCheck) {
					txtNotCollect.setVisibility(View.GONE);
				} else {
					// 清除状态
					setClassifyRB();
					dialog = CustomProgress.show(getActivity(),
							getString(R.string.network_access_hint), true, null);
					requestVegetableCollect();// 点击收藏
				}

				isCollectCheck = true;
				isSelectedGroup = false;
				isSelectedNearby = false;
				if (txtNotMyGroup.getVisibility() == View.VISIBLE) {
					txtNotMyGroup.setVisibility(View.GONE);
				}
				if (txtNotNearbyGroup.getVisibility() == View.VISIBLE) {
					txtNotNearbyGroup.setVisibility(View.GONE);
				}	
			}
			break;
		}
	}

	/**
	 * 请求我的拼购
	 */
	private void myGroupChannel() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindNowGroupAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.err.println(response);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						setLvSearchGong();
						listGroup = new ParserDatas(getActivity())
								.getMyGroupData(response);// 调用解析的方法
						if (listGroup.size() == 0) {
							txtNotMyGroup.setVisibility(View.VISIBLE);
						}
						// Unbinding first detaches the previous adapter before the new one is set.
						lv.setAdapter(null);
						lv.setAdapter(new VegetableAdapter(getActivity(),
								listGroup, getDispaly()));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		// 30 s timeout with one retry, using Volley's default backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

	/*******************************************************************************
	 * 请求附近拼购
	 ***********************************************************************************/
	private void nearbyChannel() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupNearbyAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						listGroup = new ParserDatas(getActivity())
								.getNearbyGroupData(response);// 调用解析的方法
						// Read when the response arrives, so onItemClick can measure how long ago
						// each item's server time was taken.
						nowTime = System.currentTimeMillis();
						lv.setAdapter(null);
						lv.setAdapter(new VegetableAdapter(getActivity(),
								listGroup, getDispaly()));

						setLvSearchGong();
						if (listGroup.size() == 0) {
							txtNotNearbyGroup.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				String city = SharedPreferencesInfo.getSharePreStr(
						getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

	/**
	 * 加入拼购
	 */
	private void addGroupPop() {
		PasswordInputPopupWindow mPasswordInputPopupWindow = new PasswordInputPopupWindow(
				getActivity());
		mPasswordInputPopupWindow.showPopupWindow(view);
		/**
		 *判断是否是密码 
		 */
		mPasswordInputPopupWindow.setPassword(false);
		mPasswordInputPopupWindow
				.setOnInputContentChangeListener(new PasswordInputPopupWindow.OnInputContentChangeListener() {

					@Override
					public void onInputContentChangeListener(String content) {
						System.err.println(content);
						// Fires on every change; only a six-character entry triggers a lookup.
						if (content != null
								&& content.length() == 6) {
							findNumberByGroup(content);
						}
					}
				});
	}

	/*********************************************************************************
	 * 加入拼购：输入6位拼购号后查询该拼购
	 * 
	 * @param number
	 *            拼购号
	 ***********************************************************************************/
	protected void findNumberByGroup(final String number) {
		// Looks up a group by its number. A JSON error leaves the fields at their defaults, which
		// usually ends in the "not found" toast because result is not "ok". The group counts as
		// expired when sys_time is past time. Example: time 2000 and sys_time 2500 force "no".
		// Only "ok" opens the detail activity in join mode.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindNameFromGroupAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = null;
						String name = null;
						String pic = null;
						String personNumber = null;
						long timing = 0;
						// This local nowTime shadows the field and holds the server time from the
						// response.
						long nowTime = 0;
						try {
							JSONObject jsonObject = new JSONObject(response);
							result = jsonObject.getString("yes");
							name = jsonObject.getString("name");
							timing = jsonObject.getLong("time");
							nowTime = jsonObject.getLong("sys_time");
							pic = jsonObject.getString("pic");
							personNumber = jsonObject.getString("people");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Forces the rejection branch for expired groups, whatever the "yes" field
						// said.
						if (nowTime > timing) {
							result = "no";
						}
						if (TextUtils.equals(result, "ok")) {
							Intent intent = new Intent(getActivity(),
									VegetableShouCangActivity.class);
							intent.putExtra("vegetableName", name);
							intent.putExtra("isAddGroup", true);
							intent.putExtra("groupNumber", number);
							intent.putExtra("outTime", timing);
							intent.putExtra("sysTime", nowTime);
							intent.putExtra("pic", pic);
							intent.putExtra("person", personNumber);
							startActivity(intent);
							if (pop != null) {
								pop.dismiss();
								pop = null;
							}
						} else {
							Toast.makeText(getActivity(), "该频道不存在",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("group", number);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/*********************************************************************************
	 * 移动选项框
	 ***********************************************************************************/
	@SuppressLint("NewApi")
	private void groupPop() {
		// Builds the group menu pop-up. Entries for the active mode are painted #fd8b2a and the
		// rest #666666. The switch shows its pressed background while the menu is open. The menu
		// is placed at the switch's x, half the menu's height above the switch's y. Example: y 300
		// and measured height 200 give 200. getX and getY are relative to the switch's parent.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.pop_vegetable_market_group, null);
		TextView txtGroupAdd = (TextView) view
				.findViewById(R.id.txt_vegetable_market_group_add);
		TextView txtGroupNearBy = (TextView) view
				.findViewById(R.id.txt_vegetable_market_group_nearby);
		TextView txtGroupMy = (TextView) view
				.findViewById(R.id.txt_vegetable_market_group_my);
		TextView mTxtCollect = (TextView) view
				.findViewById(R.id.txt_vegetable_market_collect);
		mTxtCollect.setOnClickListener(this);
		if (isCollectCheck) {
			mTxtCollect.setTextColor(Color.parseColor("#fd8b2a"));
		} else {
			mTxtCollect.setTextColor(Color.parseColor("#666666"));
		}
		// 判断是否是我的拼购
		if (isSelectedGroup) {
			txtGroupMy.setTextColor(Color.parseColor("#fd8b2a"));
		} else {
			txtGroupMy.setTextColor(Color.parseColor("#666666"));
		}

		// 判断是否是附近拼购
		if (isSelectedNearby) {
			txtGroupNearBy.setTextColor(Color.parseColor("#fd8b2a"));
		} else {
			txtGroupNearBy.setTextColor(Color.parseColor("#666666"));
		}
		

		txtGroupAdd.setOnClickListener(this);
		txtGroupNearBy.setOnClickListener(this);
		txtGroupMy.setOnClickListener(this);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);// width,height

		imbGroupPurchaseSwitch
				.setBackgroundResource(R.drawable.group_purchase_switch_a);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				imbGroupPurchaseSwitch
						.setBackgroundResource(R.drawable.group_purchase_switch);
				// Clearing pop here means every other `pop != null` check sees the menu as gone
				// after any kind of dismissal.
				pop = null;
			}
		});
		// The pop-up gets a background drawable so it can be closed by touching outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		float y = imbGroupPurchaseSwitch.getY();
		float x = imbGroupPurchaseSwitch.getX();
		// 动态设置视图
		view.measure(0, 0);

		pop.showAtLocation(imbGroupPurchaseSwitch, Gravity.TOP, (int) x,
				(int) y - view.getMeasuredHeight() / 2);
	}

	/********************* 初始化搜索View *******************/
	private void initSearchView() {
		// Sets up the search grid. Pull-down there resets to the default market view just like the
		// main grid; pull-up does nothing.
		pullToRefreshGridViewSousuo = (PullToRefreshGridView) view
				.findViewById(R.id.lv_vegetable_market_search_grid);
		lvSearch = pullToRefreshGridViewSousuo.getRefreshableView();

		/********************** 下拉刷新的部分 **********************/
		pullToRefreshGridViewSousuo
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshGridViewSousuo
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						/** --------下拉刷新-----------**/
						isSelectedGroup = false;
						isSelectedNearby = false;
						isCollectCheck = false;
						txtNotMyGroup.setVisibility(View.GONE);
						txtNotNearbyGroup.setVisibility(View.GONE);
						mEditSearch.setText(null);
						mEditSearch.setHint("搜索更多美味");
						if (lastCheckedId != 0) {
							System.err.println("进来了！");
							// 如果不是第一次点击，则清除上次点击的状态
							RadioButton lastRadioButton = (RadioButton) layoutClassify
									.findViewById(lastCheckedId);
							lastRadioButton.setTextColor(Color
									.parseColor("#666666"));
							lastRadioButton.setChecked(false);
							lastCheckedId = 0;

						}
						// 清除状态
						setClassifyRB();
						requestVegetable();
						mEditSearch.setCursorVisible(false);// 光标不可见
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {

					}

				});
		lvSearch.setOnItemClickListener(searchItemClicklistener);
		lvSearch.setSelector(R.drawable.null_selector);

		mBtnSouSuo.setOnClickListener(this);

		// 光标设置为可见
		mEditSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditSearch.setCursorVisible(true);
			}
		});
		// Typing changes the search icon and hides the empty message. Clearing the box restores
		// the hint and icon, drops the results and returns to the main grid.
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				txtNotGreens.setVisibility(View.GONE);
				if (TextUtils.isEmpty(s)) {
					mEditSearch.setHint("搜索更多美味");
					mBtnSouSuo.setBackgroundResource(R.drawable.search);
					listsSearch.clear();
					if (adapterSearch != null) {
						adapterSearch.notifyDataSetChanged();
					}
					setLvSearchGong();
				} else {
					mBtnSouSuo.setBackgroundResource(R.drawable.search_clicked);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Loads one category for the saved address and parses it with VegetableJson. It clears all
	 * mode flags and binds an adapter over pullData rather than lists, so the rows shown are
	 * exactly the pages that pullDown adds. An empty result binds the empty adapter and shows
	 * txtNotGreens.
	 */
	private void requestVegetableDrySaltery(String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						lists = mParserDatas.VegetableJson(response);
						if (mPullRefreshGridView != null) {
							mPullRefreshGridView.onRefreshComplete();
						}
						if (txtNotCollect != null) {
							txtNotCollect.setVisibility(View.GONE);
						}
						// 所选定的收藏拼购按钮false
						isCollectCheck = false;
						isSelectedGroup = false;
						isSelectedNearby = false;
						adapter = new VegetableAdapter(getActivity(),
								pullData, getDispaly());

						if (lists.size() > 0) {
							lv.setAdapter(adapter);
							// Emptied right before paging so the first page starts at index 0 and
							// covers lists indices 0 to 12.
							pullData.clear();
							pullDown();
							txtNotGreens.setVisibility(View.GONE);
						} else {
							lv.setAdapter(adapter);
							txtNotGreens.setVisibility(View.VISIBLE);
						}
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(
						getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 请求蔬菜收藏
	 */
	private void requestVegetableCollect() {
		// Clearing at the start means that while the request is pending, pull-up paging begins
		// again from index 0.
		collectPullData.clear();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindMarketsShouCangAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Empty or missing collection: unbinds the grid and shows the
						// no-collection message. Otherwise the first page is taken synchronously
						// on the main thread.
						collectLists = mParserDatas.Goodsjson(response);// 传到解析方法在
						System.err.println(response);
						if (collectLists == null || collectLists.size() <= 0) {
							lv.setAdapter(null);
							txtNotCollect.setVisibility(View.VISIBLE);
						} else {
							if (collectPullData != null) {
								collectPullData.clear();
							}
							// The sliced page replaces collectPullData, and adapterCollect wraps
							// this new list; later pull-ups append to this same list through
							// mHandler.
							collectPullData = service.getGoodsData(
									collectPullData.size(),
									collectPullData.size() + 12, collectLists);
							adapterCollect = new CollectVegetableAdapter(
									getActivity(), collectPullData, getDispaly());
							lv.setAdapter(adapterCollect);
							txtNotCollect.setVisibility(View.GONE);
						}
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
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

	/********************************************************************************
	 * 搜索的请求，搜索内容取自搜索框
	 *****************************************************************************************/
	private void requestVegetablSouSuo() {
		// Captured as the request is built, so later edits to the box do not change what is sent.
		final String name = mEditSearch.getText().toString().trim();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindSouSuo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listsSearch = mParserDatas
								.VegetableSouSuoJson(response);// 传到解析方法在
						System.err.println(response);
						// 隐藏输入法
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
						if (txtNotCollect != null) {
							txtNotCollect.setVisibility(View.GONE);
						}
						if (pop != null) {
							// pop is not nulled here because its dismiss listener in groupPop does
							// that.
							pop.dismiss();
						}
						adapterSearch = new VegetableAdapter(getActivity(),
								listsSearch, getDispaly());
						lvSearch.setAdapter(adapterSearch);
						if (pullToRefreshGridViewSousuo != null) {
							pullToRefreshGridViewSousuo.onRefreshComplete();
						}
						setLvSearchVisibility();
						/**
						 * 隐藏分组
						 */
						txtNotMyGroup.setVisibility(View.GONE);
						txtNotNearbyGroup.setVisibility(View.GONE);
						if (listsSearch.size() > 0) {
							txtNotGreens.setVisibility(View.GONE);
						} else {
							txtNotGreens.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				/**
				 * 从SharedPreferences获取地址
				 */
				String city = SharedPreferencesInfo.getSharePreStr(
						getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
		}
		if (pullData != null) {
			pullData.clear();
		}
		if (collectPullData != null) {
			collectPullData.clear();
		}
		if (collectLists != null) {
			collectLists.clear();
		}

		if (cityRefreshDataBroadcastReceiver != null) {
			getActivity().unregisterReceiver(cityRefreshDataBroadcastReceiver);
		}
		requestQueue.stop();
	}

	/**
	 * 初始化城市广播
	 */
	private void initCityBroadcastReceiver() {

		cityRefreshDataBroadcastReceiver = new CityRefreshDataBroadcastTwoReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.com.example.broadcastreceiver.action.MYACTION");
		getActivity().registerReceiver(cityRefreshDataBroadcastReceiver,
				intentFilter);
		cityRefreshDataBroadcastReceiver
				.setOnReceivedMessageTwoListener(new CityRefreshDataBroadcastTwoReceiver.MessageListener() {
					@Override
					public void onReceived(Intent intent) {
						requestVegetable();
					}
				});
	
	}

	/********************************************************************************
	 * 获得最新消息，在EditText上显示消息
	 *****************************************************************************************/
	private void getNewsMessage() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ActivityTextAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							String text = jsonObject.getString("text");
							mEditSearch.setHint(text);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "shopping");
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
