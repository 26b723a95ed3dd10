/*
 * Shows a plain string array as selectable rows in the shared area-row layout, with the row image
 * hidden. setData installs a new array and setSelect moves the highlight, and each is followed by
 * a redraw. getView paints the selected position with the color_background resource and all other
 * rows with white_background.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.yan517.R;

public class HomeComAdapter extends BaseAdapter {

	private Context context;
	private String list[];
	private int select_position=-1;
	
	public HomeComAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setSelect(final int position){
		this.select_position=position;
		this.notifyDataSetChanged();
	}
	/**
	 * A null array is ignored, so the previous entries stay on screen instead of the list being
	 * emptied.
	 */
	public void setData(String list[]){
		if(list!=null){
			this.list=list;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return list!=null?list.length:0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list[position]:null;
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
			convertView=View.inflate(context, R.layout.layout_lv_item_arae, null);
			holder.rel_lv_arae=(RelativeLayout) convertView.findViewById(R.id.rel_lv_arae);
			holder.tv_lv_arae=(TextView) convertView.findViewById(R.id.tv_lv_arae);
			holder.img_lv_arae=(ImageView) convertView.findViewById(R.id.img_lv_arae);
			// Hidden once at inflation; no bind shows it again, so recycled rows keep it hidden.
			holder.img_lv_arae.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		String bean = list[position];
		holder.tv_lv_arae.setText(bean);
		// select_position starts at -1, so no row is highlighted until setSelect runs.
		if(position==this.select_position){
			holder.rel_lv_arae.setBackgroundColor(context.getResources().getColor(R.color.color_background));
		}else{
			holder.rel_lv_arae.setBackgroundColor(context.getResources().getColor(R.color.white_background));
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_lv_arae;
		ImageView img_lv_arae;
		RelativeLayout rel_lv_arae;
	}

}
