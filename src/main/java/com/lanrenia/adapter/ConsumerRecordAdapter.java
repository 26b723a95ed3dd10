/*
 * Shows order records, one row per RecordEntity: order number, time, consumer, restaurant, two
 * amounts and a status label. The list stays null until setData stores it and calls
 * notifyDataSetChanged, so the row count is 0 before then. getView inflates a row once and keeps
 * its TextViews in a ViewHolder stored as the row's tag. On every call, for a new row or a
 * recycled one, it overwrites each field, so nothing from an earlier record remains.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.ConsumerRecordEntity.RecordEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Enterprise order records of a department or a member.
 */
public class ConsumerRecordAdapter extends BaseAdapter{

	Context context;
	private ArrayList<RecordEntity> recordList;

	public ConsumerRecordAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<RecordEntity> recordList) {
		this.recordList = recordList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recordList!=null ? recordList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// convertView is null only when the list has no recycled row to hand over; otherwise the
		// holder in its tag gives the same TextViews without another findViewById.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_consumer_record_item, null);
			viewHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RecordEntity item = recordList.get(position);

		viewHolder.tv_orderid.setText("订单号："+item.getOrderNo());
		// A time of 0 or less is treated as missing and shown as empty text, which also clears a
		// time left on a recycled row. The pattern has no year, so the same day in two years looks
		// alike.
		if(item.getComsumptionTime()>0){
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			viewHolder.tv_time.setText(sdf.format(new Date(item.getComsumptionTime())));
		}else{
			viewHolder.tv_time.setText("");
		}
		viewHolder.tv_contact.setText("消费人："+item.getUserName());
		viewHolder.tv_name.setText("商家名："+item.getRestaurantName());
		viewHolder.tv_price.setText("订单总额："+MyApp.getInstance().IntFormat(item.getConsumptionAmount())+"元");
		viewHolder.tv_limit.setText("企业额度："+MyApp.getInstance().IntFormat(item.getEnterpriseQuota())+"元");
		// Codes 0 to 6 each get a fixed label; any other value sets empty text, so a recycled row
		// never keeps the previous record's status.
		switch (item.getStatus()) {
		case 0:
			viewHolder.tv_status.setText("未处理");
			break;
		case 1:
			viewHolder.tv_status.setText("预订处理中");
			break;
		case 2:
			viewHolder.tv_status.setText("预订成功");
			break;
		case 3:
			viewHolder.tv_status.setText("预订失败");
			break;
		case 4:
			viewHolder.tv_status.setText("已取消");
			break;
		case 5:
			viewHolder.tv_status.setText("已完成");
			break;
		case 6:
			viewHolder.tv_status.setText("待确认");
			break;
		default:
			viewHolder.tv_status.setText("");
			break;
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_orderid,tv_time,tv_contact,tv_name,tv_price,tv_limit,tv_status;
	}

}
