/*
 * Shows one line of text per row. The list is null until setData is called, so the count is 0
 * before then. setData keeps the caller's list and redraws. getItem returns the string at that
 * position, and the row id is the position.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.yan517.R;

import java.util.List;

/**
 * One line of text per row in the drop-down lists; callers read the choice from their own list.
 */
public class PopWindowArrayAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public PopWindowArrayAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_pop_text_item, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The recycled TextView gets the string at this position on every call, so a row never
		// keeps text from an earlier item.
		holder.tv_text.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_text;
	}

}
