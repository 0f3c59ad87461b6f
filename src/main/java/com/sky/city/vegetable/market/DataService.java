/*
 * Copies a slice of a list into a new list so that callers can page through market items or goods.
 */
package com.sky.city.vegetable.market;

import com.sky.city.shopping.cart.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页取数据
 */
public class DataService {

	public List<VegetableInfo> getData(int start, int end,
			List<VegetableInfo> list) {
		return getPage(start, end, list);
	}

	public List<Goods> getGoodsData(int start, int end, List<Goods> list) {
		return getPage(start, end, list);
	}

	/**
	 * 从start到end（或列表结尾）的新列表
	 */
	private <T> ArrayList<T> getPage(int start, int end, List<T> list) {
		ArrayList<T> page = new ArrayList<T>();
		// end is exclusive and clipped to the list size: start 20 and end 40 on 25 items give
		// items 20 to 24. A start past the end gives an empty page.
		for (int i = start; i < end && i < list.size(); i++) {
			page.add(list.get(i));
		}
		return page;
	}
}
