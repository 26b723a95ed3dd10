/*
 * Binds cart dishes to list rows. setData keeps the caller's list by reference and triggers a
 * redraw, and getView fills each recycled row from that list. The add and cut buttons only report
 * the row position to OnShopCarListener. Quantities are never changed here, so the listener's
 * owner must change that same list, or pass a new one to setData, before a change can show.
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
 * Cart lines with +/- buttons; the listener changes the list and redraws.
 */
public class ShopCarAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; it stays null until setData is called, and then getCount
	 * reports zero rows.
	 */
	private ArrayList<CuisinesEntity> list;
	private OnShopCarListener listener;

	public ShopCarAdapter(Context context, OnShopCarListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	public void setData(ArrayList<CuisinesEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no view to recycle, and its views are cached in a
		// ViewHolder tag. A recycled row reuses its holder and is fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_shop_car_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_cut = (TextView) convertView.findViewById(R.id.tv_cut);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CuisinesEntity item = list.get(position);
		holder.tv_name.setText(item.getName());
		// The price is rounded to two decimals and shown without a trailing .0 when whole: 12.0
		// shows as ￥12, and 8.456 becomes 845.6 cents, rounds to 846 and shows as ￥8.46.
		holder.tv_price.setText("￥" + MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(item.getPrice())));
		holder.tv_num.setText("" + item.getProductNum());
		// Both click listeners are set again on every bind, because a recycled row may now show a
		// different position; each one captures this call's final position.
		holder.tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ShopCarAddClick(position);
			}
		});
		holder.tv_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ShopCarCutClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_price, tv_cut, tv_num, tv_add;
	}

	/**
	 * Both callbacks get an index into the list last passed to setData.
	 */
	public interface OnShopCarListener {
		void ShopCarAddClick(int position);

		void ShopCarCutClick(int position);
	}

}
