/*
 * Lists the off-line payments of an order: the way of paying, the time, an optional remark and the
 * amount. The list is set once in the constructor and kept by reference. getView reuses rows
 * through a ViewHolder tag and, on each call, sets or hides every field.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.OffPayInfoEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Off-line payments of an order: way of paying, time, remark and amount.
 */
public class OffLineAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OffPayInfoEntity> list;

	public OffLineAdapter(Context context, ArrayList<OffPayInfoEntity> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_off_line_item, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OffPayInfoEntity item = list.get(position);
		// A null or empty pay type shows the fallback label "线下支付" instead of a blank.
		holder.tv_type.setText(TextUtils.isEmpty(item.getPayType()) ? "线下支付" : item.getPayType());
		// A time of 0 or less counts as missing and clears the field; any other value is read as
		// epoch milliseconds.
		if (item.getPayTime() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tv_time.setText(sdf.format(new Date(item.getPayTime())));
		} else {
			holder.tv_time.setText("");
		}
		// The remark is hidden when null or empty and set back to VISIBLE otherwise. A recycled
		// row may still be hidden from an earlier payment that had no remark.
		if (TextUtils.isEmpty(item.getRemark())) {
			holder.tv_remark.setVisibility(View.GONE);
		} else {
			holder.tv_remark.setVisibility(View.VISIBLE);
			holder.tv_remark.setText(item.getRemark());
		}
		holder.tv_price.setText("￥" + MyApp.getInstance().doubleTrans(item.getAmount()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_type, tv_time, tv_remark, tv_price;
	}

}
