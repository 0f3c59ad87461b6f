/*
 * Shows one dish's detail page: its photo, the habitus text, a selectable ingredient list and the
 * cooking steps, all loaded from the server by the dish name passed in the intent extra "dates".
 * Volley POST requests on one queue fill the shared ieinfo through ParserDatas, and the button
 * labels are then set from its fields. Those labels double as the favorite and shopping-list state
 * that onClick reads. Ingredient picks live in yuan_map, which is sent as text when adding to or
 * removing from the list. Favorite changes are reported back through the "tag_num" result when the
 * page is swiped away or closed with the back key.
 */
package com.sky.city.today.menu;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayMenuItemClickActivity extends SwipeBackActivity implements OnClickListener,OnItemClickListener{

	ParserDatas mParserDatas;
	/**
	 * Holds parsed server state shared by several requests: getFalg drives the favorite button,
	 * getFalgs drives the cart button and favorite add/cancel results, and getIntegral_one
	 * triggers the one-yuan toast.
	 */
	ItemTodayMenuInfo ieinfo;
	Button mBtnShouCang;
	Button mBtnAddCart;
	TextView mTxtName;
	TextView mTxthabitus;
	ImageView mImagePic;
	ListView mLvYuanLiao;
	TextView mTxtZuoFa;
	private PopupWindow pop;
	ListitemAdapter adapter;

	private RequestQueue requestQueue;
	/**
	 * id is read from preferences in init; the value "0" is treated as a guest, and requests that
	 * need a user are skipped or redirected for it.
	 */
	String name,id;
	/**
	 * Stays 0 unless a favorite request succeeds: 1 after adding, -1 after cancelling; returned to
	 * the caller as "tag_num".
	 */
	int people_num;
	List<TodayMenuInfos> list;
	/**
	 * Maps a row index as a string, for example "2", to that ingredient's name; its toString form,
	 * such as {0=Egg, 2=Tomato}, is posted as the "date" parameter.
	 */
	Map<String, String>  yuan_map=new HashMap<String, String>();
	SharedPreferencesInfo shareInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_today_menu_item);

		// The queue must exist before init's follow-up calls below, since gain_info, panDuan and
		// noShopping all add requests to it.
		requestQueue =Volley.newRequestQueue(this);
		// init must run first: setData sizes mImagePic, and the requests read name and id, all of
		// which init sets.
		init();
		setData();
		gain_info();
		panDuan();//是否登录判断
		noShopping();//刷新ui

		ScrollView mScrollView=(ScrollView) findViewById(R.id.scor_view);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.sildingFinishLayout);


		// A finished swipe returns the same "tag_num" result as the back key, so the caller learns
		// of favorite changes either way.
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				Intent intent=new Intent();
				intent.putExtra("tag_num", people_num);
				TodayMenuItemClickActivity.this.setResult(RESULT_OK, intent);
				TodayMenuItemClickActivity.this.finish();
			}
		});
		// Both the scroll view and the ingredient list are registered as touch views, so the
		// swipe-to-finish gesture is detected over either one.
		mSildingFinishLayout.setTouchView(mScrollView);
		mSildingFinishLayout.setTouchView(mLvYuanLiao);
	}
	// 动态设置listview的高度
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListitemAdapter listAdapter =(ListitemAdapter) listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ ((listAdapter.getCount() - 1) * listView.getDividerHeight());
		listView.setLayoutParams(params);
	}
	
	//初始化控件对象
	public void init() {
		mParserDatas=new ParserDatas(this);
		ieinfo=new ItemTodayMenuInfo();
		shareInfo=new SharedPreferencesInfo();
		list=new ArrayList<TodayMenuInfos>();
		// Read before any button can be tapped; onClick compares it with "0" without a null check.
		id=SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		
		//初始化数据
		mBtnShouCang=(Button) this.findViewById(R.id.btn_today_menu_shou_cang);
		mBtnShouCang.setOnClickListener(this);
		mBtnAddCart=(Button) this.findViewById(R.id.btn_today_menu_add_cart);
		mBtnAddCart.setOnClickListener(this);
		mTxtName=(TextView) this.findViewById(R.id.txt_cai_pin_name);
		mTxthabitus=(TextView) this.findViewById(R.id.tv_habitus);
		// Giving the title focus at startup keeps the initial scroll position at the top.
		mTxtName.setFocusable(true);
		mTxtName.setFocusableInTouchMode(true);
		mTxtName.requestFocus();
		Intent intent=this.getIntent();
		name=intent.getStringExtra("dates");
		mTxtName.setText(name);
		mImagePic=(ImageView) this.findViewById(R.id.img_today_menu_pic);
		
		mLvYuanLiao=(ListView) this.findViewById(R.id.lv_today_menu_yuan_liao);
		mLvYuanLiao.setOnItemClickListener(this);
		mTxtZuoFa=(TextView) this.findViewById(R.id.txt_today_menu_zuo_fa);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	//计算图片的显示宽度
	public int getDispaly() {
		int width=this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		TextView txt=(TextView) this.findViewById(R.id.display_excess1);
		txt.measure(0, 0);
		int w=txt.getMeasuredWidth();
		return width-w;
	}

	//初始化布局参数
	public void setData() {

		// Height is 0.67 of the width: with 1040 from getDispaly the image is 1040 x 696, since
		// the int cast drops the fraction.
		LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(getDispaly(), (int) (getDispaly()*0.67));
		mImagePic.setLayoutParams(linearParams);
	}
	
	public void panDuan() {
		// Only a logged-in user (id present and not "0") has a favorite state to look up.
		if (id!=null&&!TextUtils.equals("0", id)) {
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/FindShoucang",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The parser fills ieinfo, and date() then sets the favorite button from
						// getFalg.
						mParserDatas.TodayYesOrNoMenuJson(response, ieinfo);
						date();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				Map<String, String> map=new HashMap<String, String>(); 
				map.put("id",id);
				map.put("name", name);
				return map;
			}
				};
				requestQueue.add(stringRequest);
	}
	}

	//加载网络数据到view
	public void gain_info() {
		// Asks for the dish's details by the user's saved address and the dish name. The same
		// response is read twice: once for the habitus field and once by the parser for the
		// ingredient rows.
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/RecipeSecondAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// A missing or malformed habitus field is only logged, so the ingredient
						// list below is still parsed and shown.
						try {
							JSONObject jo=new JSONObject(response);
							String habitus=jo.getString("habitus");
							mTxthabitus.setText(habitus);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						list=mParserDatas.TodayMenuItemJson(response);

						if (list.size() > 0) {
							// The first row's menuphoto is a path relative to the server base;
							// only that row's photo is shown.
							String url="http://203.0.113.1:8080/skycitykitchenbus/"+list.get(0).getMenuphoto();
							//加载图片
							loadImg(url);
						}
						int d =getWindow().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度

						adapter=new ListitemAdapter(TodayMenuItemClickActivity.this,list,d);
						mLvYuanLiao.setAdapter(adapter);

						// Rows with flag "1" are preselected into yuan_map by their index,
						// regardless of isChecked, so the cart can be filled without any taps.
						for (int i = 0; i < list.size(); i++) {
							if("1".equals(list.get(i).getFlag())){
								//选中原料的名称添加到map中
								yuan_map.put(i+"", list.get(i).getMenuName());
								//适配器改变
								if (adapter!=null) {
									adapter.notifyDataSetChanged();
								}
								}
}
						//单选
						mLvYuanLiao.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						// Runs after the adapter is set, because the height is computed from the
						// adapter's rows.
						setListViewHeightBasedOnChildren(mLvYuanLiao);
						if (list.size() > 0) {
							// The cooking steps come from the first row only; with an empty list
							// the text stays unchanged.
							Log.wtf("做法", list.get(0).getPractice());
							mTxtZuoFa.setText(list.get(0).getPractice());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				Map<String, String> map=new HashMap<String, String>(); 
				String city=SharedPreferencesInfo.getSharePreStr(TodayMenuItemClickActivity.this, "address_info", "address");
				map.put("address", city);
				map.put("menu", name);
				return map;
			}

		};
		requestQueue.add(stringRequest);
	}

	protected void loadImg(String url) {
		// Decodes to the same size that setData gives the ImageView, so the bitmap matches the
		// view.
		ImageSize mImageSize=new ImageSize(getDispaly(), (int) (getDispaly()*0.67));

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_loading_image)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)//image 的读取设置
		.build();
		// loadImage is not bound to a view, so the bitmap is placed by hand when loading
		// completes; on failure the view keeps whatever it showed before.
		ImageLoader.getInstance().loadImage(url, mImageSize, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				mImagePic.setImageBitmap(loadedImage);
			}
		});
	}
	
	public void noShopping() {
		System.err.println(id);
		// Skipped for guests, so the cart button keeps its layout label when the user is not
		// logged in.
		if (id!=null&&!TextUtils.equals("0", id)) {
		//访问后台--是否收藏以及加入购物车---判断按钮的变化
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TodayShiFouAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						//解析放回的数据
						mParserDatas.TodayMenuShouCangJson(response,ieinfo);
							 
						//一元购加入成功
						String is_one=ieinfo.getIntegral_one();
						if ("yes".equals(is_one)) {
							Toast.makeText(TodayMenuItemClickActivity.this, getString(R.string.integral_is_one), Toast.LENGTH_SHORT).show();
						}
						
						shopDate();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				Map<String, String> map=new HashMap<String, String>(); 
				map.put("id",id);
				map.put("name", name);
				return map;
			}
				};
				requestQueue.add(stringRequest);
	}
	}
	
	/**
	 * Removes the dish from the shopping list, sending the current yuan_map text. The cart button
	 * was made unclickable by onClick and is clickable again on success or error.
	 */
	public void deleteShopping(){
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TadayIsAddAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						//添加购物车续订点击
						mBtnAddCart.setClickable(true);
						
						mParserDatas.TodayMenuNoJson(response, ieinfo);
						
						//状态的改变
						String ff=ieinfo.getFalgs();

						// Only "ok" resets the label; any other reply, including one the parser
						// cannot read, shows a "cancel failed" toast and leaves the label as it
						// was.
						if ("ok".equals(ff)) {
							mBtnAddCart.setText("加入购买清单");
							mBtnAddCart.setTextColor(Color.parseColor("#666666"));						
						}else {
							Toast.makeText(TodayMenuItemClickActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						//添加购物车续订点击
						mBtnAddCart.setClickable(true);
						Log.e("VolleyError", "VolleyError");

					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				
				Map<String, String> map=new HashMap<String, String>(); 
				
					map.put("id",id);
					map.put("menu", name);
					map.put("date", yuan_map+"");
					return map;
			}
			};
			requestQueue.add(stringRequest);
	}
	
	//收藏的改变
	public void date() {
		String fag=ieinfo.getFalg();
		if ("ok".equals(fag)) {
			mBtnShouCang.setText("已收藏");
			mBtnShouCang.setTextColor(Color.parseColor("#fd8b2a"));
		}else {
			mBtnShouCang.setText("收  藏");
			mBtnShouCang.setTextColor(Color.parseColor("#666666"));
		}
	}
	
	//改变购物车按钮上文字
	public void shopDate() {
		String fag=ieinfo.getFalgs();
		if ("ok".equals(fag)) {
			mBtnAddCart.setText("已加入购买清单");
			mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
		}else {
			mBtnAddCart.setText("加入购买清单");
			mBtnAddCart.setTextColor(Color.parseColor("#666666"));
		}
	}
	

	@Override
	public void onClick(View v) {
		int key=v.getId();
		switch (key) {
		case R.id.btn_today_menu_shou_cang://收藏按钮
			if (mBtnShouCang.getText().equals("已收藏")) {
				//收藏按钮连续点击控制
				mBtnShouCang.setClickable(false);
				cancelShouCang();
			}else if (mBtnShouCang.getText().equals("收  藏")) {
				// Guests are sent to BottomMenuActivity with id "0" and this page closes instead
				// of sending a request.
				if (id.equals("0")) {
					Intent intent=new Intent();
					intent.setClass(TodayMenuItemClickActivity.this, BottomMenuActivity.class);
					intent.putExtra("id", "0");
					startActivity(intent);
					finish();
				}else {
					mBtnShouCang.setClickable(false);
					addShouCang();
				}
			}
			break;
		case R.id.btn_today_menu_add_cart://添加购物车
			if (mBtnAddCart.getText().equals("已加入购买清单")) {
				mBtnAddCart.setClickable(false);
				deleteShopping();
			}else if (mBtnAddCart.getText().equals("加入购买清单")) {
				if (id.equals("0")) {
					Intent mIntent=new Intent();
					mIntent.setClass(TodayMenuItemClickActivity.this, BottomMenuActivity.class);
					mIntent.putExtra("id", "0");
					startActivity(mIntent);
					finish();
				}else {
					// Adding needs at least one selected ingredient; with an empty map only a
					// toast is shown.
					if (yuan_map==null||yuan_map.size()<=0) {
						Toast.makeText(TodayMenuItemClickActivity.this, "原料不能为空", Toast.LENGTH_SHORT).show();
					}else {
						setAddShoppingCar();
					}
				}
			}
			break;
		}
	}
	/**
	 * Shows the choose-how-to-add popup anchored at the bottom of the screen. It is focusable, and
	 * the empty background lets a touch outside close it. onDismiss clears pop so the next tap
	 * builds a new one.
	 */
	private void setAddShoppingCar() {
		View view=getLayoutInflater().inflate(R.layout.pop_today_menu_add_shopping_car, null);
		initAddShoppingCarPopView(view);
		pop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				pop=null;

			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		pop.showAtLocation(mBtnAddCart, Gravity.BOTTOM, 0, 0);
	}
	private void initAddShoppingCarPopView(View view) {
		// The two radio buttons set the submit button's label and enabled state; submit then acts
		// on whichever one is checked.
		final RadioButton rbtnChopper=(RadioButton) view.findViewById(R.id.rbtn_today_menu_add_shopping_car_chopper);
		final RadioButton rbtnYuanLiao=(RadioButton) view.findViewById(R.id.rbtn_today_menu_add_shopping_car_yuanLiao);
		Button btnExit=(Button) view.findViewById(R.id.btn_today_menu_add_shopping_car_exit);
		final Button btnSubmit=(Button) view.findViewById(R.id.btn_today_menu_add_shopping_car_ok);
		rbtnChopper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSubmit.setText("厨房快点暂未上线");
				btnSubmit.setEnabled(false);
				btnSubmit.setTextColor(Color.parseColor("#999999"));
			}
		});
		rbtnYuanLiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSubmit.setText("确认加入购买清单");
				btnSubmit.setTextColor(Color.parseColor("#fd8b2a"));
				btnSubmit.setEnabled(true);
			}
		});
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pop!=null) {
					pop.dismiss();
					pop =null;
					System.gc();
				}
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch closes the popup after starting its action. The ingredient branch
				// also disables the cart button until AddCart's response or error enables it
				// again.
				if (rbtnChopper.isChecked()) {
					startChopperApp();
					pop.dismiss();
					pop =null;
					System.gc();
				}else if (rbtnYuanLiao.isChecked()) {
					mBtnAddCart.setClickable(false);
					AddCart();
					pop.dismiss();
					pop =null;
					System.gc();
				}else {
					Toast.makeText(TodayMenuItemClickActivity.this, "请选择加入方式", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Opens the partner app's launch activity when its package is installed, otherwise opens the
	 * download page in a viewer. A negative request code means no result is delivered back to
	 * onActivityResult.
	 */
	protected void startChopperApp() {		
		if (isAvilible(TodayMenuItemClickActivity.this, "com.kitchen.kitchenpartner")) {
			Intent i=new Intent();
			 ComponentName cn = new ComponentName("com.kitchen.kitchenpartner", "com.kitchen.kitchenpartner.logo.LogoActivity");
			i.setComponent(cn);
			startActivityForResult(i, -1);
		}else {
			Uri uri = Uri.parse("http://www.app-download.example/app.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(it);
			}
		}
	 //判断app是否已安装
	 private boolean isAvilible(Context context, String packageName){
	  final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
	  List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
	  boolean found=false;
	  for (int i = 0; i < pinfo.size(); i++) {
	   if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
		   found=true;
		   break;
	   }
	  }
	  return found;
	 }
	 
	//取消收藏
		private void cancelShouCang() {

			StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/deleteShoucang", 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							
							System.err.println(response);

							mBtnShouCang.setClickable(true);
							//解析数据
							mParserDatas.TodayMenuShouCangJson(response,ieinfo);
							//添加收藏状态的判断
							if (ieinfo.getFalgs().equals("ok")) {
								people_num=-1;
								mBtnShouCang.setText("收  藏");
								mBtnShouCang.setTextColor(Color.parseColor("#666666"));
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("VolleyError", "VolleyError");
							mBtnShouCang.setClickable(true);

						}
					}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					
					Map<String, String> map=new HashMap<String, String>();
					map.put("id", id);
					map.put("name", name);
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	 

	//添加收藏
	private void addShouCang() {

		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TodayMenusAddAction", 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						System.err.println(response);
						
						mBtnShouCang.setClickable(true);
						//解析数据
						mParserDatas.TodayMenuShouCangJson(response,ieinfo);
						//添加收藏状态的判断
						String falgs=ieinfo.getFalgs();

						if ("ok".equals(falgs)) {
							people_num=1;
							mBtnShouCang.setText("已收藏");
							mBtnShouCang.setTextColor(Color.parseColor("#fd8b2a"));
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("VolleyError", "VolleyError");
						mBtnShouCang.setClickable(true);

					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				Map<String, String> map=new HashMap<String, String>();
				map.put("id", id);
				map.put("pic", list.size() > 0 ? list.get(0).getMenuphoto() : "");
				map.put("name", name);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	//添加购物车
		private void AddCart() {
			StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TadayGouwu",
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
						
						//添加购物车续订点击
						mBtnAddCart.setClickable(true);

						//解析数据
						mParserDatas.TodayMenuAddJson(response, ieinfo);
						//加入购物车后状态判断
						String ff=ieinfo.getFalgs();

						if ("ok".equals(ff)) {
							mBtnAddCart.setText("已加入购买清单");
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));						
						}else {
							Toast.makeText(TodayMenuItemClickActivity.this, "添加购物车失败", Toast.LENGTH_SHORT).show();
						}
						
						//一元购加入成功
						String integral = ieinfo.getIntegral_one();
						if ("yes".equals(integral)) {
							Toast.makeText(TodayMenuItemClickActivity.this, getString(R.string.integral_is_one), Toast.LENGTH_SHORT).show();
						}

					}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("VolleyError", "VolleyError");
					//添加购物车续订点击
					mBtnAddCart.setClickable(true);

				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					
					Map<String, String> map=new HashMap<String, String>();
					String city=SharedPreferencesInfo.getSharePreStr(TodayMenuItemClickActivity.this, "address_info", "address");
					map.put("address", city);
					map.put("id", id);
					map.put("menu", name);
					map.put("date", yuan_map.toString());
					System.err.println(map);
					return map;
				}
			};
			// Allows 30 seconds per attempt instead of the default, keeping Volley's default retry
			// count and backoff.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					30000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
			);
			requestQueue.add(stringRequest);
		}

		@Override
		protected void onStop() {
			super.onStop();
			requestQueue.cancelAll(this);
		}
		
		//回收内存
		@Override
		protected void onDestroy() {
			System.err.println("onDestroy()");
			super.onDestroy();
			requestQueue.stop();
			yuan_map.clear();
			list.clear();
			System.gc();
		
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		
			list.get(position).setIsChecked(!list.get(position).getIsChecked());
			
		
			initAdapter();
		}
		
		/**
		 * Creates the adapter if the first load has not done so, otherwise refreshes it. It then
		 * rebuilds yuan_map from scratch: a row is kept only when it is both checked and flagged
		 * "1", keyed by its index.
		 */
		public void initAdapter(){
			if (adapter==null) {
				int d =getWindow().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
				adapter=new ListitemAdapter(TodayMenuItemClickActivity.this,list,d);
				mLvYuanLiao.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			yuan_map.clear();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).isChecked && "1".equals(list.get(i).getFlag())){
					//选中原料的名称添加到map中
					yuan_map.put(i+"", list.get(i).getMenuName());
				}else{
					//删除没有选中的数据
					yuan_map.remove(list.get(i).getMenuName());
				}
			}
		}
		
		//点击手机的返回键时返回收藏状态的变化
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The result is set before finish so the caller receives the favorite change in
			// "tag_num"; it is 0 when nothing changed.
			if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
				
				Intent intent=new Intent();
				intent.putExtra("tag_num", people_num);
				TodayMenuItemClickActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
