/*
 * Runs the home screen: an advert carousel, a restaurant list with four filter dropdowns (sort,
 * area and street, cuisine, per-person price), a city switcher and pull-to-refresh paging. On
 * create it starts a location request; the first fix stores coordinates and city, stops location
 * and fetches page one, and adverts are requested from initView. Every request goes through one
 * HttpManager queue tagged by the constants (and 4 for the red reminder), and the shared
 * onComplete callback dispatches on that tag. Filter choices live in string fields that
 * findRestaurant joins into the query, while page and isRefresh decide whether a response appends
 * to the list or replaces it.
 */
package com.lanrenia.yan517;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.VolleyError;
import com.lanrenia.adapter.AdvertsAdapter;
import com.lanrenia.adapter.HomeAraeAdp;
import com.lanrenia.adapter.HomeComAdapter;
import com.lanrenia.adapter.HomeCuisinesAdapter;
import com.lanrenia.adapter.ProductAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.AdverEntity;
import com.lanrenia.entity.AreaEntity;
import com.lanrenia.entity.CuisinesListEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.RedRemindEntity;
import com.lanrenia.entity.RestaurantDetailEntity;
import com.lanrenia.entity.RestaurantListEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.FocusGallery;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for pulls, clicks, list rows, filter boxes, scrolling, location
 * and advert taps, so each callback switches on the source view id.
 */
public class HomepageActivity extends BaseTwoActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener,
		AMapLocationListener, AdvertsAdapter.LookAdverLintener {

	private RelativeLayout rl_gallery;
	private FocusGallery mGallery_head;// 头部的水平滚动条
	/**
	 * One indicator per advert, rebuilt by InitPoints with ids 0 to size-1 so RadioGroup.check can
	 * select them by index.
	 */
	private RadioButton[] gallery_point;
	private RadioGroup gallery_points;
	private PullToRefreshView pullrefresh_lv;
	private CheckBox ck_com, ck_area, ck_cuisine, ck_capita;
	private LinearLayout ll_pop, ll_more, ll_check,ll_item1,ll_item2;
	private ListView lv_content, lv_arae,lv_arae_scope; // 商品列表
	private View trans_view, line_top;
	private RadioGroup radio_city;
	/**
	 * Pixel bottom of the gallery inside the list header, read in onWindowFocusChanged; onScroll
	 * compares the estimated scroll offset with it to pin the filter bar.
	 */
	private int searchLayoutTop;
	private Drawable arrowDown, arrowUp;
	/**
	 * Rows shown by productAdapter; startScreening clears it, later pages are appended to it, and
	 * page-one responses swap in the parsed list.
	 */
	private ArrayList<RestaurantDetailEntity> RestaurantLists;
	private ArrayList<AdverEntity> adverList;
	/**
	 * Streets of the selected area behind a leading "全部" entry with an empty id; it backs
	 * lv_arae_scope through StreetAda.
	 */
	private ArrayList<AreaEntity> Streetlist;
	/**
	 * Drives the advert carousel; InitGrallery replaces it and onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	private String[] comprehensiveList, capitas; // “综合排序”、“人均”
	private ArrayList<AreaEntity> areaList;// 区域街道集合
	private ArrayList<CuisinesListEntity> cuisinesList;// 菜系集合
	private HomeComAdapter comAdapter, capitaAdapter;
	private HomeCuisinesAdapter hCuisinesAdapter;
	private HomeAraeAdp AreaAda, StreetAda;// 区域、街道的适配器
	private ProductAdapter productAdapter;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Parsed from the stored login JSON; getRedRemind is only called right after it is set.
	 */
	PersonDataEntity personData;
	
	/**
	 * One-based page sent with each restaurant query: footer pulls raise it, header pulls and
	 * startScreening reset it to 1, and a failed fetch beyond page 1 lowers it again.
	 */
	private int page = 1;
	/**
	 * Set by a header pull so the response takes the replace branch; cleared when that response or
	 * a failure arrives.
	 */
	private boolean isRefresh=false;
	/**
	 * Chinese city name used in the areas query and the city-switch checks; the location fix
	 * overwrites it.
	 */
	private String city = "深圳";
	// "综合排序"的参数：condition；“人均”的参数：numOne、numTwo；
	// “菜系”的参数： cuisineTypeId；“区域”的参数:districtId
	// “条件排序，默认为离我最近condition为1”
	private String numOne = "", numTwo = "", cuisineTypeId = "", condition = "1", areaId = "",cityId="",districtId ="";
	/**
	 * Both stay 0 until the first location fix.
	 */
	private float longitude, latitude;
	/**
	 * Request tags that onComplete switches on; the red-reminder request uses the literal 4.
	 */
	private static final int  FIND_RESTAURANT = 0,  GET_AD = 1,  GET_AREAS= 2,  GET_CUISINE_TYPES= 3 ;
	/**
	 * Gates the restaurant fetch in onResume so no query goes out before coordinates exist.
	 */
	private boolean hasLocation=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location is requested before the layout exists; the fix arrives later through
		// onLocationChanged(AMapLocation).
		initLocation();
		String data=MyApp.getInstance().getLogin();
		// A null or empty login string means no signed-in user, so no push alias is registered.
		if((data!=null)&&!(data.equals(""))){
			personData=JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			// Registers the user's phone as the push alias with no tags; mAliasCallback ignores
			// the result.
			JPushInterface.setAliasAndTags(getApplicationContext(),
					personData.getPhone(), null, mAliasCallback);
		}
		setbodyView(R.layout.activity_homepage);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
		// adverList is created empty in initView, so size 0 means no adverts have loaded yet and
		// they are requested again.
		if (adverList.size() == 0) {
			getAd();
		}
		// Returning to the screen with an empty list retries the fetch, but only once a location
		// fix has set hasLocation.
		if (RestaurantLists.size() == 0&&hasLocation) {
			findRestaurant();
		}
		// The login is read again on each resume because it can change while another screen is
		// open; the red reminder is fetched only for a signed-in user.
		String data=MyApp.getInstance().getLogin();
		if((data!=null)&&!(data.equals(""))){
			personData=JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			getRedRemind();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开首页时停止广告轮播和定位
		timer.cancel();
		stopLocation();
	}
	//初始化定位
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the location proxy for updates from provider "lbs" every 60000 ms or 15 m, with
		// this activity as the listener; GPS is then switched off.
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	// 停止定位
	private void stopLocation() {
		// The field is nulled below, so the second call (after the first fix and again in
		// onDestroy) finds null and skips the proxy.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}

	private void initView() {
		setMessage(this);
		setAddress(this);
		setSearch(this);
		mHttpClient = new HttpManager(this);
		// All queue events, whatever their tag, report to onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		RestaurantLists = new ArrayList<>();
		adverList = new ArrayList<>();
		Streetlist = new ArrayList<>();
		loadDialog = new LoaddingDialog(this);
		arrowDown = getResources().getDrawable(R.mipmap.arrow_down_g);
		arrowUp = getResources().getDrawable(R.mipmap.arrow_up_r);
		// setCompoundDrawables draws using each drawable's bounds, so the arrows need bounds set
		// here or they would not appear.
		arrowDown.setBounds(0, 0, arrowDown.getIntrinsicWidth(),
				arrowDown.getIntrinsicHeight());
		arrowUp.setBounds(0, 0, arrowUp.getIntrinsicWidth(),
				arrowUp.getIntrinsicHeight());
		// The header holds the gallery and the filter bar so both scroll with the list; inflating
		// with a null parent suits a list header.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.layout_homepage_lv_top, null);
		ll_item1 = (LinearLayout)headView.findViewById(R.id.ll_item1);
		// Kept hidden until the first restaurant response makes it visible.
		ll_item1.setVisibility(View.GONE);
		ll_check = (LinearLayout) headView.findViewById(R.id.ll_check);
		ck_com = (CheckBox) headView.findViewById(R.id.ck_com);
		ck_com.setText("离我最近");
		ck_area = (CheckBox) headView.findViewById(R.id.ck_area);
		ck_cuisine = (CheckBox) headView.findViewById(R.id.ck_cuisine);
		ck_capita = (CheckBox) headView.findViewById(R.id.ck_capita);
		rl_gallery = (RelativeLayout) headView.findViewById(R.id.rl_gallery);
		mGallery_head = (FocusGallery) headView
				.findViewById(R.id.focusGallery_main);
		gallery_points = (RadioGroup) headView
				.findViewById(R.id.galleryRaidoGroup);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		radio_city = (RadioGroup) findViewById(R.id.radio_city);
		ll_item2 = (LinearLayout)findViewById(R.id.ll_item2);
		line_top = findViewById(R.id.line_top);
		trans_view = findViewById(R.id.trans_view);
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		lv_content = (ListView) findViewById(R.id.lv_content);
		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		lv_content.addHeaderView(headView);
		productAdapter = new ProductAdapter(this, RestaurantLists);
		lv_content.setAdapter(productAdapter);
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		lv_arae = (ListView) findViewById(R.id.lv_arae);
		lv_arae_scope = (ListView)findViewById(R.id.lv_arae_scope);
		AreaAda = new HomeAraeAdp(this, 1);
		// AreaAda is attached to lv_arae only while the area dropdown is open; StreetAda stays
		// attached to lv_arae_scope.
		StreetAda = new HomeAraeAdp(this, 2);
		lv_arae_scope.setAdapter(StreetAda);
		comAdapter = new HomeComAdapter(this);
		capitaAdapter = new HomeComAdapter(this);
		// cuisinesList is still null here; its data is supplied by setData once cuisines load.
		hCuisinesAdapter = new HomeCuisinesAdapter(this, cuisinesList);
		initListener();
		// Only adverts are requested now; restaurants wait for a location fix.
		getAd();
	

	}

	private void initListener() {
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		pullrefresh_lv.setOnFooterRefreshListener(this);
		lv_content.setOnItemClickListener(this);
		lv_arae.setOnItemClickListener(this);
		lv_arae_scope.setOnItemClickListener(this);
		ck_com.setOnCheckedChangeListener(this);
		ck_area.setOnCheckedChangeListener(this);
		ck_cuisine.setOnCheckedChangeListener(this);
		ck_capita.setOnCheckedChangeListener(this);
		trans_view.setOnClickListener(this);
		lv_content.setOnScrollListener(this);
		findViewById(R.id.ll_scan).setOnClickListener(this);
		findViewById(R.id.ll_message).setOnClickListener(this);
		findViewById(R.id.radio_sz).setOnClickListener(this);
		findViewById(R.id.radio_gz).setOnClickListener(this);
	}

	/**
	 * Joins every filter field, the coordinates and the page into one query; unset filters go out
	 * as empty parameters and the result is handled in the FIND_RESTAURANT case.
	 */
	private void findRestaurant() {
		mHttpClient
				.startQueue("http://api.foodapp.example/restaurant/findRestaurantByCondition?numOne="
						+ numOne + "&numTwo=" + numTwo + "&cuisineTypeId="
						+ cuisineTypeId + "&districtId=" + districtId
						+ "&areaId=" + areaId + "&cityId="
						+ cityId + "&longitude=" + longitude + "&latitude="
						+ latitude + "&condition=" + condition + "&page="
						+ page + "&name=", FIND_RESTAURANT);
	}

	private void getAd() {
		mHttpClient.startQueue("http://api.foodapp.example/advertisement/getad?platform=1", GET_AD);
	}

	private void getAreas() {
		// The city name is appended as it stands; the response fills areaList in the GET_AREAS
		// case.
		mHttpClient.startQueue("http://api.foodapp.example/city/getAreas?cityName=" + city,
				GET_AREAS);
	}

	private void getCuisineType() {
		mHttpClient.startQueue("http://api.foodapp.example/cuisine/findAllCuisineType",
				GET_CUISINE_TYPES);
	}
	
	private void getRedRemind() {
		// dateType comes from the stored "centerType" int, default 0; the response is broadcast by
		// the tag-4 case.
		mHttpClient.startQueue("http://api.foodapp.example/redRemind/getRedRemind?userId="+personData.getId()+"&dateType="+MyApp.getInstance().getInt("centerType", 0),
				4);
	}

	/**
	 * Estimates the list's scroll offset as if every row were as tall as the first visible child:
	 * with first visible position 2, child top -30 and height 200, it returns 30 + 400 = 430. With
	 * no children it returns 0.
	 */
	public int getScrollY() {
		View c = lv_content.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lv_content.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The gallery's bottom is only known after layout, and focus arrives after layout, so
			// it is read here.
			searchLayoutTop = rl_gallery.getBottom();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			// Opening the city picker greys all four filter boxes, shows down arrows and closes
			// any open dropdown.
			if (radio_city.getVisibility() == View.VISIBLE) {
				radio_city.setVisibility(View.GONE);
			} else {
				radio_city.setVisibility(View.VISIBLE);
				ck_com.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_com.setCompoundDrawables(null, null, arrowDown, null);
				ck_area.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_area.setCompoundDrawables(null, null, arrowDown, null);
				ck_cuisine.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_cuisine.setCompoundDrawables(null, null, arrowDown, null);
				ck_capita.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_capita.setCompoundDrawables(null, null, arrowDown, null);
				ll_pop.setVisibility(View.GONE);
				trans_view.setVisibility(View.GONE);
				rl_gallery.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_search:
			toActivity(SearchActivity.class);
			break;
		case R.id.img_message:
			if (ll_more.getVisibility() == View.VISIBLE) {
				ll_more.setVisibility(View.GONE);
			} else {
				ll_more.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the dim overlay closes the dropdown; uncheckOpenBox unchecks the box whose
		// unchecked branch also restores the gallery.
		case R.id.trans_view:
			ll_pop.setVisibility(View.GONE);
			uncheckOpenBox();
			trans_view.setVisibility(View.GONE);
			rl_gallery.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_scan:
			toActivity(CaptureActivity.class);
			ll_more.setVisibility(View.GONE);
			break;
		case R.id.ll_message:
			toActivity(MessageActivity.class);
			ll_more.setVisibility(View.GONE);
			break;
		case R.id.radio_sz:
			// Picking the city already shown only closes the picker; otherwise the area filter
			// resets to the whole city, areaList is emptied so the next area dropdown refetches
			// areas for the new city, and the list is queried again.
			if (!city.contains("深圳")) {
				if (areaList != null)
					areaList.clear();
				city = "深圳市";
				setCity(city);
				ck_area.setText("全市");
				cityId="202";
				districtId="";
				areaId = "";
				AreaPosition = 0;
				StreetPosition = -1;
				findRestaurant();
			}
			radio_city.setVisibility(View.GONE);
			break;
		case R.id.radio_gz:
			if (!city.contains("广州")) {
				if (areaList != null)
					areaList.clear();
				city = "广州市";
				setCity(city);
				ck_area.setText("全市");
				cityId="200";
				districtId="";
				areaId = "";
				AreaPosition = 0;
				StreetPosition = -1;
				findRestaurant();
			}
			radio_city.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void toActivity(Class activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	/**
	 * Which dropdown last changed, 0 sort, 1 area, 2 cuisine, 3 per-person price; it decides how
	 * lv_arae clicks are read and which box uncheckOpenBox unchecks.
	 */
	private int checkPosition = 0;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box first unchecks the other three; each of those runs its own unchecked
		// branch and hides the popup, and only then does this branch show it again, so the order
		// matters.
		switch (buttonView.getId()) {
		case R.id.ck_com:
			if (isChecked) {
				ck_area.setChecked(false);
				ck_cuisine.setChecked(false);
				ck_capita.setChecked(false);
				ck_com.setTextColor(getResources().getColor(R.color.color_red));
				ck_com.setCompoundDrawables(null, null, arrowUp, null);
				trans_view.setVisibility(View.VISIBLE);
				lv_arae_scope.setVisibility(View.GONE);
				ll_pop.setVisibility(View.VISIBLE);
				comprehensiveList = getResources().getStringArray(
						R.array.arr_com);
				lv_arae.setAdapter(comAdapter);
				comAdapter.setData(comprehensiveList);
				rl_gallery.setVisibility(View.GONE);
			} else {
				ck_com.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_com.setCompoundDrawables(null, null, arrowDown, null);
				ll_pop.setVisibility(View.GONE);
				trans_view.setVisibility(View.GONE);
				rl_gallery.setVisibility(View.VISIBLE);
			}
			// checkPosition is set on both check and uncheck; the nested unchecks above set it to
			// their own values first, and this line overwrites them.
			checkPosition = 0;
			break;
		case R.id.ck_area:
			if (isChecked) {
				ck_com.setChecked(false);
				ck_cuisine.setChecked(false);
				ck_capita.setChecked(false);
				ck_area.setTextColor(getResources().getColor(R.color.color_red));
				ck_area.setCompoundDrawables(null, null, arrowUp, null);
				trans_view.setVisibility(View.VISIBLE);
				lv_arae_scope.setVisibility(View.VISIBLE);
				ll_pop.setVisibility(View.VISIBLE);
				// Areas load lazily; when none are cached, the GET_AREAS response fills lv_arae
				// while the popup is already showing.
				if ((areaList == null) || (areaList.size() == 0)) {
					getAreas();
				} else {
					lv_arae.setAdapter(AreaAda);
					AreaAda.setData(areaList);
					AreaAda.setSelect(AreaPosition);
					StreetAda.setSelect(StreetPosition);
				}
				rl_gallery.setVisibility(View.GONE);
			} else {
				ck_area.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_area.setCompoundDrawables(null, null, arrowDown, null);
				ll_pop.setVisibility(View.GONE);
				trans_view.setVisibility(View.GONE);
				rl_gallery.setVisibility(View.VISIBLE);
			}
			checkPosition = 1;
			break;
		case R.id.ck_cuisine:
			if (isChecked) {
				ck_area.setChecked(false);
				ck_com.setChecked(false);
				ck_capita.setChecked(false);
				ck_cuisine.setTextColor(getResources().getColor(
						R.color.color_red));
				ck_cuisine.setCompoundDrawables(null, null, arrowUp, null);
				// When cuisines are not cached, the popup is only shown once the GET_CUISINE_TYPES
				// response arrives.
				if ((cuisinesList == null) || (cuisinesList.size() == 0)) {
					getCuisineType();
				} else {
					lv_arae.setAdapter(hCuisinesAdapter);
					hCuisinesAdapter.setData(cuisinesList);
					lv_arae_scope.setVisibility(View.GONE);
					ll_pop.setVisibility(View.VISIBLE);
					trans_view.setVisibility(View.VISIBLE);
				}
				rl_gallery.setVisibility(View.GONE);
			} else {
				ck_cuisine.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_cuisine.setCompoundDrawables(null, null, arrowDown, null);
				ll_pop.setVisibility(View.GONE);
				trans_view.setVisibility(View.GONE);
				rl_gallery.setVisibility(View.VISIBLE);
			}
			checkPosition = 2;
			break;
		case R.id.ck_capita:
			if (isChecked) {
				ck_area.setChecked(false);
				ck_cuisine.setChecked(false);
				ck_com.setChecked(false);
				ck_capita.setTextColor(getResources()
						.getColor(R.color.color_red));
				ck_capita.setCompoundDrawables(null, null, arrowUp, null);
				lv_arae_scope.setVisibility(View.GONE);
				ll_pop.setVisibility(View.VISIBLE);
				trans_view.setVisibility(View.VISIBLE);
				capitas = getResources().getStringArray(R.array.arr_capita);
				lv_arae.setAdapter(capitaAdapter);
				capitaAdapter.setData(capitas);
				rl_gallery.setVisibility(View.GONE);
			} else {
				ck_capita.setTextColor(getResources().getColor(
						R.color.str_color_gray_h));
				ck_capita.setCompoundDrawables(null, null, arrowDown, null);
				ll_pop.setVisibility(View.GONE);
				trans_view.setVisibility(View.GONE);
				rl_gallery.setVisibility(View.VISIBLE);
			}
			checkPosition = 3;
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_content:
			Intent intent = new Intent(this, ProductDetailActivity.class);
			// position counts the header row, so the list index is taken from id.
			intent.putExtra("RestaurantId", RestaurantLists.get((int) id).getId());
			startActivity(intent);
			break;
		case R.id.lv_arae:
			// lv_arae is reused by all four dropdowns with different adapters, so checkPosition
			// decides how the tapped row is read.
			if (checkPosition == 0) {
				findForComprehensive(position);
			} else if (checkPosition == 1) {
				AreaPosition = position;
				StreetPosition =-1;
				// Row 0 is the "全市" entry added in GET_AREAS: it clears district and street and
				// queries at once. Other rows only fill the street list and wait for a street to
				// be chosen.
				if (position == 0) {
					areaId = "";
					districtId = "";
					startScreening();
					ck_area.setText("全市");
				}else{
					Streetlist.clear();
					districtId = areaList.get(position).getId();
					// Leading entry with an empty id so choosing it filters by district alone.
					Streetlist.add(new AreaEntity("", null, "全部", null));
					Streetlist.addAll(areaList.get(position).getStreets());
					StreetAda.setData(Streetlist);
					StreetAda.setSelect(StreetPosition);
					AreaAda.setSelect(position);
				}
			} else if (checkPosition == 2) {
				// Row 0 is the "全部" entry prepended when cuisines load, which clears the cuisine
				// filter.
				if (position == 0) {
					cuisineTypeId = "";
					ck_cuisine.setText("全部");
				} else {
					cuisineTypeId = cuisinesList.get(position).getId();
					ck_cuisine.setText(cuisinesList.get(position).getName());
				}
				hCuisinesAdapter.setSelect(position);
				startScreening();
			} else if (checkPosition == 3) {
				findForCapita(position);
			}
			break;
		case R.id.lv_arae_scope:
			StreetPosition = position;
			StreetAda.setSelect(position);
			// Appending "" turns the id into a string; the leading "全部" street gives an empty
			// areaId, and its label falls back to the selected area's name.
			areaId = Streetlist.get(position).getId() + "";
			if (position == 0) {
				ck_area.setText(areaList.get(AreaPosition).getName());
			} else {
				ck_area.setText(Streetlist.get(position).getName());
			}
			startScreening();
			break;
		}
	}

	// 综合排序
	private void findForComprehensive(int position) {
		// Rows follow the arr_com array: 0 clears the sort, 1 to 4 send conditions "1" to "4". Any
		// other position keeps the old condition but still reruns the query.
		switch (position) {
		case 0:
			condition = "";
			ck_com.setText("全部");
			break;
		case 1:
			condition = "1";
			ck_com.setText("离我最近");
			break;
		case 2:
			condition = "2";
			ck_com.setText("人气优先");
			break;
		case 3:
			condition = "3";
			ck_com.setText("人均最低");
			break;
		case 4:
			condition = "4";
			ck_com.setText("人均最高");
			break;
		default:
			break;
		}
		comAdapter.setSelect(position);
		startScreening();
	}

	private void findForCapita(int position) {
		// numOne is the lower bound and numTwo the upper, with empty meaning open: row 2 sends 100
		// to 200, row 5 sends 1000 and no upper bound.
		switch (position) {
		case 0:
			numOne = "";
			numTwo = "";
			ck_capita.setText("全部");
			break;
		case 1:
			numOne = "";
			numTwo = "100";
			ck_capita.setText("100以内");
			break;
		case 2:
			numOne = "100";
			numTwo = "200";
			ck_capita.setText("100-200");
			break;
		case 3:
			numOne = "200";
			numTwo = "500";
			ck_capita.setText("200-500");
			break;
		case 4:
			numOne = "500";
			numTwo = "1000";
			ck_capita.setText("500-1000");
			break;
		case 5:
			numOne = "1000";
			numTwo = "";
			ck_capita.setText("1000以上");
			break;
		default:
			break;
		}

		capitaAdapter.setSelect(position);
		startScreening();
	}

	private void uncheckOpenBox() {
		// Only the box recorded in checkPosition is unchecked; its listener hides the popup. An
		// already-unchecked box fires no listener.
		switch (checkPosition) {
		case 0:
			ck_com.setChecked(false);
			break;
		case 1:
			ck_area.setChecked(false);
			break;
		case 2:
			ck_cuisine.setChecked(false);
			break;
		case 3:
			ck_capita.setChecked(false);
			break;
		}
	}

	/**
	 * Clearing the list and resetting page first makes the response take the replace path;
	 * uncheckOpenBox then closes the open dropdown through its unchecked branch.
	 */
	private void startScreening() {
		RestaurantLists.clear();
		productAdapter.notifyDataSetChanged();
		page = 1;
		uncheckOpenBox();
		findRestaurant();
		// The popup is hidden here as well because uncheckOpenBox fires no listener when the box
		// is already unchecked.
		ll_pop.setVisibility(View.GONE);
		trans_view.setVisibility(View.GONE);
		rl_gallery.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request, and onCompleteFail steps it back if the fetch
		// fails.
		page++;
		findRestaurant();
		// Both pull indicators are closed right away, before the response; the response branch
		// closes them again.
		pullrefresh_lv.onHeaderRefreshComplete("更新于："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		// isRefresh makes the response replace the list even if an append is expected.
		isRefresh=true;
		findRestaurant();
		pullrefresh_lv.onHeaderRefreshComplete("更新于："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}

	private boolean hasTop = false;
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag)
		{
			// The loading dialog is shown only for restaurant queries.
			if ((!loadDialog.isShowing()) && tag == FIND_RESTAURANT)
				loadDialog.show();
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag)
		{
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null)
			{
				if (result.result == 1)
				{
					switch (tag)
					{
					case FIND_RESTAURANT:
						// A later page from a footer pull is appended; page one or a header pull
						// replaces the list. A footer pull from page 1 fetches page 2 and appends
						// it, while a header pull fetches page 1 and replaces.
						if (page!=1 && !isRefresh) {
							pullrefresh_lv.onFooterRefreshComplete();
							RestaurantListEntity entity = JSONUtils
									.getObjectByJson(result.data,
											RestaurantListEntity.class);
							if (entity != null) {
								RestaurantLists.addAll(entity.getDataList());
							}
						}else{
							pullrefresh_lv.onHeaderRefreshComplete("更新于："
									+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(new Date()));
							pullrefresh_lv.onFooterRefreshComplete();
							if (isRefresh) {
								isRefresh=false;
							}
							RestaurantListEntity entity = JSONUtils
									.getObjectByJson(result.data,
											RestaurantListEntity.class);
							// RestaurantLists now refers to the parsed list, and setData below
							// hands that same list to the adapter.
							if (entity != null)
							RestaurantLists = entity.getDataList();
						}
						ll_item1.setVisibility(View.VISIBLE);
						// On the append path the size includes earlier pages, so the toast only
						// shows when nothing at all is listed.
						if(RestaurantLists.size()==0){
							MyApp.getInstance().ShowToast("未找到，请尝试其他条件");
						}
						productAdapter.setData(RestaurantLists);
						break;
					case GET_AD:
						// Adverts are replaced by the parsed list, and the carousel is built only
						// when it has entries.
						adverList = JSONUtils
								.getListByJson(result.data, AdverEntity.class);
						if ((adverList != null) && (adverList.size() != 0)) {
							InitGrallery(adverList);
						}
						break;
					case GET_AREAS:
						ArrayList<AreaEntity> area = JSONUtils
								.getListByJson(result.data, AreaEntity.class);
						// A fixed "全市" entry goes first so row 0 means the whole city in
						// onItemClick; StreetAda starts with that entry's streets.
						areaList = new ArrayList<>();
						areaList.add(new AreaEntity("1954", null, "全市",
								"440301"));
						areaList.addAll(area);
						lv_arae.setAdapter(AreaAda);
						AreaAda.setData(areaList);
						AreaAda.setSelect(AreaPosition);
						if (areaList != null) {
							StreetAda.setSelect(StreetPosition);
							StreetAda.setData(areaList.get(0).getStreets());
						}
						break;
					case GET_CUISINE_TYPES:
						ArrayList<CuisinesListEntity> list = JSONUtils
								.getListByJson(result.data,
										CuisinesListEntity.class);
						cuisinesList = new ArrayList<>();
						// "全部" with an empty id goes first so row 0 clears the cuisine filter.
						cuisinesList.add(new CuisinesListEntity("", "全部", 0));
						cuisinesList.addAll(list);
						lv_arae.setAdapter(hCuisinesAdapter);
						hCuisinesAdapter.setData(cuisinesList);
						lv_arae_scope.setVisibility(View.GONE);
						ll_pop.setVisibility(View.VISIBLE);
						trans_view.setVisibility(View.VISIBLE);
						break;
					case 4:
						RedRemindEntity redRemindEntity=JSONUtils
								.getObjectByJson(result.data,RedRemindEntity.class);
						// The red-reminder result is broadcast under this action for other
						// components to receive.
						Intent intent=new Intent("com.example.jpushdemo.RED_REMIND_ACTION");
						intent.putExtra("RedRemindEntity", redRemindEntity);
						sendBroadcast(intent);
						break;
					default:
						break;
					}
				}
				else {
					// Any tag whose result is not 1 shows the server's message.
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				// A null result shows an error toast only for restaurant queries.
				if (tag == FIND_RESTAURANT)
					MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// 下一页没取到，页码退回，下次上拉再取这一页
			if (tag == FIND_RESTAURANT && page > 1) {
				page--;
			}
			if (tag == FIND_RESTAURANT) {// 刷新没取到，下次上拉仍追加
				isRefresh = false;
			}
			// The network error toast shows only when no response came back at all; HTTP error
			// responses show nothing.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	private void InitGrallery(final ArrayList<AdverEntity> adverList) {

		// The points are rebuilt so their count matches the advert count.
		InitPoints(adverList.size());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is passed to the advert adapter.
		int screenW = dm.widthPixels;
		final AdvertsAdapter advertsAdapter = new AdvertsAdapter(this,
				adverList, screenW,this);
		mGallery_head.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The modulo keeps any gallery position inside the point array: with 3 adverts,
				// position 7 checks point 1.
				gallery_points.check(gallery_point[position
						% gallery_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Timer runs on its own thread, so it only posts a message; the handler moves the gallery
		// on the main thread every 5000 ms after a 5000 ms delay. Each call of this method
		// replaces the timer, so only one task runs.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(new Message());

			}
		}, 5000, 5000);
		// The adapter is set after the selection listener and timer are in place.
		mGallery_head.setAdapter(advertsAdapter);
	}

	private void InitPoints(int size) {
		// Old points are removed so a repeated advert load does not add them twice.
		gallery_points.removeAllViews();
		gallery_points.clearCheck();
		gallery_point = new RadioButton[size];
		for (int i = 0; i < gallery_point.length; i++) {
			gallery_point[i] = new RadioButton(getApplicationContext());
			// Ids 0 to size-1 let onItemSelected check a point by its index.
			gallery_point[i].setId(i);

			gallery_point[i]
					.setBackgroundResource(R.drawable.select_point_home);
			gallery_point[i].setButtonDrawable(android.R.color.transparent);
			// Each point takes the minimum size of the point image.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					getResources().getDrawable(R.mipmap.point)
							.getMinimumWidth(), getResources().getDrawable(
							R.mipmap.point).getMinimumHeight());
			layoutParams.weight = 1;
			layoutParams.rightMargin = 2;
			gallery_point[i].setLayoutParams(layoutParams);
			// Points are indicators only and ignore taps.
			gallery_point[i].setClickable(false);
			gallery_points.addView(gallery_point[i]);
		}
	}



	/**
	 * AreaPosition indexes areaList (0 is the whole city); StreetPosition -1 leaves no street
	 * highlighted. Both are restored when the area dropdown reopens.
	 */
	private int AreaPosition = 0, StreetPosition = -1;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f,
                    265.33334f, 0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300f, 238.00003f,
                    0);
			mGallery_head.onFling(e2, e1, -800, 0);
			super.handleMessage(msg);
		}
	};

	/**
	 * Required by the listener interface; only the AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 is a successful fix; other results are ignored and updates continue.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			latitude = (float) amapLocation.getLatitude();
			longitude = (float) amapLocation.getLongitude();
			city = amapLocation.getCity();
			setCity(city);
			// Only the two supported cities set cityId and the picker; any other city keeps the
			// previous cityId. RadioGroup.check fires no click, so onClick does not query again.
			if (city.contains("深圳")) {
				cityId="202";
				radio_city.check(R.id.radio_sz);
			} else if (city.contains("广州")) {
				cityId="200";
				radio_city.check(R.id.radio_gz);
			}
			MyApp.getInstance().setLatitude(latitude);
			MyApp.getInstance().setLongitude(longitude);
			// Location stops after the first good fix, so each activity uses one fix; hasLocation
			// then allows onResume to retry an empty list.
			stopLocation();
			findRestaurant();
			hasLocation=true;
		}
	}

	/**
	 * The alias registration result is ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Past the gallery bottom, the filter bar moves out of the list header into ll_item2 so it
		// stays pinned; above it, the bar moves back. The parent checks keep it from being moved
		// on every scroll event, since adding a view that already has a parent throws.
		if (getScrollY()>=searchLayoutTop) {
			if (ll_check.getParent()!=ll_item2) {
				ll_item1.removeView(ll_check);
				ll_item2.addView(ll_check);
				line_top.setVisibility(View.VISIBLE);
				hasTop=true;
			}
		}else if(ll_check.getParent()!=ll_item1){
			ll_item2.removeView(ll_check);
			ll_item1.addView(ll_check);
			line_top.setVisibility(View.GONE);
			hasTop=false;
		}
	}

	@Override
	public void LookAdver(int position) {
		// position is an index into adverList supplied by the advert adapter's tap callback.
		Intent intent = new Intent(this, AdverAtivity.class);
		intent.putExtra("AdverEntity", adverList.get(position));
		startActivity(intent);
	}

}
