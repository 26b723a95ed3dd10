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

/**
 * A member's quota applications, in the same rows as LimitHistoryAdapter.
 */
public class MemberHistoryAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<QuotaApplyEntity> QuotaApplyList;

	public MemberHistoryAdapter(Context context, ArrayList<QuotaApplyEntity> QuotaApplyList) {
		super();
		this.context = context;
		this.QuotaApplyList = QuotaApplyList;
	}

	@Override
	public int getCount() {
		return QuotaApplyList!=null ? QuotaApplyList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return QuotaApplyList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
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
		viewHolder.tv_title.setText("申请额度：￥"+MyApp.getInstance().IntFormat(item.getApplyAmount()));
		if(item.getReplyAmount()==0){
			viewHolder.tv_reply.setVisibility(View.GONE);
		}else{
			viewHolder.tv_reply.setVisibility(View.VISIBLE);
			viewHolder.tv_reply.setText("批复金额："+MyApp.getInstance().IntFormat(item.getReplyAmount()));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		viewHolder.tv_time.setText(sdf.format(new Date(item.getAuditTime())));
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
