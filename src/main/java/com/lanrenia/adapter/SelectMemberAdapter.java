/*
 * Shows the members of one department, each row with an avatar, a name, a position and a check
 * box, and reports taps together with the department's index. parentPosition is fixed at
 * construction, so one listener can serve an adapter per department and tell them apart by its
 * first argument. The check box only reflects isCheck() of each entity. This adapter never changes
 * that flag, so a tap shows as checked only after something sets the flag and the list is redrawn.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

/**
 * Members of one department with a check mark; tapping a row reports (parentPosition, position).
 */
public class SelectMemberAdapter extends BaseAdapter{

	Context context;
	private int parentPosition;
	private ArrayList<EnterpriseUserEntity> memberList;
	private CheckMemberListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SelectMemberAdapter(Context context, int parentPosition, ArrayList<EnterpriseUserEntity> memberList, CheckMemberListener listener) {
		super();
		this.context = context;
		this.parentPosition = parentPosition;
		this.memberList = memberList;
		this.listener = listener;
		imageLoader = MyApp.initImageLoader(context);
		// A 500 px corner radius rounds square avatars smaller than about 1000 px across into
		// circles. The default head icon shows while loading, for an empty address and on failure.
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

	@Override
	public int getCount() {
		return memberList!=null ? memberList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the member entity.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_member_item, null);
			viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EnterpriseUserEntity item = memberList.get(position);
		// Falls back to the user's phone when there is no nickname, and to null, shown as empty
		// text, when there is no user either.
		viewHolder.tv_title.setText(item.getNickName()!=null ?  item.getNickName() : (item.getUser()!=null ? item.getUser().getPhone() : null));
		if(item.getUser()!=null){
			imageLoader.displayImage(item.getUser().getHeadrealUrl(), viewHolder.img_logo, options);
		}
		viewHolder.tv_type.setText(item.getPosition());
		viewHolder.check.setChecked(item.isCheck());
		// A new listener is set on every bind because a recycled row may now stand for a different
		// position. The final position captured here is the one that gets reported.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.checkMember(parentPosition, position);
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView img_logo;
		TextView tv_title,tv_type;
		CheckBox check;
	}

	public interface CheckMemberListener{
		public void checkMember(int parentPosition, int position);
	}

}
