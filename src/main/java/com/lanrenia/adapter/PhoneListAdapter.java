/*
 * Lists contacts, each with a name and a number, read from the public fields name and phoneNum of
 * each ContactBean. The constructor takes the list before the context. The list is kept by
 * reference with no setData, so a caller that changes it must call notifyDataSetChanged itself.
 * Rows are reused through a ViewHolder tag.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.ContactBean;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

/**
 * Contacts from the phone book: name and number.
 */
public class PhoneListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContactBean> list;

	public PhoneListAdapter(ArrayList<ContactBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_phone_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean item = list.get(position);
		// A null field shows as empty text, since TextView.setText turns a null CharSequence into
		// an empty one.
		holder.tv_name.setText(item.name);
		holder.tv_phone.setText(item.phoneNum);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_phone;
	}

}
