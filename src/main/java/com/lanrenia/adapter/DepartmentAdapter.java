/*
 * Lists departments with their name, total limit and available amount. Taps on a row's modify text
 * are reported by position to the ModifyClick listener. The list starts unset, so the adapter
 * shows no rows until setData supplies one and triggers a redraw. A row is inflated only when no
 * recycled view is passed, with its views cached in a ViewHolder tag. Every field and the click
 * handler are rebound on each getView call.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class DepartmentAdapter extends BaseAdapter {

	/**
	 * Kept to build a LayoutInflater each time a new row is inflated.
	 */
	Context context;
	private ArrayList<DepartmentEntity> departmentLists;
	private ModifyClick listener;

	public DepartmentAdapter(Context context, ModifyClick listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(ArrayList<DepartmentEntity> departmentLists) {
		this.departmentLists = departmentLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return departmentLists != null ? departmentLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_department_item, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_current = (TextView) convertView
					.findViewById(R.id.tv_current);
			viewHolder.tv_available = (TextView) convertView
					.findViewById(R.id.tv_available);
			viewHolder.tv_modify = (TextView) convertView
					.findViewById(R.id.tv_modify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DepartmentEntity item = departmentLists.get(position);
		viewHolder.tv_title.setText(item.getName());
		// Both amounts go through MyApp.getInstance().setFormat and then MyApp.doubleTrans before
		// the label and currency sign are prefixed.
		viewHolder.tv_current.setText("当前总额度：￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(item.getLimitAmount())));
		viewHolder.tv_available.setText("可用额度：￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(item.getAvailableAmount())));
		viewHolder.tv_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the position captured when this row was last bound.
				listener.modifyClick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_current, tv_available, tv_modify;
	}

	public interface ModifyClick {
		void modifyClick(int position);
	}

}
