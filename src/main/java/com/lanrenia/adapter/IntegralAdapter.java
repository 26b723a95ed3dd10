/*
 * Lists point changes with the reason, the time, the signed change and the balance after it. The
 * list comes from the constructor and can be replaced through setData, which redraws. getView
 * reuses rows through a ViewHolder tag and sets all four TextViews on each call.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.IntegerEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Points history: what changed the points, when, by how much, and the balance after it.
 */
public class IntegralAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IntegerEntity> integerList;

	public IntegralAdapter(Context context, ArrayList<IntegerEntity> integerList) {
		super();
		this.context = context;
		this.integerList = integerList;
	}

	public void setData(ArrayList<IntegerEntity> integerList) {
		this.integerList = integerList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return integerList != null ? integerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return integerList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_integral_item, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_gain = (TextView) convertView.findViewById(R.id.tv_gain);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegerEntity item = integerList.get(position);
		// Types 1 to 4 get their own labels. Any other value, 0 included, falls back to a general
		// label, so the type text is never empty.
		switch (item.getPointType()) {
		case 1:
			holder.tv_type.setText("消费");
			break;
		case 2:
			holder.tv_type.setText("点评");
			break;
		case 3:
			holder.tv_type.setText("注册");
			break;
		case 4:
			holder.tv_type.setText("完善资料");
			break;
		default:
			holder.tv_type.setText("积分变动");
			break;
		}
		// changeTime is read as milliseconds since the epoch and formatted in the device's default
		// time zone. Unlike the other lists, it is not checked for 0, so a missing time shows as
		// the epoch start in local time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.tv_time.setText(sdf.format(new Date(item.getChangeTime())));
		int gain = item.getGainAmount();
		// Only positive values get a plus sign: 5 shows "+5", -3 shows "-3" from its own minus
		// sign, and 0 shows "0".
		holder.tv_gain.setText(gain > 0 ? "+" + gain : "" + gain);
		holder.tv_total.setText("余额：" + item.getTotalAmount());
		return convertView;
	}

	class ViewHolder {
		TextView tv_type, tv_time, tv_gain, tv_total;
	}

}
