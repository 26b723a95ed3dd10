/*
 * Changes only where the image addresses come from: image_urls holds
 * CuisineCategoryEntity.CuisinesEntity items, each mapped through getRealUrl. The base activity
 * does the paging and the counter.
 */
package com.lanrenia.yan517;

import com.lanrenia.entity.CuisineCategoryEntity;

import java.util.ArrayList;

/**
 * 全屏查看商家详情的招牌菜图片
 *
 */
public class ImagePager2Activity extends ImagePagerActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList<String> getUrls() {
		ArrayList<String> list = new ArrayList<String>();
		for (CuisineCategoryEntity.CuisinesEntity item : (ArrayList<CuisineCategoryEntity.CuisinesEntity>) getIntent()
				.getSerializableExtra("image_urls")) {
			list.add(item.getRealUrl());
		}
		return list;
	}
}
