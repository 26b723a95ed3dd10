/*
 * Lists a restaurant's private rooms with type, name, capacity and devices, plus a "查看" button on
 * each row. The constructor supplies the room list and a LookOnClickListener, and the adapter
 * keeps both for its whole life. Every row's button makes the same LoocClick call with no
 * argument. getView reuses rows through a ViewHolder tag and sets or hides each field on every
 * bind.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.RestaurantRoomsEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

/**
 * Private rooms of a restaurant; "查看" on a row calls LoocClick (the room photos).
 */
public class RoomAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RestaurantRoomsEntity> roomList;
	private LookOnClickListener listener;

	public RoomAdapter(Context context, ArrayList<RestaurantRoomsEntity> roomList, LookOnClickListener listener) {
		super();
		this.context = context;
		this.roomList = roomList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return roomList != null ? roomList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return roomList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_room_item, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_devices = (TextView) convertView.findViewById(R.id.tv_devices);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			// The click listener is attached only when a row is first inflated. LoocClick takes no
			// row data, so a recycled row needs no new listener.
			holder.tv_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.LoocClick();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RestaurantRoomsEntity item = roomList.get(position);
		holder.tv_type.setText(item.getRoomType());
		// toString() is reached only when the room name is not null; a null name shows as empty
		// text.
		holder.tv_name.setText(item.getRoomName() != null ? item.getRoomName().toString() : "");
		holder.tv_size.setText("可容纳" + item.getRoomSize() + "人");
		// Null or empty devices hide the field. The other branch sets VISIBLE again, since a
		// recycled row may come from a room that hid it.
		if (TextUtils.isEmpty(item.getDevices())) {
			holder.tv_devices.setVisibility(View.GONE);
		} else {
			holder.tv_devices.setVisibility(View.VISIBLE);
			holder.tv_devices.setText("设施：" + item.getDevices());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_type, tv_name, tv_size, tv_devices, tv_look;
	}

	/**
	 * Callback for the "查看" button of any row; it runs on the UI thread, from that button's click
	 * handler.
	 */
	public interface LookOnClickListener {
		void LoocClick();
	}

}
