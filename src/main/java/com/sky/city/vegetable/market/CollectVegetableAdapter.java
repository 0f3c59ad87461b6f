/*
 * Reuses the market grid cell to show collected goods. Count, items and views all come from the
 * goods list, and each cell shows the image and name, with the price hidden by passing null.
 */
package com.sky.city.vegetable.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sky.city.shopping.cart.Goods;

import java.util.List;

/**
 * 收藏的商品格子
 */
public class CollectVegetableAdapter extends VegetableAdapter {

	private List<Goods> goods;

	public CollectVegetableAdapter(Context context, List<Goods> goods, int width) {
		// The parent's list is null here, so getCount, getItem and getView must stay overridden.
		super(context, null, width);
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods good = goods.get(position);
		return getCell(convertView, good.getImage(), good.getName(), null);
	}
}
