/*
 * Shows hobbies as tiles and colours each one as chosen or not. type is fixed at construction:
 * with 0 every tile gets the chosen colours, and with any other value only entries whose isCheck()
 * is true do. setData swaps in a new list and redraws. The checked flag lives on each HobbyEntity,
 * so changing it and then calling notifyDataSetChanged is enough to recolour a tile.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.PersonDataEntity.HobbyEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

/**
 * Hobby grid. type 0: the user's own hobbies, all shown as chosen; type 1: all hobbies, the
 * checked ones shown as chosen.
 */
public class HobbyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HobbyEntity> hobbyList;
	private int type;

	public HobbyAdapter(Context context, ArrayList<HobbyEntity> hobbyList, int type) {
		super();
		this.context = context;
		this.hobbyList = hobbyList;
		this.type = type;
	}

	public void setData(ArrayList<HobbyEntity> hobbyList) {
		this.hobbyList = hobbyList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hobbyList != null ? hobbyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hobbyList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_hobby_item, null);
			holder.tv_hobby = (TextView) convertView.findViewById(R.id.tv_hobby);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HobbyEntity item = hobbyList.get(position);
		holder.tv_hobby.setText(item.getName());
		// Both branches set the background and the text colour, so a recycled tile is repainted
		// whichever hobby it now shows. For example, with type 1, a tile reused from a checked
		// entry for an unchecked one turns from color_red to color_background.
		if (type == 0 || item.isCheck()) {
			holder.tv_hobby.setBackgroundColor(context.getResources().getColor(R.color.color_red));
			holder.tv_hobby.setTextColor(context.getResources().getColor(R.color.white_background));
		} else {
			holder.tv_hobby.setBackgroundColor(context.getResources().getColor(R.color.color_background));
			holder.tv_hobby.setTextColor(context.getResources().getColor(R.color.str_color_gray_h));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_hobby;
	}

}
