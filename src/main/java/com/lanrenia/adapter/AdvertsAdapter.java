/*
 * Feeds a horizontally endless banner of adverts. It reports `Integer.MAX_VALUE` rows and maps
 * each row onto the advert list by modulo, so the host view can keep scrolling in one direction.
 * Each row is a single image sized to the screen width and one fifth of that height. Images are
 * loaded through Universal Image Loader, with one placeholder for loading, empty URLs and
 * failures. Tapping a row reports the wrapped advert index to `LookAdverLintener`.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.AdverEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class AdvertsAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<AdverEntity> list;
    private LookAdverLintener listener;
    /**
     * Width in pixels used for every banner; the height is `screenW / 5`, for example 1080 gives
     * 216.
     */
    private int screenW ;

    public AdvertsAdapter(Context context, ArrayList<AdverEntity> list, int screenW, LookAdverLintener listener) {
        this.context = context;
        this.screenW = screenW;
        this.list = list;
        this.listener = listener;
        this.imageLoader = MyApp.initImageLoader(context);
        // Images are cached in memory and on disk and decoded as `RGB_565`, which uses 2 bytes per
        // pixel instead of the 4 of `ARGB_8888`.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_800x150)
                .showImageForEmptyUri(R.mipmap.default_800x150)
                .showImageOnFail(R.mipmap.default_800x150)
                .cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // The row count is effectively unbounded, so positions never run out while scrolling.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw, unwrapped position, unlike the index passed to the click listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_list, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.imageList_img);
            // The size is set only when the view is first inflated; recycled views keep it.
            holder.img.setLayoutParams(new LinearLayout.LayoutParams(screenW, screenW / 5));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Wraps the row onto the adverts, for example 3 adverts and position 7 gives index 1. The
        // list must not be empty, since modulo by zero throws `ArithmeticException`.
        final int pos = position % list.size();
        AdverEntity bean = list.get(pos);
        imageLoader.displayImage(bean.getRealurl(), holder.img, options);
        // A new listener is set on each bind so a recycled view reports its current advert, not a
        // previous one.
        convertView.setOnClickListener(new OnClickListener(pos));
        return convertView;
    }

    class ViewHolder {
        ImageView img;
    }

    public interface LookAdverLintener{
        void LookAdver(int position);
    }

    public class OnClickListener implements View.OnClickListener{

        int position;

        public OnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.LookAdver(position);
        }
    }
}
