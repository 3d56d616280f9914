/*
 * Shows hot cities in a grid: each cell's root view is itself a TextView, and conver writes the
 * item's city name straight into it.
 */
package com.valsazo.iart.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valsazo.iart.R;
import com.valsazo.iart.network.bean.CityInfo;

import java.util.List;

/**
 * 热门城市列表
 */
public class CityHotGridAdapter extends CommonAdapter<CityInfo> {

	public CityHotGridAdapter(Context context, List<CityInfo> data) {
		super(context, data, R.layout.view_item_city_hot);
	}

	/**
	 * The cast assumes the root of view_item_city_hot is a TextView.
	 */
	@Override
	public void conver(ViewHolder holder, CityInfo item, int position) {
		((TextView)holder.getConvertView()).setText(item.city_name);
	}

}
