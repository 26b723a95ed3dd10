/*
 * Shows swipeable rows of enterprise messages, each with a title, a formatted time and a state.
 * The state is either a pending agree action or a fixed agreed or refused label. The class extends
 * the swipe adapter: generateView inflates the row layout, and fillValues binds one message into
 * it, finding the SwipeLayout through getSwipeLayoutResourceId. Delete, refuse and agree taps are
 * reported by position to the DeleteCLick listener, and delete and refuse also close the swipe
 * first. The list is unset, with no rows, until setData supplies it.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.entity.EnterpriseMessageEntity;
import com.lanrenia.swipe.BaseSwipeAdapter;
import com.lanrenia.swipe.SwipeLayout;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EnterpriseMessageAdapter extends BaseSwipeAdapter {

	private Context mContext;
	DeleteCLick listener;
	private ArrayList<EnterpriseMessageEntity> list;

	public EnterpriseMessageAdapter(Context mContext, DeleteCLick listener) {
		super();
		this.mContext = mContext;
		this.listener = listener;
	}

	public void setData(ArrayList<EnterpriseMessageEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns 0 for every position rather than the message.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Inflated with the parent so layout params apply, but not attached, because attachToRoot
		// is false.
		return LayoutInflater.from(mContext).inflate(
				R.layout.layout_enterprise_message_item, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		TextView refuse = (TextView) convertView.findViewById(R.id.refuse);
		// Refuse visibility and the delete and refuse handlers are set on every bind, as the row
		// may be reused for another message; they use the position being bound.
		int status = list.get(position).getStatus();
		//0为待同意，1为已同意 2为已拒绝
		if (status == 0) {
			refuse.setVisibility(View.VISIBLE);
		} else {
			refuse.setVisibility(View.GONE);
		}
		convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing first leaves the row collapsed whatever the listener then does to the
				// list.
				swipeLayout.close();
				listener.delete(position);
			}
		});
		convertView.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				swipeLayout.close();
				listener.refuse(position);
			}
		});
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_status = (TextView) convertView
				.findViewById(R.id.tv_status);
		TextView tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.delete);
		EnterpriseMessageEntity item = list.get(position);
		tv_title.setText(item.getTitle());
		// getTime is read as milliseconds since the epoch and shown to the minute in the default
		// time zone and locale. A new formatter is built on each bind.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tv_time.setText(sdf.format(new Date(item.getTime())));
		//0为待同意，1为已同意 2为已拒绝
		// For a status outside 0 to 2, neither view is changed, so a reused row shows whatever was
		// set before.
		if (status == 0) {
			tv_agree.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.GONE);
			// The agree handler is set only for pending messages. For other statuses the button is
			// hidden.
			tv_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.agree(position);
				}
			});
		} else if(status == 1){
			tv_status.setVisibility(View.VISIBLE);
			tv_agree.setVisibility(View.GONE);
			tv_status.setText("已同意");
		}else if(status == 2){
			tv_status.setVisibility(View.VISIBLE);
			tv_agree.setVisibility(View.GONE);
			tv_status.setText("已拒绝");
		}
	}

	public interface DeleteCLick {
		void delete(int position);

		void refuse(int position);

		void agree(int position);
	}

}
