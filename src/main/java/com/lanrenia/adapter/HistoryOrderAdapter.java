/*
 * Feeds a list view with order rows. setData swaps in an OrderDetailEntity list and redraws,
 * getCount reports its size, and getView fills one row per order. Each row is inflated once, and
 * its text views are cached in a ViewHolder kept in the view's tag, so later binds only rewrite
 * text, visibility and spans. Order number, consumer, diner count and restaurant are plain
 * labelled text, and both amounts pass through MyApp's IntFormat. The consumption time and a
 * two-colour status line are derived per order.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryOrderAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows and to read the gray color resource in getView.
	 */
	Context context;
	private ArrayList<OrderDetailEntity> orderList;

	public HistoryOrderAdapter(Context context) {
		super();
		this.context = context;

	}


	/**
	 * Keeps the given list object itself and triggers a redraw; passing null empties the list view
	 * through getCount.
	 */
	public void setData(ArrayList<OrderDetailEntity> orderList) {
		this.orderList = orderList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList!=null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its holder in the tag, so the view lookups run only when
		// a new row is inflated.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_hisroty_order_item, null);
			viewHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderDetailEntity item = orderList.get(position);
	
		viewHolder.tv_orderid.setText("订单号："+item.getOrderNo());
		viewHolder.tv_contact.setText("消费人："+item.getUserName());
		viewHolder.tv_num.setText("用餐人数："+item.getNumCustomer());
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// The time is read as epoch milliseconds and shown as month-day hour:minute. Zero or below
		// hides the field, and VISIBLE is set again because a recycled row may have been hidden by
		// an earlier order.
		if(item.getComsumptionTime()>0){
			String date = sdf.format(new Date(item.getComsumptionTime()));
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(date);
		}else{
			viewHolder.tv_time.setVisibility(View.GONE);
		}
		viewHolder.tv_name.setText("商家名："+ item.getRestaurantName());
		viewHolder.tv_price.setText("订单总额："+ MyApp.getInstance().IntFormat(item.getConsumptionAmount())+"元");
		viewHolder.tv_limit.setText("企业额度："+ MyApp.getInstance().IntFormat(item.getEnterpriseQuota())+"元");
		
		ForegroundColorSpan span  = null;
		ForegroundColorSpan redSpan  = null;
		SpannableStringBuilder ss = null;
		// Each status code picks a text that begins with the same five-character label, and the
		// spans below rely on that prefix.
		switch (item.getStatus()) {

		case 0:// 待预订
			ss = new SpannableStringBuilder("订单状态：未处理");
			break;
		case 1:// 申请中
			ss = new SpannableStringBuilder("订单状态：预订处理中");
			break;
		case 2:// 预约成功
			ss = new SpannableStringBuilder("订单状态：预订成功");
			break;
		case 3:// 预约失败
			ss = new SpannableStringBuilder("订单状态：预订失败");
			break;
		case 4:// 已取消
			ss = new SpannableStringBuilder("订单状态：已取消");
			break;
		case 5:// 已完成
			ss = new SpannableStringBuilder("订单状态：已完成");
			break;
		}
		redSpan  = new ForegroundColorSpan(Color.RED);
		span = new ForegroundColorSpan(context.getResources().getColor(R.color.str_color_gray_h));
		// Gray covers the label and red covers the status word. For code 4 the text is eight
		// characters long, so gray spans 0 to 5 and red spans 5 to 8.
		ss.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(redSpan, 5, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.tv_status.setText(ss);
		
		
		return convertView;
	}

	
	class ViewHolder{
		TextView tv_orderid,tv_name,tv_contact,tv_num,tv_status,tv_time,tv_price,tv_limit;
	}


}
