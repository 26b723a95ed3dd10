/*
 * Shows the user's favourites on two swipeable pages, merchants and menus, under a radio tab bar
 * with a sliding underline image. A radio click moves the ViewPager. Every page change, whether
 * from a swipe or a click, reaches pageChange, which calls animImgLine to slide the underline and
 * check the matching radio. animRadio1 and animRadio2 mark which tab the underline sits under, and
 * currIndex is the tab it starts its next slide from. initImg must run before paging starts so
 * that bmpW and offset are set.
 */
package com.lanrenia.yan517;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanrenia.adapter.MainFrgmentAdapter;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.fragment.MenuFragment;
import com.lanrenia.fragment.MerchantsFragment;

import java.util.ArrayList;

/**
 * 我的收藏页面，点欢喜商户 和 收藏菜谱切换显示
 * 
 */
public class CollectActivity extends BaseActivity implements OnClickListener {
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private RadioGroup radioGroup;
	PersonDataEntity personData;

	private ImageView imgLine;
	/**
	 * bmpW is the underline width (half the screen) and offset its centring margin; currIndex is
	 * the tab the underline last moved to.
	 */
	private int bmpW, offset = 0, currIndex = 0;
	/**
	 * Starts with tab 0 marked, matching setCurrentItem(0) in initViewPage.
	 */
	private boolean animRadio1 = true, animRadio2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_collect);

		initView();
	}

	private void initView() {
		setTitleStr("我的收藏");
		setShareGone();
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Runs before initViewPage, so the widths exist before any page event can call
		// animImgLine.
		initImg();
		initListener();
		initViewPage();

	}

	private void initViewPage() {
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(MerchantsFragment.newInstance());
		mFragmentList.add(MenuFragment.newInstance());
		mViewPager.setAdapter(new MainFrgmentAdapter(getSupportFragmentManager(), mFragmentList));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new pageChange());
	}

	private void initListener() {
		findViewById(R.id.radio_01).setOnClickListener(this);
		findViewById(R.id.radio_02).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_01:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.radio_02:
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	private class pageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// The flags let animImgLine run only when the target tab is not the one already
			// marked, so currIndex differs from the target and one branch builds an animation.
			switch (position) {
			case 0:
				if (!animRadio1) {
					animImgLine(0);
					animRadio1 = true;
					animRadio2 = false;
				}

				break;
			case 1:
				if (!animRadio2) {
					animImgLine(1);
					animRadio1 = false;
					animRadio2 = true;
				}

				break;

			}
		}

	}

	/**
	 * 改变移动小按钮位置
	 * 
	 * @param pageIndex
	 *            移动到第几个tab
	 */
	private void animImgLine(int pageIndex) {
		// one is the distance between the starts of the two tabs. On a 1080 px screen, bmpW is 540
		// and offset is 0, so one is 540, and moving to tab 1 slides the line from 0 to 540.
		int one = offset * 2 + bmpW;
		System.out.println(pageIndex + "currenIndex:" + currIndex);
		Animation animation = null;
		switch (pageIndex) {
		case 0:
			radioGroup.check(R.id.radio_01);
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			}
			break;
		case 1:
			radioGroup.check(R.id.radio_02);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			}
			break;

		}
		// Updated before the animation starts, so the next call knows where the line now sits.
		currIndex = pageIndex;
		// TranslateAnimation does not move the view itself; setFillAfter keeps the line drawn at
		// its end position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		imgLine.startAnimation(animation);
	}

	/**
	 * 
	 * 初始化展示条的位置和宽度
	 */
	private void initImg() {
		imgLine = (ImageView) findViewById(R.id.img_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Because bmpW is exactly screenW / 2, the offset on the next line always comes out as 0.
		bmpW = screenW / 2;
		offset = (screenW / 2 - bmpW) / 2;// imageView设置平移,居中
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		System.out.println("offset:" + offset);
		imgLine.setImageMatrix(matrix);

	}

}
