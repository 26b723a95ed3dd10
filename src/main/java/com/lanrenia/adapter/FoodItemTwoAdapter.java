/*
 * Lists the cart's dishes in the same row layout as an order's dish lines: name, count after an
 * "x" and price after a "￥". Unlike the order version, the count is shown as stored. The price
 * goes through setFormat and then doubleTrans, with no Double.parseDouble step. The list is kept
 * by reference from the constructor, and getView reuses rows through a ViewHolder tag.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CuisineCategoryEntity.CuisinesEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

/**
 * Dishes in the cart on the booking summary: name, count and unit price.
 */
public class FoodItemTwoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CuisinesEntity> list;

	public FoodItemTwoAdapter(Context context, ArrayList<CuisinesEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Shares layout_food_item and its tv_name, tv_num and tv_price ids with
			// FoodItemAdapter, so a change to that layout affects both lists.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_food_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CuisinesEntity item = list.get(position);
		holder.tv_name.setText(item.getName());
		holder.tv_num.setText("x" + item.getProductNum());
		holder.tv_price.setText("￥" + MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(item.getPrice())));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_num, tv_price;
	}

}
