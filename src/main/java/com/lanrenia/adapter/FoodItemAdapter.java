/*
 * Lists the dish lines of one order, showing the name, the count after an "x" and the unit price
 * after a "￥". The constructor takes the list and keeps it by reference, with no setData. A caller
 * that changes that list must call notifyDataSetChanged. getView reuses recycled rows through a
 * ViewHolder tag and rewrites all three fields each time.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.OrderDetailEntity.OrderItemsEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

/**
 * Dish lines of an order: name, count and unit price.
 */
public class FoodItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderItemsEntity> list;

	public FoodItemAdapter(Context context, ArrayList<OrderItemsEntity> list) {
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
			// Because the parent passed here is null, the root element's layout_ attributes are
			// not applied, and the list gives the row default layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_food_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemsEntity item = list.get(position);
		holder.tv_name.setText(item.getCuisineName());
		holder.tv_num.setText("x" + MyApp.getInstance().doubleTrans(item.getNum()));
		// price is text; the order screens parse it the same way.
		holder.tv_price.setText("￥" + MyApp.getInstance().doubleTrans(Double.parseDouble(item.getPrice())));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_num, tv_price;
	}

}
