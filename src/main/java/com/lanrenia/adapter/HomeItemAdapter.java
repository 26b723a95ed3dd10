/*
 * Shows a grid of tiles, each a name over an icon, taken from two parallel arrays. The count comes
 * from names alone, so icons needs at least as many entries. If icons is shorter, drawing a tile
 * past its end throws ArrayIndexOutOfBoundsException. getItem returns the name at that position,
 * and tiles are reused through a ViewHolder tag.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.yan517.R;

/**
 * Enterprise function tiles: names[i] under the icon iconResIds[i].
 */
public class HomeItemAdapter extends BaseAdapter {

	private Context context;
	private String[] names;
	private int[] icons;

	public HomeItemAdapter(Context context, String[] names, int[] icons) {
		super();
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names != null ? names.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_item, null);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(names[position]);
		// icons[position] must be a drawable resource id. It is set on every bind, so a recycled
		// tile never keeps its earlier icon.
		holder.img_icon.setImageResource(icons[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView img_icon;
		TextView tv_name;
	}

}
