/*
 * Turns server JSON responses into model objects, or writes result strings onto info objects the
 * caller owns. List responses share one shape: an integer "size", plus items stored under the keys
 * "0", "1" and so on up to size-1. Every method catches JSONException, prints it and returns what
 * it has built so far. A bad or missing field therefore yields a shorter or empty list, null, or
 * an info object left unchanged, never an exception. Several public methods are aliases that
 * delegate to the same parser.
 */
package com.sky.city.parser;

import android.content.Context;

import com.sky.city.bottom.menu.CityInfo;
import com.sky.city.personal.center.PersonVipCardInfo;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.today.menu.TodayMenuInfos;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.vegetable.market.VegetableInfo;
import com.sky.city.vegetable.market.VegetableItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据的解析
 */
public class ParserDatas {

	Context context;

	public ParserDatas(Context context) {
		this.context = context;
	}

	// 支持的城市列表解析
	public List<CityInfo> cityJson(String json) {
		List<CityInfo> infos = new ArrayList<CityInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			// Item keys are the loop index as text, so size 3 reads the objects "0", "1" and "2".
			int leangh = jsons.getInt("size");
			for (int i = 0; i < leangh; i++) {
				CityInfo info = new CityInfo();
				// If item i lacks "city", parsing stops there and items 0 to i-1 are returned.
				info.setCity(jsons.getJSONObject(i + "").getString("city"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	// 会员卡解析，没有卡时返回null
	public PersonVipCardInfo getPersonVipCartInfoParse(String json) {
		try {
			JSONObject jsons = new JSONObject(json);
			// Only the exact string "ok" under "yes" produces a card. Any other value, or a parse
			// error, returns null.
			if ("ok".equals(jsons.getString("yes"))) {
				PersonVipCardInfo info = new PersonVipCardInfo();
				info.setDaoFu(jsons.getString("daofu"));
				return info;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 集市列表解析
	public List<VegetableInfo> VegetablesJson(String json) {
		List<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			int leangh = jsons.getInt("size");
			for (int i = 0; i < leangh; i++) {
				JSONObject item = jsons.getJSONObject(i + "");
				VegetableInfo info = new VegetableInfo();
				info.setName(item.getString("NAME"));
				info.setPic(item.getString("pic"));
				info.setPrice(item.getString("price"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	// 分类列表解析
	public List<VegetableInfo> VegetableJson(String json) {
		// Category and search results carry the same item fields as market lists, so both delegate
		// to VegetablesJson.
		return VegetablesJson(json);
	}

	// 搜索列表解析
	public List<VegetableInfo> VegetableSouSuoJson(String json) {
		return VegetablesJson(json);
	}

	// 我的拼购解析
	public ArrayList<VegetableInfo> getMyGroupData(String json) {
		return getGroupData(json);
	}

	// 附近拼购解析
	public ArrayList<VegetableInfo> getNearbyGroupData(String json) {
		return getGroupData(json);
	}

	/**
	 * Parses the market fields plus group size, people count, "time" and "sys_time". The two times
	 * are read with getLong, so a non-numeric value ends the parse at that item.
	 */
	private ArrayList<VegetableInfo> getGroupData(String json) {
		ArrayList<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			int leangh = jsons.getInt("size");
			for (int i = 0; i < leangh; i++) {
				JSONObject item = jsons.getJSONObject(i + "");
				VegetableInfo info = new VegetableInfo();
				info.setName(item.getString("NAME"));
				info.setPic(item.getString("pic"));
				info.setPrice(item.getString("price"));
				info.setGroupNumber(item.getString("group"));
				info.setGroupOutTime(item.getLong("time"));
				info.setNowTime(item.getLong("sys_time"));
				info.setNowPersonNumber(item.getString("people"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	// 收藏的商品解析
	public List<Goods> Goodsjson(String json) {
		List<Goods> goods = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			int leangh = jsons.getInt("size");
			for (int i = 0; i < leangh; i++) {
				JSONObject item = jsons.getJSONObject(i + "");
				Goods good = new Goods();
				good.setName(item.getString("NAME"));
				good.setImage(item.getString("pic"));
				goods.add(good);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}

	// 收藏、购物车操作的结果
	public void VegetableShouCangJson(String json, VegetableItemInfo info) {
		try {
			// Stores the raw "yes" string on the caller's object. If parsing fails, the object
			// keeps its previous value.
			info.setFalgs(new JSONObject(json).getString("yes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 菜谱原料解析
	public List<TodayMenuInfos> TodayMenuItemJson(String json) {
		List<TodayMenuInfos> infos = new ArrayList<TodayMenuInfos>();
		try {
			JSONObject jsons = new JSONObject(json);
			// Photo and practice are top-level fields copied into every ingredient entry. If
			// either is missing, nothing is parsed and the list is empty.
			String menuphoto = jsons.getString("menuphoto");
			String practice = jsons.getString("practice");
			int leangh = jsons.getInt("size");
			for (int i = 0; i < leangh; i++) {
				JSONObject item = jsons.getJSONObject(i + "");
				TodayMenuInfos info = new TodayMenuInfos();
				info.setMenuphoto(menuphoto);
				info.setPractice(practice);
				info.setMenuName(item.getString("NAME"));
				info.setFlag(item.getString("flag"));
				// Only the flag "1" marks an ingredient as checked; any other value leaves it
				// unchecked.
				info.setIsChecked("1".equals(info.getFlag()));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	// 菜谱是否收藏
	public void TodayYesOrNoMenuJson(String json, ItemTodayMenuInfo info) {
		try {
			// Writes to falg, the favourite state, whereas the favourite and shopping-list results
			// below write to falgs.
			info.setFalg(new JSONObject(json).getString("yes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 菜谱收藏、购买清单的结果
	public void TodayMenuShouCangJson(String json, ItemTodayMenuInfo info) {
		try {
			JSONObject jsons = new JSONObject(json);
			info.setFalgs(jsons.getString("yes"));
			// optString yields an empty string when "integral_one" is absent, so only a missing
			// "yes" aborts this parse.
			info.setIntegral_one(jsons.optString("integral_one"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 菜谱加入购买清单的结果
	public void TodayMenuAddJson(String json, ItemTodayMenuInfo info) {
		// Add-to-list responses carry the same fields as favourite responses, so this delegates to
		// TodayMenuShouCangJson.
		TodayMenuShouCangJson(json, info);
	}

	// 菜谱移出购买清单的结果
	public void TodayMenuNoJson(String json, ItemTodayMenuInfo info) {
		try {
			// Removal reads only "yes" and leaves integral_one as it was.
			info.setFalgs(new JSONObject(json).getString("yes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
