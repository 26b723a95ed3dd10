/*
 * Shows a grid of dishes, each row with a thumbnail loaded through the universal image loader, a
 * name, a price and a collect icon. The list is given at construction and can be swapped by
 * setData, which triggers a redraw. getView inflates a row only when no recycled view is passed,
 * sizes its image from the screen width and caches its views in a ViewHolder tag. It then rebinds
 * every field on each call. Taps on the collect icon are passed back by position through the
 * onCollectListener given at construction.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class CuisinePhotoAdapter extends BaseAdapter{

	private ArrayList<CuisineCategoryEntity.CuisinesEntity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private onCollectListener listener;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels. It is read only when a new row is inflated.
	 */
	private int screenW;
	
	public CuisinePhotoAdapter(Context context,ArrayList<CuisineCategoryEntity.CuisinesEntity> list,int screenW,onCollectListener listener){
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.screenW = screenW;
		this.listener = listener;
		imageLoader = MyApp.initImageLoader(context);
		// The same placeholder is used while loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk, decoded as RGB_565 and drawn with a corner radius of 0.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.default_321x243)
		.showImageForEmptyUri(R.mipmap.default_321x243)
		.showImageOnFail(R.mipmap.default_321x243).cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void setData(ArrayList<CuisineCategoryEntity.CuisinesEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the dish entity.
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
			convertView = inflater.inflate(R.layout.layout_grid_cuisine_item, null);
			holder.rl_title = (RelativeLayout)convertView.findViewById(R.id.rl_title);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.rl_title.setVisibility(View.VISIBLE);
			holder.img_collect = (ImageView)convertView.findViewById(R.id.img_collect);
			holder.img_logo = (ImageView)convertView.findViewById(R.id.img_photo);
			// three columns per row, 4:3 aspect ratio
			int width = (screenW - 60)/3;
			// For a 1080 pixel screen, integer division gives (1080 - 60) / 3 = 340 wide and 340 *
			// 3 / 4 = 255 high.
			holder.img_logo.setLayoutParams(new RelativeLayout.LayoutParams(width, width*3/4));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CuisineCategoryEntity.CuisinesEntity item = list.get(position);
		imageLoader.displayImage(item.getRealLogSmallUrl(), holder.img_logo, options);
		holder.tv_title.setText(item.getName());
		holder.tv_price.setText("￥"+item.getPrice());
		// The filled or grey collect icon follows the dish's flag. It is set on every bind because
		// rows are reused.
		if(item.isFcuisine()){
			holder.img_collect.setBackgroundResource(R.mipmap.collect_y1);
		}else{
			holder.img_collect.setBackgroundResource(R.mipmap.collect_g1);
		}
		// A new listener is bound on each call, so a reused row reports its current position.
		holder.img_collect.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				listener.onCollect(position);
			}
			
		});
		return convertView;
	}

	public interface onCollectListener {
		void onCollect(int position);
	}
	class ViewHolder {
		ImageView img_logo,img_collect;
		RelativeLayout rl_title;
		TextView tv_title,tv_price;
	}
}
