/*
 * Lists CuisinesListEntity names as selectable rows in the same area-row layout, with the row
 * image hidden. The list can come from the constructor or later from setData. setSelect stores one
 * highlighted position. getView paints that row with color_background and every other row with
 * white_background, so a recycled row always drops an old highlight.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.entity.CuisinesListEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class HomeCuisinesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CuisinesListEntity> list;
	private int select_position=-1;
	
	/**
	 * The list may be null here; getCount then reports zero rows and getView is not called.
	 */
	public HomeCuisinesAdapter(Context context,ArrayList<CuisinesListEntity> list) {
		super();
		this.list=list;
		this.context = context;
	}
	public void setSelect(final int position){
		this.select_position=position;
		this.notifyDataSetChanged();
	}
	/**
	 * A null argument leaves the current list in place and skips the redraw.
	 */
	public void setData(ArrayList<CuisinesListEntity> list){
		if(list!=null){
			this.list=list;
			this.notifyDataSetChanged();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.layout_lv_item_arae, null);
			holder.rel_lv_arae=(RelativeLayout) convertView.findViewById(R.id.rel_lv_arae);
			holder.tv_lv_arae=(TextView) convertView.findViewById(R.id.tv_lv_arae);
			holder.img_lv_arae=(ImageView) convertView.findViewById(R.id.img_lv_arae);
			// Set only at inflation, because no bind makes the image visible again.
			holder.img_lv_arae.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CuisinesListEntity bean = list.get(position);
		holder.tv_lv_arae.setText(bean.getName());
		// select_position stays -1 until setSelect is called, which matches no row.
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
