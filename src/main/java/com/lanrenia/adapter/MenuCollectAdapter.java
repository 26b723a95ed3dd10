/*
 * Feeds a grid of collected dishes. getView inflates a cell only when no recycled view is offered
 * and caches its children in a ViewHolder. On every call it fills the name, price and image for
 * the dish at that position. Cell size comes from the width passed in by the caller. A tap on a
 * cell's collect icon reports the row position back through CollectListener. The list is held by
 * reference, so any change to it must be followed by a refresh from outside the adapter.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CollectCuisineEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class MenuCollectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CollectCuisineEntity.CuisineEntity> CuisineList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Cell width in pixels from the caller; every inflated cell and its image are sized from it.
     */
    private int width;
    private CollectListener listener;

    public MenuCollectAdapter(Context context, ArrayList<CollectCuisineEntity.CuisineEntity> CuisineList, int width, CollectListener listener) {
        inflater = LayoutInflater.from(context);
        this.CuisineList = CuisineList;
        imageLoader = MyApp.initImageLoader(context);
        // The same placeholder shows while loading, for an empty URL and on failure. Images are
        // cached in memory and on disk and downsampled by powers of two. They are decoded as
        // RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4, and drawn with a zero
        // corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_220x220)
                .showImageForEmptyUri(R.mipmap.default_220x220)
                .showImageOnFail(R.mipmap.default_220x220)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(0))
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.width = width;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells instead of failing.
        return CuisineList != null ? CuisineList.size() : 0;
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
            // Inflating with a null parent drops the layout params declared on the XML root, which
            // is why the sizes are set in code below.
            convertView = inflater.inflate(R.layout.layout_grid_menu_item, null);

            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.rl_content.setLayoutParams(new AbsListView.LayoutParams(width, width));
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.img_collect = (ImageView) convertView.findViewById(R.id.img_collect);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            // Cell height is three quarters of the width; for a width of 320 the cell and its
            // image are 320 by 240.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width * 3 / 4));
            holder.img_logo.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 3 / 4));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectCuisineEntity.CuisineEntity entity = CuisineList.get(position);
        holder.tv_title.setText(entity.getName());
        holder.tv_price.setText(entity.getPrice() + "");
        // The image is requested on every bind, and the placeholder shows until the cached or
        // downloaded bitmap replaces it.
        imageLoader.displayImage(entity.getRealLogMediumUrl(), holder.img_logo, options);

        // A new listener is attached on every bind, so a recycled cell reports the position it
        // shows now, not the one it was built for.
        holder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.CancelCollect(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_content;
        ImageView img_logo;
        ImageView img_collect;
        TextView tv_title;
        TextView tv_price;
    }

    /**
     * CancelCollect receives the index into the list given to the constructor.
     */
    public interface CollectListener {
        public void CancelCollect(int position);
    }

}
