/*
 * Checks DataService.getData paging on a 14-item list: the 12 to 24 page holds only the last two
 * items, starting at v12, and a page starting past the end is empty.
 */
package com.sky.city.vegetable.market;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataServiceTest {

	// the paging at the list's end
	@Test
	public void pageStopsAtTheListsEnd() {
		List<VegetableInfo> list = new ArrayList<>();
		for (int i = 0; i < 14; i++) {
			VegetableInfo info = new VegetableInfo();
			info.setName("v" + i);
			list.add(info);
		}
		List<VegetableInfo> page = new DataService().getData(12, 24, list);
		assertEquals(2, page.size());
		assertEquals("v12", page.get(0).getName());
		assertEquals(0, new DataService().getData(24, 36, list).size());
	}
}
