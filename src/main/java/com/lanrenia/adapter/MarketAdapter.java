/*
 * Lists marketing activities from a MarketingEntity list passed to the constructor. There is no
 * setter, so the adapter shows that same list object for its whole lifetime. Each row shows the
 * activity name, a "new" badge on the first row only, a validity period built from the start and
 * end times, and the description.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.MarketingEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MarketAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<MarketingEntity> list;
	public MarketAdapter(Context context,ArrayList<MarketingEntity> list) {
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_market_item, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_new=(TextView) convertView.findViewById(R.id.tv_new);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_rules=(TextView) convertView.findViewById(R.id.tv_rules);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MarketingEntity item = list.get(position);
		holder.tv_name.setText("活动名称："+item.getName());
		// Rows other than the first get an empty badge, so a recycled first row does not carry its
		// badge elsewhere.
		if(position==0){
			holder.tv_new.setText("新");
		}else{
			holder.tv_new.setText("");
		}
		/**
		 * 格式为
		 * 优惠时间：yyyy-MM-dd至yyyy-MM-dd
		 * 优惠时间：yyyy-MM-dd之后起
		 * 优惠时间：即日起至yyyy-MM-dd
		 * 优惠时间：无期限
		 */
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		long start = item.getStartDate();
		long end = item.getEndDate();
		// Both dates are formatted up front, even when zero; the branches below decide which of
		// them are used.
		String startTime = sdf.format(new Date(start));
		String endTime = sdf.format(new Date(end));
		// A time of zero means that end of the period is open, and the four branches cover every
		// zero/nonzero pair. For example, a zero start with a set end gives the from-today form
		// ending at the formatted end date.
		if(start !=0 && end !=0){

			holder.tv_time.setText("优惠时间："+startTime+"至"+endTime);
		}else if(start !=0 && end ==0){
			holder.tv_time.setText("优惠时间："+startTime+"之后起");
		}else if(start ==0 && end !=0){
			holder.tv_time.setText("优惠时间：即日起至"+endTime);
		}else if(start ==0 && end ==0){
			holder.tv_time.setText("优惠时间：无期限");
		}
		holder.tv_rules.setText(item.getDescription());
		return convertView;
	}
	class ViewHolder{
		TextView tv_name,tv_new,tv_time,tv_rules;
	}

}
