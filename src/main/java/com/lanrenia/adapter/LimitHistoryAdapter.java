/*
 * Shows a history of quota applications, one row per QuotaApplyEntity, in the member-history item
 * layout. setData replaces the list and redraws. getView labels the requested amount as either an
 * applied or an added quota, depending on the type fixed at construction. It shows the replied
 * amount only when that amount is nonzero, formats the audit time, and maps the numeric apply
 * status to a text.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.MemberDetailEntity.QuotaApplyEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LimitHistoryAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<QuotaApplyEntity> QuotaApplyList;//申请记录列表
	private int type;//0:申请额度，1:追加额度

	public LimitHistoryAdapter(Context context,  int type) {
		super();
		this.context = context;
		this.type = type;
	}

	public void setData(ArrayList<QuotaApplyEntity> QuotaApplyList) {
		this.QuotaApplyList = QuotaApplyList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return QuotaApplyList!=null ? QuotaApplyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_history_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		QuotaApplyEntity item = QuotaApplyList.get(position);
		// Type 0 shows the apply label; any other value falls through to the add-quota label.
		if(type==0){
			viewHolder.tv_title.setText("申请额度：￥"+MyApp.getInstance().IntFormat(item.getApplyAmount()));
		}else{
			viewHolder.tv_title.setText("追加额度：￥"+MyApp.getInstance().IntFormat(item.getApplyAmount()));
		}
		// A zero reply amount hides the line. Otherwise VISIBLE is set again, because a recycled
		// row may have been hidden earlier.
		if(item.getReplyAmount()==0){
			viewHolder.tv_reply.setVisibility(View.GONE);
		}else{
			viewHolder.tv_reply.setVisibility(View.VISIBLE);
			viewHolder.tv_reply.setText("批复金额："+MyApp.getInstance().IntFormat(item.getReplyAmount()));
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// The audit time is read as epoch milliseconds and shown as month-day hour:minute.
		viewHolder.tv_time.setText(sdf.format(new Date(item.getAuditTime())));

		// Codes 0 and 1 share the pending text, 2 and 4 share the agreed text, and 3 shows
		// refused.
		switch (item.getApplyStatus()) {
		case 0:
		case 1:
			viewHolder.tv_status.setText("待审核");
			break;
		case 2:
		case 4:
			viewHolder.tv_status.setText("已同意");
			break;
		case 3:
			viewHolder.tv_status.setText("已拒绝");
			break;
		}

		return convertView;
	}


	class ViewHolder{
		TextView tv_title,tv_reply,tv_time,tv_status;
	}


}
