/*
 * Lists messages with a title, a time and the text. The list starts null, so the count is 0 until
 * setData stores a list and calls notifyDataSetChanged. The adapter keeps that list itself, not a
 * copy. getView reuses rows through a ViewHolder tag and rewrites all three fields on each call.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.MessageEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * System messages: title, time and text.
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageEntity> messageList;

	public MessageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(ArrayList<MessageEntity> messageList) {
		this.messageList = messageList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList != null ? messageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_message_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageEntity item = messageList.get(position);
		holder.tv_title.setText(item.getTitle());
		// A time of 0 or less is treated as missing and shown as empty text, which also keeps a
		// recycled row from showing the previous message's time. Any other value is read as epoch
		// milliseconds and formatted in the default time zone.
		if (item.getTime() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tv_time.setText(sdf.format(new Date(item.getTime())));
		} else {
			holder.tv_time.setText("");
		}
		holder.tv_content.setText(item.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_content;
	}

}
