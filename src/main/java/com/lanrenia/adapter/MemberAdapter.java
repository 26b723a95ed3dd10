/*
 * Lists enterprise members. setData replaces the EnterpriseUserEntity list, and getView fills each
 * row with avatar, title, phone and position, plus either a verification status or an allot
 * action. Avatars load through the ImageLoader from MyApp with rounded display and a default head
 * icon. Taps on the allot text go back to the OnClick listener given at construction as the row
 * position, which the caller resolves against the list it passed to setData.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.EnterptiseDataEntity.EnterpriseUserEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter{

	Context context;
	private ArrayList<EnterpriseUserEntity> memberList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Called with the tapped row position when an allot action is clicked.
	 */
	private OnClick listener;

	public MemberAdapter(Context context,OnClick listener) {
		super();
		this.context = context;
		this.listener=listener;
		imageLoader = MyApp.initImageLoader(context);
		// The default head icon covers loading, a missing URL and failure. Images are cached in
		// memory and on disc, decoded as RGB_565, and drawn through a RoundedBitmapDisplayer with
		// radius 500.
		options =new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.icon_head)
		.showImageForEmptyUri(R.mipmap.icon_head)
		.showImageOnFail(R.mipmap.icon_head)
		.cacheInMemory()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(500))
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
	}


	public void setData(ArrayList<EnterpriseUserEntity> memberList) {
		this.memberList = memberList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return memberList!=null ? memberList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_item, null);
			viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.tv_allot = (TextView) convertView.findViewById(R.id.tv_allot);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EnterpriseUserEntity item = memberList.get(position);

		// The title falls back from the nickname to the linked user's phone, and is null when
		// neither exists.
		viewHolder.tv_title.setText(item.getNickName()!=null ?  item.getNickName() : (item.getUser()!=null ? item.getUser().getPhone() : null));
		// Phone and avatar come from the linked user; without one they are cleared to the defaults.
		if(item.getUser()!=null){
			viewHolder.tv_phone.setText(item.getUser().getPhone());
			imageLoader.displayImage(item.getUser().getHeadrealUrl(), viewHolder.img_logo, options);
		}else{
			viewHolder.tv_phone.setText("");
			// Passing null still runs the loader, so the view shows the empty-URL icon instead of
			// a recycled row's avatar.
			imageLoader.displayImage(null, viewHolder.img_logo, options);
		}
		viewHolder.tv_type.setText(item.getPosition());

		//status为0代表新人员，正在验证
		if(item.getStatus()==0){
			//显示等待验证状态
			viewHolder.tv_status.setText("正在验证");
			viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.str_color_gray));
			viewHolder.tv_status.setVisibility(View.VISIBLE);
			// The allot action is hidden while a member is at status 0, so only the verifying text
			// shows.
			viewHolder.tv_allot.setVisibility(View.GONE);
		}else{
			//老用户，不显示状态，只显示授权
			viewHolder.tv_status.setVisibility(View.GONE);
			// Managers and vice managers get neither a status text nor an allot action.
			if(item.getViceManager() || item.getManager() ){
				viewHolder.tv_allot.setVisibility(View.GONE);
			}else{
				viewHolder.tv_allot.setVisibility(View.VISIBLE);
				// The listener is attached on every bind so it captures the current position. A
				// recycled view therefore reports this row, not the one it showed before.
				viewHolder.tv_allot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onAllotListener(position);
					}
				});
			}
		}

		return convertView;
	}

	class ViewHolder{
		ImageView img_logo;
		TextView tv_allot,tv_phone,tv_type,tv_status,tv_title;
	}

	/**
	 * Callback for the allot action. The position indexes the adapter's current list, so callers
	 * should read the entry from the list they passed to setData.
	 */
	public interface OnClick{
		public void onAllotListener(int position);
	}


}
