/*
 * Checks the reply parsers on hand-written JSON strings. List replies carry a "size" and items
 * keyed "0", "1" and so on, while status replies carry a "yes" key. Each test feeds one reply and
 * checks the beans that come back or are filled. Unparsable text must give an empty list rather
 * than an exception.
 */
package com.sky.city.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sky.city.bottom.menu.CityInfo;
import com.sky.city.today.menu.TodayMenuInfos;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.vegetable.market.VegetableInfo;
import com.sky.city.vegetable.market.VegetableItemInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The readers of the server's replies (org.json needs the Android runtime). */
@RunWith(RobolectricTestRunner.class)
public class ParserDatasTest {

	/**
	 * Created anew for each test, as JUnit builds a new test instance for every test method.
	 */
	private final ParserDatas parser = new ParserDatas(RuntimeEnvironment.getApplication());

	@Test
	public void listReplyReadsEachItemAndBadReplyGivesEmptyList() {
		// The reply sends size "2" as a string, with items under "0" and "1". The list must come
		// back in that order, with NAME, pic and price in each bean.
		List<VegetableInfo> l = parser.VegetablesJson("{\"size\":\"2\","
				+ "\"0\":{\"NAME\":\"西红柿\",\"pic\":\"a.png\",\"price\":\"3.5\"},"
				+ "\"1\":{\"NAME\":\"黄瓜\",\"pic\":\"b.png\",\"price\":\"2\"}}");
		assertEquals(2, l.size());
		assertEquals("西红柿", l.get(0).getName());
		assertEquals("a.png", l.get(0).getPic());
		assertEquals("3.5", l.get(0).getPrice());
		assertEquals("黄瓜", l.get(1).getName());
		// Both empty text and non-JSON must give an empty list, neither null nor an exception.
		assertTrue(parser.VegetablesJson("").isEmpty());
		assertTrue(parser.VegetablesJson("<html>").isEmpty());
	}

	@Test
	public void groupListReadsNumberTimesAndPeople() {
		// time and sys_time are sent as numbers, unlike the other fields, and must land unchanged
		// in the long fields.
		List<VegetableInfo> l = parser.getMyGroupData("{\"size\":\"1\",\"0\":{\"NAME\":\"牛肉\","
				+ "\"pic\":\"m.png\",\"price\":\"30\",\"group\":\"123456\",\"time\":2000,"
				+ "\"sys_time\":1000,\"people\":\"2\"}}");
		assertEquals(1, l.size());
		assertEquals("牛肉", l.get(0).getName());
		assertEquals("123456", l.get(0).getGroupNumber());
		assertEquals(2000L, l.get(0).getGroupOutTime());
		assertEquals(1000L, l.get(0).getNowTime());
		assertEquals("2", l.get(0).getNowPersonNumber());
	}

	@Test
	public void cityReplyListsCities() {
		// A "yes" of "no" still yields the cities here, unlike the card reply below, where it
		// gives null.
		List<CityInfo> l = parser.cityJson("{\"yes\":\"no\",\"size\":\"2\","
				+ "\"0\":{\"city\":\"西安市\"},\"1\":{\"city\":\"北京市\"}}");
		assertEquals(2, l.size());
		assertEquals("北京市", l.get(1).getCity());
	}

	@Test
	public void cardReplyGivesDaoFuOrNull() {
		// An "ok" card reply gives a bean holding the daofu text; a "no" reply gives null, so
		// callers must check for null.
		assertEquals("到付卡", parser.getPersonVipCartInfoParse(
				"{\"yes\":\"ok\",\"daofu\":\"到付卡\"}").getDaoFu());
		assertNull(parser.getPersonVipCartInfoParse("{\"yes\":\"no\"}"));
	}

	@Test
	public void recipeReplyChecksIngredientsSoldHere() {
		// The top-level photo and practice are copied into every item, as item 1 shows. flag "1"
		// marks an ingredient as checked and "0" as unchecked.
		List<TodayMenuInfos> l = parser.TodayMenuItemJson("{\"habitus\":\"h\",\"menuphoto\":\"p.png\","
				+ "\"practice\":\"炒\",\"size\":\"2\",\"0\":{\"NAME\":\"西红柿\",\"flag\":\"1\"},"
				+ "\"1\":{\"NAME\":\"葱花\",\"flag\":\"0\"}}");
		assertEquals(2, l.size());
		assertEquals("西红柿", l.get(0).getMenuName());
		assertTrue(l.get(0).getIsChecked());
		assertFalse(l.get(1).getIsChecked());
		assertEquals("p.png", l.get(1).getMenuphoto());
		assertEquals("炒", l.get(1).getPractice());
	}

	@Test
	public void statusRepliesSetFlags() {
		VegetableItemInfo goods = new VegetableItemInfo();
		// Status replies write into the bean passed in instead of returning one, and the "yes"
		// value is copied to falgs as is.
		parser.VegetableShouCangJson("{\"yes\":\"21\"}", goods);
		assertEquals("21", goods.getFalgs());
		ItemTodayMenuInfo recipe = new ItemTodayMenuInfo();
		// integral_one is copied into its own field, separately from the status.
		parser.TodayMenuShouCangJson("{\"yes\":\"ok\",\"integral_one\":\"yes\"}", recipe);
		assertEquals("ok", recipe.getFalgs());
		assertEquals("yes", recipe.getIntegral_one());
	}
}
