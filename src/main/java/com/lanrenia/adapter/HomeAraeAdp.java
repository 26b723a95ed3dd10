/*
 * Lists AreaEntity names in single-line rows with one selectable position, drawn in one of two
 * styles chosen by the type passed to the constructor. setData replaces the list and setSelect
 * moves the highlight, and both force a redraw. getView then styles each row by comparing its
 * position with the stored selection.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.entity.AreaEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class HomeAraeAdp extends BaseAdapter {

	private Context context;
	/**
	 * A value of 1 marks the selected row by its background; any other value hides the row image
	 * and marks the selection by text color instead.
	 */
	private int type;
	private ArrayList<AreaEntity> list;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelect is called.
	 */
	private int select_position=-1;
	
	public HomeAraeAdp(Context context,int type) {
		super();
		this.context = context;
		this.type=type;
	}
	public void setSelect(final int position){
		this.select_position=position;
		this.notifyDataSetChanged();
	}
	public void setData(ArrayList<AreaEntity> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.layout_lv_item_arae, null);
			holder.rel_lv_arae=(RelativeLayout) convertView.findViewById(R.id.rel_lv_arae);
			holder.tv_lv_arae=(TextView) convertView.findViewById(R.id.tv_lv_arae);
			holder.img_lv_arae=(ImageView) convertView.findViewById(R.id.img_lv_arae);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		AreaEntity bean = list.get(position);
		holder.tv_lv_arae.setText(bean.getName());
		// Both branches set the selected and the unselected look on every bind, so a recycled row
		// never keeps the highlight of the row it showed before.
		if(type==1){
			if(position==this.select_position){
				holder.rel_lv_arae.setBackgroundColor(context.getResources().getColor(R.color.color_background));
			}else{
				holder.rel_lv_arae.setBackgroundColor(context.getResources().getColor(R.color.white_background));
			}
		}else{
			// In this style the image is hidden and the background is fixed, which leaves text
			// color as the only selection cue.
			holder.img_lv_arae.setVisibility(View.GONE);
			holder.rel_lv_arae.setBackgroundColor(context.getResources().getColor(R.color.color_background));
			if(position==this.select_position){
				holder.tv_lv_arae.setTextColor(context.getResources().getColor(R.color.color_red));
			}else{
				holder.tv_lv_arae.setTextColor(context.getResources().getColor(R.color.str_color_gray_h));
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_lv_arae;
		ImageView img_lv_arae;
		RelativeLayout rel_lv_arae;
	}

}
