/*
 * Changes only where the image addresses come from: image_urls holds
 * CollectCuisineEntity.CuisineEntity items, each mapped through getRealUrl. The base activity does
 * the paging and the counter.
 */
package com.lanrenia.yan517;

import com.lanrenia.entity.CollectCuisineEntity;

import java.util.ArrayList;

/**
 * 全屏查看收藏的菜品图片
 *
 */
public class ImagePager3Activity extends ImagePagerActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList<String> getUrls() {
		ArrayList<String> list = new ArrayList<String>();
		for (CollectCuisineEntity.CuisineEntity item : (ArrayList<CollectCuisineEntity.CuisineEntity>) getIntent()
				.getSerializableExtra("image_urls")) {
			list.add(item.getRealUrl());
		}
		return list;
	}
}
