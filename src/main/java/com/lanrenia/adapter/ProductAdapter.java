/*
 * Lists restaurants with a logo, a name, the spend per person, an address, a distance and up to
 * six tags. The constructor gets the image loader from MyApp and builds one set of display options
 * that every row uses. setData swaps the list and redraws. For each field, getView either sets a
 * value or clears or hides it, so a recycled row keeps nothing from an earlier restaurant.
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
import com.lanrenia.entity.RestaurantDetailEntity;
import com.lanrenia.entity.RestaurantTagEntity;
import com.lanrenia.widget.MultipleTextViewGroup;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Restaurant result rows. getItemId returns the position: the screens index their list with the
 * row id because the home list has a header row.
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RestaurantDetailEntity> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ProductAdapter(Context context, ArrayList<RestaurantDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
		imageLoader = MyApp.initImageLoader(context);
		// The same placeholder shows while loading, for an empty address and on failure. Images
		// are cached in memory and on disc and decoded as RGB_565, two bytes a pixel instead of
		// four. A corner radius of 0 leaves the corners square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.default_215x205)
				.showImageForEmptyUri(R.mipmap.default_215x205)
				.showImageOnFail(R.mipmap.default_215x205)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setData(ArrayList<RestaurantDetailEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_product_item, null);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_capita = (TextView) convertView.findViewById(R.id.tv_capita);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.rl_facility = (MultipleTextViewGroup) convertView.findViewById(R.id.rl_facility);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RestaurantDetailEntity item = list.get(position);
		// displayImage binds the request to this ImageView, so a recycled row shows the loading
		// placeholder and then the new logo.
		imageLoader.displayImage(item.getRealLogSmallUrl(), holder.img_logo, options);
		holder.tv_name.setText(item.getName());
		// A spend of zero or less clears the field rather than showing a zero price.
		if (item.getPerCapita() > 0) {
			holder.tv_capita.setText("人均：￥" + MyApp.getInstance().doubleTrans(item.getPerCapita()));
		} else {
			holder.tv_capita.setText("");
		}
		// A null area name or a null address detail becomes empty text; a present area is followed
		// by a space.
		String area = item.getAreaName() != null ? item.getAreaName() + " " : "";
		holder.tv_address.setText(area + (item.getAddressDetail() != null ? item.getAddressDetail() : ""));
		// distance is in metres; 0 means the position was unknown.
		double distance = item.getDistance();
		if (distance <= 0) {
			holder.tv_distance.setText("");
		} else if (distance < 1000) {
			holder.tv_distance.setText((int) distance + "m");
		} else {
			// Rounds to one decimal place in kilometres. For 1234, dividing by 100 gives 12.34,
			// Math.round gives 12, and dividing by 10.0 gives 1.2, which doubleTrans formats
			// before "km" is appended.
			holder.tv_distance.setText(MyApp.getInstance().doubleTrans(Math.round(distance / 100) / 10.0) + "km");
		}
		ArrayList<RestaurantTagEntity> tags = item.getTags();
		if (tags != null && tags.size() != 0) {
			List<String> dataList = new ArrayList<String>();
			for (RestaurantTagEntity tag : tags) {
				// The size check comes before add, so at most six names are passed; with ten tags,
				// the first six are shown in list order.
				if (dataList.size() == 6) {
					break;
				}
				dataList.add(tag.getName());
			}
			holder.rl_facility.setTextViews(dataList);
			// VISIBLE is set again because the row may be reused from a restaurant whose tag group
			// was hidden.
			holder.rl_facility.setVisibility(View.VISIBLE);
		} else {
			holder.rl_facility.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_logo;
		TextView tv_name, tv_capita, tv_address, tv_distance;
		MultipleTextViewGroup rl_facility;
	}

}
