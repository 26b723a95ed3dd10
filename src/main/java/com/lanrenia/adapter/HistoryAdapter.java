/*
 * Lists a user's orders with date, order number, restaurant, contact, party size, dining time,
 * total price and a status label, plus delete and evaluate actions. The list comes from the
 * constructor and can be replaced by setData, which triggers a redraw. Each getView reuses a row's
 * cached ViewHolder and writes every field. It maps the numeric status to a label and shows the
 * evaluate button only for a completed order not yet evaluated. Both actions are reported by
 * position through the OnClick listener.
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
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<OrderDetailEntity> list;
	private OnClick listener;
	
	public HistoryAdapter(Context context,OnClick listener,ArrayList<OrderDetailEntity> list){
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.list = list;
	}
	
	public void setData(ArrayList<OrderDetailEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_history_item, null);
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_orderid = (TextView)convertView.findViewById(R.id.tv_orderid);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_contact = (TextView)convertView.findViewById(R.id.tv_contact);
			holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			holder.tv_all = (TextView)convertView.findViewById(R.id.tv_all);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			holder.tv_dining = (TextView)convertView.findViewById(R.id.tv_dining);
			holder.tv_evaluate = (TextView)convertView.findViewById(R.id.tv_evaluate);
			holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetailEntity item = list.get(position);
		//时间转换
		if(!TextUtils.isEmpty(""+item.getCreateTime())){
			holder.tv_date.setText(MyApp.getInstance().ConversionTime(item.getCreateTime()));
		}
		holder.tv_orderid.setText("订单号："+item.getOrderNo());
		holder.tv_name.setText(item.getRestaurantName());
		holder.tv_contact.setText(item.getUserName()+" "+item.getPhone());
		holder.tv_num.setText(item.getNumCustomer()+"人");
		if(!TextUtils.isEmpty(""+item.getDiningTime())){
			holder.tv_dining.setText(MyApp.getInstance().ConversionTime(item.getDiningTime()));
		}
		// The total is formatted by MyApp.doubleTrans and followed by the currency unit.
		holder.tv_all.setText(MyApp.doubleTrans(item.getTotalPrice())+"元");
		// Reset before the switch so a row reused from a completed order that is not yet evaluated
		// does not keep the evaluate button.
		holder.tv_evaluate.setVisibility(View.GONE);
		int status = item.getStatus();
		// Only case 5 shows the evaluate button and sets its text.
		switch (status) {
		// Statuses 0 to 5 map to fixed labels. Any other value leaves the label from the row's
		// previous use.
		case 0:
			holder.tv_status.setText("未处理");
			break;
		case 1:
			holder.tv_status.setText("预订处理中");
			break;
		case 2:
			holder.tv_status.setText("预订成功");
			break;
		case 3:
			holder.tv_status.setText("预订失败");
			holder.tv_evaluate.setVisibility(View.GONE);
			break;
			case 4:
				holder.tv_status.setText("已取消");
				holder.tv_evaluate.setVisibility(View.GONE);
			break;
		case 5:
			holder.tv_status.setText("已完成");
			// Only 0 counts as not evaluated. Any other value hides the button.
			int isEvaluate = item.getIsEvaluate();
			//0未评论，1为已评论
			if(isEvaluate == 0){
				holder.tv_evaluate.setVisibility(View.VISIBLE);
				holder.tv_evaluate.setText("评价");
			}else{
				holder.tv_evaluate.setVisibility(View.GONE);
				// This sets text on a hidden view, so the text is not displayed while the view
				// stays hidden.
				holder.tv_evaluate.setText("已评价");
			}
			break;
		default:
			break;
		}
		// Delete is offered for every status and passes the position captured at this bind.
		holder.tv_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onDeleteOrder(position);
			}
			
		});
		// The handler is bound whether or not the button is visible. Taps only arrive while it is
		// shown, that is for a completed order not yet evaluated.
		holder.tv_evaluate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onEvaluate(position);
			}
			
		});
		return convertView;
	}


	class ViewHolder {
		TextView tv_date,tv_orderid,tv_name,tv_contact,tv_num,tv_all,tv_status,tv_dining,tv_evaluate,tv_delete;
	}
	
	public interface OnClick{
		void onDeleteOrder(int postion);//删除订单
		void onEvaluate(int postion);//评价
	}
}
