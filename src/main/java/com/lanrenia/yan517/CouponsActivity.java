/*
 * Shows the user's coupons on three pages: experience, general and merchant. onCreate parses the
 * stored login JSON into personData. initView then creates the HttpManager and the loading dialog,
 * places the underline and asks for the coupon list by user id. The pages are built only when
 * onComplete gets a result of 1 whose data parses into CouponsAllEntity. Tabs and the underline
 * work as in CollectActivity, but across three positions. initListener runs after initView and
 * registers the page listener before the adapter exists.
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

import com.android.volley.VolleyError;
import com.lanrenia.adapter.MainFrgmentAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CouponsAllEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.fragment.CouponsFragment;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.ArrayList;

/**
 * 我的代金券页面，有三个tab 体验券、通用券、商家券
 * 
 */
public class CouponsActivity extends BaseActivity implements OnClickListener {
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	private RadioGroup radioGroup;
	PersonDataEntity personData;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private ImageView imgLine;
	/**
	 * currentPage picks the page shown once the pages are built; nothing here changes it from 0.
	 */
	private int bmpW, offset = 0, currIndex = 0,currentPage=0;
	private boolean animRadio1 = true, animRadio2 = false, animRadio3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_my_coupons);
		// A null or empty login string leaves personData null.
		String data = MyApp.getInstance().getLogin();
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		initView();

		initListener();
	}

	private void initView() {
		setTitleStr("我的钱包");

		mHttpClient = new HttpManager(this);
		// Set before getCouponsList starts the queue, so the start and completion callbacks reach
		// onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		initImg();
		radioGroup.check(R.id.radio_01);
		getCouponsList();
	}

	private void getCouponsList() {
		// Tag 0 is passed back to the callbacks; this is the only request, so the callbacks ignore
		// the tag.
		mHttpClient.startQueue("http://api.diningapp.example/coupon/my_coupon_view?userId=" + personData.getId(),
				0);
	}

	/**
	 * The page order must match radio_01 to radio_03 and the indices in animImgLine. Each
	 * successful load installs a new adapter.
	 */
	private void initViewPage(CouponsAllEntity entity) {
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(CouponsFragment.newInstance(entity.getExperience()));
		mFragmentList.add(CouponsFragment.newInstance(entity.getGeneral()));
		mFragmentList.add(CouponsFragment.newInstance(entity.getMerchant()));
		mViewPager.setAdapter(new MainFrgmentAdapter(getSupportFragmentManager(), mFragmentList));
		mViewPager.setCurrentItem(currentPage);

	}

	private void initListener() {
		findViewById(R.id.radio_01).setOnClickListener(this);
		findViewById(R.id.radio_02).setOnClickListener(this);
		findViewById(R.id.radio_03).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new pageChange());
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
		case R.id.radio_03:
			mViewPager.setCurrentItem(2);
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

			// Each case clears the other tabs' flags, so leaving a tab and returning to it
			// animates the line again.
			switch (position) {
			case 0:
				if (!animRadio1) {
					animImgLine(0);
					animRadio1 = true;
					animRadio2 = false;
					animRadio3 = false;
				}

				break;
			case 1:
				if (!animRadio2) {
					animImgLine(1);
					animRadio1 = false;
					animRadio2 = true;
					animRadio3 = false;
				}

				break;
			case 2:
				if (!animRadio3) {
					animImgLine(2);
					animRadio1 = false;
					animRadio2 = false;
					animRadio3 = false;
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
		// On a 1080 px screen, bmpW is 360 and offset is 0, so one is 360 and two is 720; going
		// from tab 0 to tab 2 slides the line from 0 to 720.
		int one = offset * 2 + bmpW;
		int two = one * 2;
		System.out.println(pageIndex + "currenIndex:" + currIndex);
		Animation animation = null;
		switch (pageIndex) {
		case 0:
			radioGroup.check(R.id.radio_01);
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);

			}
			break;
		case 1:
			radioGroup.check(R.id.radio_02);
			if (currIndex == 0) {
				// From tab 0 the slide starts at offset, the position initImg gave the line
				// through its matrix.
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);

			}
			break;
		case 2:
			radioGroup.check(R.id.radio_03);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);

			}
			break;
		}
		// Recorded before the animation starts, so the next slide begins from this tab.
		currIndex = pageIndex;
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

		// Integer division: a 1000 px screen gives bmpW 333, and offset on the next line still
		// comes out as 0, because bmpW equals screenW / 3.
		bmpW = screenW / 3;
		offset = (screenW / 3 - bmpW) / 2;// imageView设置平移,居中
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		System.out.println("offset:" + offset);
		imgLine.setImageMatrix(matrix);

	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			// Shown only if it is not already visible, so repeated queue starts do not stack
			// dialogs.
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}

		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}

			// A null result counts as a data error. Result 1 means success, and any other code
			// shows the server's message.
			if (result != null) {
				if (result.result == 1) {
					CouponsAllEntity entity = JSONUtils.getObjectByJson(
							result.data, CouponsAllEntity.class);
					initViewPage(entity);
				} else {
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}

		}

		@Override
		public void onCompleteFail(VolleyError volleyError, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}

			// With no networkResponse, no server reply arrived, so a network error is shown; a
			// reply that still failed gives the data error.
			if (volleyError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}
	};
}
