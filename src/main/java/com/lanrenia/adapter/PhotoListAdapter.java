/*
 * Fills a photo grid from PhotoEntity items, loading each image into a recycled cell sized from
 * the screen width. The type given at construction sets the cell style. Type 0 adds a title bar
 * with dish name, price and a collect icon whose tap reports the position through CollectClick;
 * any other type hides the title bar. Views are inflated once per recycled cell and cached in a
 * ViewHolder.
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
import com.lanrenia.entity.PhotoEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PhotoEntity> list;
    private CollectClick listener;

    private int screenW;
    /**
     * 0 selects cells with a title bar and collect icon; other values hide the title bar.
     */
    private int type;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;// 显示图片得配置

    public PhotoListAdapter(Context context, ArrayList<PhotoEntity> list, int screenW,
                            int type,CollectClick listener) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.type = type;
        this.screenW = screenW;
        this.listener = listener;

        imageLoader = MyApp.initImageLoader(context);
        // One placeholder for loading, empty URLs and failures; images are cached in memory and on
        // disk, downsampled by powers of two, and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_321x243)
                .showImageForEmptyUri(R.mipmap.default_321x243)
                .showImageOnFail(R.mipmap.default_321x243)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(0))
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list yields no cells.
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_grid_photo_item, null);

            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.img_collect = (ImageView) convertView.findViewById(R.id.img_collect);
            holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            // Image width is half of the screen width after subtracting 60 px, and height is three
            // quarters of that. For a screenW of 1080 the image is 510 by 382, because integer
            // division drops the .5.
            int width=(screenW-60)/2;
            holder.img_logo.setLayoutParams(new RelativeLayout.LayoutParams(width, width*3/4));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoEntity entity=list.get(position);
        // Requested on every bind; the placeholder shows until the loader delivers the bitmap.
        imageLoader.displayImage(entity.getRealLogMediumUrl(),holder.img_logo
                ,options);

        if(type==0){
            holder.rl_title.setVisibility(View.VISIBLE);
            holder.img_collect.setVisibility(View.VISIBLE);
            holder.tv_title.setText(entity.getCuisineName());
            holder.tv_price.setText("￥"+entity.getPrice());

            // Reattached on each bind, so the tap reports this cell's current position.
            holder.img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.collectClick(position);
                }
            });

            // collect_y is used when isFcuisine is true and collect_g otherwise. Both branches set
            // it, so a recycled cell never keeps the previous item's icon.
            if(entity.isFcuisine()) {
                holder.img_collect.setBackgroundResource(R.mipmap.collect_y);
            }else{
                holder.img_collect.setBackgroundResource(R.mipmap.collect_g);
            }
        }else{
            holder.rl_title.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img_logo;
        ImageView img_collect;
        RelativeLayout rl_title;
        TextView tv_title;
        TextView tv_price;
    }
    
    /**
     * Receives the list index of the tapped icon; the listener is only attached in type 0 cells.
     */
    public interface CollectClick{
        public void collectClick(int position);
    }
}
