/*
 * Shows a restaurant's photo album as three swipeable pages: environment, dishes and rooms.
 * initView requests the album once through HttpManager. On success initViewPage builds one
 * PhotoFragment per photo list and opens the page given by the currentPage extra. RADIOS links
 * tabs to pages by index. A tab click moves the pager, and a page change checks the matching tab,
 * so the two stay in step. Login is optional: a guest's request carries an empty userId.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.MainFrgmentAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.PhotoListEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.fragment.PhotoFragment;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.ArrayList;

/**
 * 商家相册：环境、菜品、包房三个tab
 *
 */
public class PhotoTwoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Position i in this array is pager position i, and fragments are added in the same order.
	 */
	private static final int[] RADIOS = { R.id.radio_01, R.id.radio_02, R.id.radio_03 };
	private ViewPager mViewPager;
	private RadioGroup radioGroup;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private PersonDataEntity personData;
	private String restaurantId;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_photo_two);
		restaurantId = getIntent().getStringExtra("restaurantId");
		// This value indexes RADIOS in initViewPage, so it has to be 0, 1 or 2.
		currentPage = getIntent().getIntExtra("currentPage", 0);
		String data = MyApp.getInstance().getLogin();
		// The stored login JSON is parsed only when it is non-empty; otherwise personData stays
		// null for a guest.
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		initView();
	}

	private void initView() {
		setTitleStr("商家相册");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		for (int id : RADIOS) {
			findViewById(id).setOnClickListener(this);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This runs when the user swipes, so the checked tab follows the visible page.
				radioGroup.check(RADIOS[position]);
			}
		});
		// No request tag other than 0 is used on this screen, so onComplete does not look at the
		// tag.
		getPhotos();
	}

	private void getPhotos() {
		mHttpClient.startQueue("http://api.banquet.example/restaurant/findPhotoByRest?restaurantId=" + restaurantId
				+ "&userId=" + (personData == null ? "" : personData.getId()), 0);
	}

	private void initViewPage(PhotoListEntity entity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Each fragment receives the display width in pixels, read once here.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		// Restaurant, cuisine and room photos are added in the tab order of RADIOS. The last
		// argument differs per page: 1, 0 and 2.
		fragmentList.add(PhotoFragment.newInstance(entity.getRestaurantPhoto(), personData, dm.widthPixels, 1));
		fragmentList.add(PhotoFragment.newInstance(entity.getCuisinesPhoto(), personData, dm.widthPixels, 0));
		fragmentList.add(PhotoFragment.newInstance(entity.getRoomPhotos(), personData, dm.widthPixels, 2));
		mViewPager.setAdapter(new MainFrgmentAdapter(getSupportFragmentManager(), fragmentList));
		mViewPager.setCurrentItem(currentPage);
		// The explicit check matters when currentPage is 0. The pager already sits on item 0, so
		// setCurrentItem fires no page change and the listener would not check the first tab.
		radioGroup.check(RADIOS[currentPage]);
	}

	@Override
	public void onClick(View v) {
		// The ids are distinct, so at most one match moves the pager, even without a break.
		for (int i = 0; i < RADIOS.length; i++) {
			if (v.getId() == RADIOS[i]) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		public void onQueueStart(int tag) {
			if (!loadDialog.isShowing())
				loadDialog.show();
		}

		public void onCompleteSu(ResultBean result, int tag) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
			if (result != null) {
				if (result.result == 1) {
					PhotoListEntity entity = JSONUtils.getObjectByJson(result.data, PhotoListEntity.class);
					// If parsing yields null, no adapter is set and no message is shown; the pager
					// stays empty.
					if (entity != null) {
						initViewPage(entity);
					}
				} else {
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
