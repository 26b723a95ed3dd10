/*
 * Lists restaurant reviews in one of two modes chosen by status. Mode 0 shows a pending entry with
 * restaurant, consumption amount and time, and any other value shows a written review with scores
 * and text. setData replaces the list and the mode together, then triggers a redraw, so every row
 * uses the same mode. Each row loads the restaurant thumbnail through the universal image loader
 * and toggles which of its two blocks is visible. A row is inflated only when no recycled view is
 * passed, with its views cached in a ViewHolder tag.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.UserReviewEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EvaluateAdapter extends BaseAdapter{

	
	private LayoutInflater inflater;
	private ArrayList<UserReviewEntity> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Defaults to 0, so rows built before the first setData use the pending layout.
	 */
	private int status;//0为待评价，1为我的评价
	
	public EvaluateAdapter(Context context,ArrayList<UserReviewEntity> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
		imageLoader = MyApp.initImageLoader(context);
		
		// Uses one placeholder for loading, an empty URI and failure. Images use memory and disk
		// caching, RGB_565 decoding and a corner radius of 0.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.default_138x138)
		.showImageForEmptyUri(R.mipmap.default_138x138)
		.showImageOnFail(R.mipmap.default_138x138).cacheInMemory()
		.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).build();	
	}
	
	public void setData(ArrayList<UserReviewEntity> list,int status){
		this.list = list;
		this.status = status;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_evaluate_item2, null);
			holder.img_logo = (ImageView)convertView.findViewById(R.id.img_logo);
			holder.ll_evaluate = (LinearLayout)convertView.findViewById(R.id.ll_evaluate);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.ll_unevaluate = (LinearLayout)convertView.findViewById(R.id.ll_unevaluate);
			holder.tv_title2 = (TextView)convertView.findViewById(R.id.tv_title2);
			holder.tv_avg = (TextView)convertView.findViewById(R.id.tv_avg);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserReviewEntity item = list.get(position);
		imageLoader.displayImage(item.getRealLogSmallUrl(), holder.img_logo, options);
		// Each branch sets the visibility of both blocks, because a recycled row may have shown
		// the other mode.
		if(status == 0){
			holder.ll_evaluate.setVisibility(View.VISIBLE);
			holder.ll_unevaluate.setVisibility(View.GONE);
			holder.tv_title.setText(item.getRestaurantName());
			holder.tv_price.setText("消费金额："+MyApp.getInstance().IntFormat(item.getConsumptionAmount()));
			long time = item.getComsumption_time();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// A time of 0 is treated as missing, and the time text is then left as it was.
			if(time != 0){
				holder.tv_time.setText("消费时间："+sdf.format(new Date(time)));
			}
		}else{
			holder.ll_evaluate.setVisibility(View.GONE);
			holder.ll_unevaluate.setVisibility(View.VISIBLE);
			holder.tv_title2.setText(item.getRestaurantName());
			// For example, environment 4, service 5 and taste 3 join into one line with two spaces
			// between the scores.
			holder.tv_avg.setText("打分：环境"+item.getEnvironment()+"  服务"+item.getService()+"  口味"+item.getTaste());
			// Null or empty content shows a fixed placeholder instead of the prefix alone.
			if(TextUtils.isEmpty(item.getContent())){
				holder.tv_content.setText("评价：无");
			}else{
				holder.tv_content.setText("评价："+item.getContent());
			}
		}
		return convertView;
	}


	class ViewHolder {
		ImageView img_logo;
		LinearLayout ll_evaluate,ll_unevaluate;
		TextView tv_title,tv_price,tv_time,tv_title2,tv_avg,tv_content;
	}
}
