/*
 * onCreate gets the address list through getUrls, which subclasses override for other entity
 * types. It then builds one ImageView per address, pages them in a ViewPager and keeps an
 * "n/total" counter in step with the page. urls must be filled before initView, because the page
 * listener and the counter read its size.
 */
package com.lanrenia.yan517;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.adapter.MyViewPageAdapterView;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.PhotoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看图片，从 image_index 张开始；点图片关闭。ImagePager2Activity、ImagePager3Activity 只是图片列表的类型不同
 *
 */
public class ImagePagerActivity extends Activity {
	private ViewPager viewPage;
	private TextView tv_index;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// getUrls runs once here, and the stored list is what the page listener reads later.
		urls = getUrls();
		initView(getIntent().getIntExtra("image_index", 0));
	}

	/** 图片地址，来自 image_urls 的 PhotoEntity 列表 */
	@SuppressWarnings("unchecked")
	protected ArrayList<String> getUrls() {
		ArrayList<String> list = new ArrayList<String>();
		for (PhotoEntity item : (ArrayList<PhotoEntity>) getIntent().getSerializableExtra("image_urls")) {
			list.add(item.getRealUrl());
		}
		return list;
	}

	private void initView(int index) {
		viewPage = (ViewPager) findViewById(R.id.viewpage);
		tv_index = (TextView) findViewById(R.id.tv_index);
		// Images load asynchronously into their views. The same placeholder is shown while
		// loading, for an empty address and on failure.
		ImageLoader imageLoader = MyApp.initImageLoader(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.default_321x243)
				.showImageForEmptyUri(R.mipmap.default_321x243)
				.showImageOnFail(R.mipmap.default_321x243)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ArrayList<View> viewList = new ArrayList<View>();
		for (String url : urls) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imageLoader.displayImage(url, img, options);
			viewList.add(img);
		}
		viewPage.setAdapter(new MyViewPageAdapterView(viewList));
		viewPage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the first of 5 pages shows "1/5".
				tv_index.setText((position + 1) + "/" + urls.size());
			}
		});
		viewPage.setCurrentItem(index);
		// The counter is set directly because selecting page 0, which is already current, raises
		// no page change.
		tv_index.setText((index + 1) + "/" + urls.size());
	}
}
