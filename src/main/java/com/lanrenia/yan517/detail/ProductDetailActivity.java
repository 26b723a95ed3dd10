/*
 * Shows one restaurant's details, loaded by the id in the launching intent, and lets the user
 * favorite the restaurant or single dishes, share it, call or chat with its staff, navigate to it
 * and start a booking. Every server call goes through one HttpManager whose listener, onComplete,
 * gets each reply with an int tag (GET_DETAIL, COLLECT, GET_TOKEN, COLLECT_CUISINES, or the
 * literal 4 for the quota check) and switches on it. The detail reply fills restaurantDetail, and
 * setData derives admin and isFavorite from it. Most click handlers check restaurantDetail first
 * because they need that load to have finished. Login state is read from MyApp into personData and
 * userId in onCreate and again in onResume.
 */
package com.lanrenia.yan517.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.adapter.CuisinePhotoAdapter;
import com.lanrenia.adapter.MarketAdapter;
import com.lanrenia.adapter.RoomAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.AdminEntity;
import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.entity.MarketingEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.RestaurantDetailEntity;
import com.lanrenia.entity.RestaurantRoomsEntity;
import com.lanrenia.entity.RestaurantTagEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.entity.RongResultEntity;
import com.lanrenia.entity.TokenEntity;
import com.lanrenia.navi.NaviStartActivity;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.MultipleTextViewGroup;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.ImagePager2Activity;
import com.lanrenia.yan517.LoginActivity;
import com.lanrenia.yan517.OnlineBookingActivity;
import com.lanrenia.yan517.PhotoTwoActivity;
import com.lanrenia.yan517.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面
 *
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, RoomAdapter.LookOnClickListener, CuisinePhotoAdapter.onCollectListener {

    /**
     * Read from the "RestaurantId" intent extra; sent in the detail and favorite requests and
     * passed to the photo screen and share links.
     */
    private String restaurantId;//商家id
    /**
     * Set from the server flag in setData. The COLLECT reply inverts it, and onClick uses it to
     * choose state 0 (remove) or 1 (add).
     */
    private boolean isFavorite = false;//是否收藏
    /**
     * Null until a GET_DETAIL reply parses to a non-null entity; several click handlers return
     * early while it is still null.
     */
    private RestaurantDetailEntity restaurantDetail;

    /**
     * Width in pixels, measured in onCreate before initView so CuisinePhotoAdapter can be built
     * with it.
     */
    private int screenW;//屏幕宽度
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Index of the dish whose favorite was last tapped. The COLLECT_CUISINES reply carries no
     * position, so the handler reads it back from here.
     */
    private int checkPosition;//点击的收藏的位置
    /**
     * Empty until a stored login is found, then the user id as text. It goes into the query
     * strings, so with no login those requests send an empty user_id.
     */
    private String userId = "";

    private LoaddingDialog loadDialog;//加载对话框
    private InfoDialog infoDialog;//信息提示对话框
    /**
     * Parsed from the stored login JSON; null means logged out, which sends favorite and chat taps
     * to LoginActivity instead.
     */
    private PersonDataEntity personData;
    /**
     * Single request queue for all calls; onComplete is attached in initView before the first
     * request starts.
     */
    private HttpManager mHttpClient;

    private ListView lv_room;
    private ListView lv_market;
    private LinearLayout ll_room;
    private LinearLayout ll_market;
    private LinearLayout ll_cuisines;

    private ImageView img_logo;
    private TextView tv_rname;
    private TextView tv_address;
    private TextView tv_address2;
    private TextView tv_business;
    private TextView tv_contact;
    private TextView tv_contactPhone;
    private TextView tv_des;
    private MultipleTextViewGroup facilityTags;

    private LinearLayout ll_cuisinesAll;
    private GridView gv_cuisine;
    private TextView tv_online;
    private TextView tv_phone;
    private ImageView img_cs;
    private TextView tv_cuisineAll;

    /**
     * Staff account taken from the detail in setData. Null greys the booking and phone buttons,
     * hides the chat icon, and makes those buttons show the info dialog instead.
     */
    private AdminEntity admin;//商家客服对象
    private CuisinePhotoAdapter listAdapter;

    /**
     * The same list object returned by restaurantDetail.getCuisines() and given to the grid
     * adapter, so setFcuisine changes appear after notifyDataSetChanged.
     */
    private ArrayList<CuisineCategoryEntity.CuisinesEntity> cuisinesList;

    /**
     * Last quota reply; forwarded to OnlineBookingActivity when its usable amount is above zero.
     */
    private QuotaApplyEntity quotaApplyEntity;

    /**
     * Request tags handed to startQueue and returned to onComplete, which switches on them; the
     * quota request uses the bare value 4 instead of a named constant.
     */
    private static final int GET_DETAIL = 0;//获取详情
    private static final int COLLECT = 1;//收藏
    private static final int GET_TOKEN = 2;//获取TOKEN
    private static final int COLLECT_CUISINES = 3;//收藏

    private ScrollView scrollView;


    /**
     * Reads the restaurant id and the login before initView, because initView ends by calling
     * getDetail, which puts both into the request URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_product_detail);
        restaurantId = getIntent().getStringExtra("RestaurantId");

        // A missing or empty login string leaves personData null and userId empty.
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data,
                    PersonDataEntity.class);
            userId = personData.getId() + "";
        }

        // The screen width must be known before initView creates CuisinePhotoAdapter with it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        initView();
    }

    /**
     * Re-reads the login so that coming back from LoginActivity enables favorites and chat. The
     * detail is not fetched again, so the favorite state stays as first loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (scrollView != null) {
            scrollView.smoothScrollBy(0, 0);
        }

        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data,
                    PersonDataEntity.class);
            userId = personData.getId() + "";
        }
        // Keeps the soft keyboard hidden each time the screen comes back.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds image options, the request queue and dialogs, binds views, wires listeners, and
     * starts the detail request last, so every view setData touches exists before a reply arrives.
     */
    private void initView() {
        setTitleStr("商家详情");//设置标题
        imageLoader = MyApp.initImageLoader(this);
        // One placeholder image serves loading, empty URL and failure. RGB_565 uses two bytes per
        // pixel instead of four, and a corner radius of 0 keeps square corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_215x205)
                .showImageForEmptyUri(R.mipmap.default_215x205)
                .showImageOnFail(R.mipmap.default_215x205)
                .cacheInMemory()
                .displayer(new RoundedBitmapDisplayer(0))
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mHttpClient = new HttpManager(this);
        // Registered before getDetail so that the first request already reports its start and
        // result to onComplete.
        mHttpClient.setOnQueueCompleteListener(onComplete);

        loadDialog = new LoaddingDialog(this);
        infoDialog = new InfoDialog(this);

        scrollView = findViewById(R.id.scrollView);

        scrollView.smoothScrollBy(0, 0);

        facilityTags = findViewById(R.id.rl_facility);

        img_logo = findViewById(R.id.img_logo);
        tv_rname = findViewById(R.id.tv_rname);
        tv_address = findViewById(R.id.tv_address);
        tv_address2 = findViewById(R.id.tv_address2);

        tv_business = findViewById(R.id.tv_business);
        tv_contact = findViewById(R.id.tv_contact);
        tv_contactPhone = findViewById(R.id.tv_contactPhone);

        tv_des = findViewById(R.id.tv_des);

        gv_cuisine = findViewById(R.id.gv_cuisine);

        tv_cuisineAll = findViewById(R.id.tv_cuisineAll);

        tv_online = findViewById(R.id.tv_online);
        tv_phone = findViewById(R.id.tv_phone);
        img_cs = findViewById(R.id.img_cs);

        lv_market = findViewById(R.id.lv_market);
        lv_room = findViewById(R.id.lv_room);

        ll_market = findViewById(R.id.ll_market);
        ll_room = findViewById(R.id.ll_room);
        ll_cuisines = findViewById(R.id.ll_cuisines);
        ll_cuisinesAll = findViewById(R.id.ll_cuisinesAll);

        // Starts with null data; setData hands over the cuisines list once the detail arrives.
        // This activity is passed as the collect listener, so dish favorite taps come to
        // onCollect.
        listAdapter = new CuisinePhotoAdapter(this, null, screenW, this);
        gv_cuisine.setAdapter(listAdapter);
        // Opens the image pager at the tapped dish, passing the whole cuisines list plus the
        // position as the start index.
        gv_cuisine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ProductDetailActivity.this, ImagePager2Activity.class);
                intent.putExtra("image_urls", cuisinesList);
                intent.putExtra("image_index", position);
                startActivity(intent);
                // Zero animation ids turn off the transition between the two screens.
                overridePendingTransition(0, 0);
            }
        });

        initListener();//初始化监听

        getDetail();
    }

    /**
     * Passes this activity as the listener for BaseActivity's collect and share controls, then
     * binds the local buttons to the same onClick.
     */
    private void initListener() {
        setCollect(this);//设置收藏事件监听
        setShare(this);//设置分享事件监听

        tv_online.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        img_cs.setOnClickListener(this);
        // The address row, logo and look link are bound by id without fields because only their
        // clicks are used.
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.img_logo).setOnClickListener(this);
        findViewById(R.id.tv_look).setOnClickListener(this);
    }


    /**
     * Routes every click by view id. tv_ok belongs to infoDialog and is registered through
     * setOkText, so it only fires after the dialog offered to call the contact phone.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_collect://收藏
                // Logged-out users go to login. Otherwise the current flag picks the request:
                // favorited sends state 0, not favorited sends state 1.
                if (personData != null && !personData.equals("")) {
                    if (isFavorite) {
                        Collect(0);
                    } else {
                        Collect(1);
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_share://分享
                if (restaurantDetail == null) {//详情未加载
                    break;
                }
                showShare();
                break;
            case R.id.img_logo:
                gotoPhoto(0);
                break;
            case R.id.tv_look:
                gotoPhoto(1);
                break;
            case R.id.tv_phone:
                if (restaurantDetail == null) {//详情未加载
                    break;
                }
                // Without a staff account the dialog is used instead. If the contact phone is not
                // null, not the text "null" and not empty, the message includes it and the OK
                // button dials it; otherwise only a notice is shown, with no cancel button.
                if (admin == null) {
                    if (restaurantDetail.getContactPhone() != null && !restaurantDetail.getContactPhone().equals("null") && !restaurantDetail.getContactPhone().equals("")) {
                        infoDialog.showText("该商铺暂不提供在线预订服务，请拨打" + restaurantDetail.getContactPhone() + "咨询");

                        infoDialog.setOkText("立即拨打", this);
                    } else {
                        infoDialog.showText("该商铺暂不提供在线预订服务");
                        infoDialog.showCancel(false);
                    }
                } else {
                    //启动拨号
                    intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. resolveActivity skips the start on devices with no dialer, where
                    // startActivity would throw ActivityNotFoundException.
                    intent.setData(Uri.parse("tel:" + admin.getPhone()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_cs://私聊
                if (personData != null && !personData.equals("")) {
                    if (admin == null) {
                        Toast.makeText(this, "商家正在休息", Toast.LENGTH_SHORT).show();
                    } else {
                        // A cached chat token is reused directly. If none is stored, getToken
                        // fetches one, and its reply both caches it and connects.
                        String token = MyApp.getInstance().get("TOKEN", "");
                        if (token != null && !token.equals("")) {
                            connect(token);
                        } else {
                            getToken();
                        }
                    }
                } else {
                    //启动登录界面
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.rl_address://地址导航
                // Navigation starts only when the detail is loaded and has a non-empty latitude.
                // REORDER_TO_FRONT brings an existing NaviStartActivity forward instead of
                // stacking a new one.
                if (restaurantDetail != null && !TextUtils.isEmpty(restaurantDetail.getLatitude())) {
                    Intent naviStartIntent = new Intent(this, NaviStartActivity.class);
                    naviStartIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    naviStartIntent.putExtra("Latitude", restaurantDetail.getLatitude());
                    naviStartIntent.putExtra("Longitude", restaurantDetail.getLongitude());
                    startActivity(naviStartIntent);
                }
                break;
            case R.id.tv_online:
                if (restaurantDetail == null) {//详情未加载
                    break;
                }
                if (admin == null) {
                    if (restaurantDetail.getContactPhone() != null && !restaurantDetail.getContactPhone().equals("null") && !restaurantDetail.getContactPhone().equals("")) {
                        infoDialog.showText("该商铺暂不提供在线预订服务，请拨打" + restaurantDetail.getContactPhone() + "咨询");

                        infoDialog.setOkText("立即拨打", this);
                    } else {
                        infoDialog.showText("该商铺暂不提供在线预订服务");
                        infoDialog.showCancel(false);
                    }
                } else {
                    // A stored centerType of 0 opens booking directly. Any other value first
                    // requests the user's quota, and the reply under tag 4 decides whether booking
                    // opens.
                    int centerType = MyApp.getInstance().getInt("centerType", 0);
                    if (centerType == 0) {
                        intent = new Intent(this, OnlineBookingActivity.class);
                        intent.putExtra("name", restaurantDetail.getName());
                        startActivity(intent);
                    } else {
                        getQuotaForOrder();
                    }

                }
                break;

            case R.id.tv_ok:
                //启动拨号
                intent = new Intent(Intent.ACTION_DIAL);
                // Dials the restaurant's contact phone that the dialog just showed, with the same
                // dialer check as the staff call.
                intent.setData(Uri.parse("tel:" + restaurantDetail.getContactPhone()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the photo screen at a given page: 0 from the logo, 1 from the look link, 2 from a
     * room's look button via LoocClick.
     */
    private void gotoPhoto(int current) {
        Intent intent = new Intent(this, PhotoTwoActivity.class);
        intent.putExtra("restaurantId", restaurantId);
        intent.putExtra("currentPage", current);
        startActivity(intent);
    }

    /**
     * userId is whatever was read in onCreate, so a logged-out user sends an empty user_id.
     */
    private void getDetail() {
        mHttpClient.startQueue("http://api.banquet.example/restaurant/findRestByid?restaurantId=" + restaurantId + "&user_id=" + userId, GET_DETAIL);
    }

    /**
     * 获取额度
     */
    private void getQuotaForOrder() {
        // Sent with the bare tag 4, which case 4 in onCompleteSu matches.
        mHttpClient.startQueue("http://api.banquet.example/quotaApply/getQuotaForOrder?userId=" + userId, 4);
    }

    /**
     * 收藏
     *
     * @param state 1 收藏，0 取消收藏
     */
    private void Collect(int state) {
        // Restaurant favorites leave cuisine_id empty and fill restaurant_id; onCollect does the
        // opposite. Both use the same endpoint and the same 0 and 1 state values.
        mHttpClient.startQueue("http://api.banquet.example/favorite/add_favorite?user_id=" + userId + "&cuisine_id=" + "&restaurant_id=" + restaurantId + "&state=" + state, COLLECT);
    }

    /**
     * 获取融云token
     */
    private void getToken() {
        // The chat user id is userId with the prefix u_, the same id connect sets as the current
        // user on success. The real name is URL-encoded and the portrait is left empty.
        mHttpClient.startQueue("http://api.banquet.example/im/rong/user/getToken?userId=u_" + userId +
                "&name=" + URLEncoder.encode(personData.getRealname() + "") + "&portraitUri=", GET_TOKEN);
    }

    /**
     * Copies the parsed detail into every view and derives admin and isFavorite. It is only called
     * after restaurantDetail parsed to non-null.
     */
    private void setData() {
        // Stores the current restaurant id and name in the MyApp singleton.
        MyApp.getInstance().setRestaurantId(restaurantId);
        MyApp.getInstance().setRestaurantName(restaurantDetail.getName());

        imageLoader.displayImage(restaurantDetail.getRealLogSmallUrl(), img_logo,
                options);
        tv_rname.setText(restaurantDetail.getName());
        // The address is the plain concatenation of province, city, area, street and detail with
        // no separators; both address views get the same text.
        tv_address.setText(restaurantDetail.getProvinceName() + restaurantDetail.getCityName() + restaurantDetail.getAreaName() +
                restaurantDetail.getStreetName() + restaurantDetail.getAddressDetail());
        tv_address2.setText(restaurantDetail.getProvinceName() + restaurantDetail.getCityName() + restaurantDetail.getAreaName() +
                restaurantDetail.getStreetName() + restaurantDetail.getAddressDetail());

        // Tag names are collected first, then cut to six. For example, nine tags show indexes 0 to
        // 5, and null or no tags give an empty list.
        ArrayList<RestaurantTagEntity> tags = restaurantDetail.getTags();
        List<String> dataList = new ArrayList<>();
        if (tags != null && tags.size() != 0) {
            //显示标签
            for (RestaurantTagEntity item : tags) {
                dataList.add(item.getName());
            }
        }

        if (tags != null && tags.size() > 6) {
            facilityTags.setTextViews(dataList.subList(0, 6));
        } else {
            facilityTags.setTextViews(dataList);
        }

        // Each section below gets an adapter and is shown only when its list is non-empty; a null
        // or empty list hides it with GONE.
        ArrayList<MarketingEntity> marketingList = restaurantDetail.getMarketings();
        if (marketingList != null && marketingList.size() != 0) {
            MarketAdapter marketAdapter = new MarketAdapter(this, restaurantDetail.getMarketings());
            lv_market.setAdapter(marketAdapter);
            ll_market.setVisibility(View.VISIBLE);
        } else {
            ll_market.setVisibility(View.GONE);
        }
        ArrayList<RestaurantRoomsEntity> roomList = restaurantDetail.getRestaurantRooms();
        if (roomList != null && roomList.size() != 0) {
            RoomAdapter roomAdapter = new RoomAdapter(this, restaurantDetail.getRestaurantRooms(), this);
            lv_room.setAdapter(roomAdapter);
            ll_room.setVisibility(View.VISIBLE);
        } else {
            ll_room.setVisibility(View.GONE);
        }
        // Keeps the detail's own list in the field, so onCollect, which reads it from
        // restaurantDetail again, indexes the same objects the grid shows.
        cuisinesList = restaurantDetail.getCuisines();
        if (cuisinesList != null && cuisinesList.size() != 0) {
            listAdapter.setData(cuisinesList);
            ll_cuisines.setVisibility(View.VISIBLE);
        } else {
            ll_cuisines.setVisibility(View.GONE);
        }

        ArrayList<CuisineCategoryEntity.CuisinesEntity> cuisinesAllList = restaurantDetail.getCuisineAll();
        if (cuisinesAllList != null && cuisinesAllList.size() != 0) {

            // Joins every dish as name(price元) with the 、 separator, the first item being detected
            // by the string still being empty. For example, dishes A at 38 and B at 58 give
            // A(38元)、B(58元).
            String cuisines = "";
            for (CuisineCategoryEntity.CuisinesEntity item : cuisinesAllList) {

                String name = item.getName();
                String price = item.getPrice() + "元";
                if (cuisines.equals("")) {
                    cuisines = name + "(" + price + ")";
                } else {
                    cuisines = cuisines + "、" + name + "(" + price + ")";
                }
            }

            tv_cuisineAll.setText(cuisines);
            ll_cuisinesAll.setVisibility(View.VISIBLE);
        } else {
            ll_cuisinesAll.setVisibility(View.GONE);
        }

        tv_business.setText(restaurantDetail.getOpenTime());
        // A null contact or phone becomes empty, so the label is not followed by the text null.
        String contact = "";
        if (restaurantDetail.getContact() != null) {
            contact = restaurantDetail.getContact();
        }

        tv_contact.setText("联  系  人：" + contact);
        String contactPhone = "";
        if (restaurantDetail.getContactPhone() != null) {
            contactPhone = restaurantDetail.getContactPhone();
        }

        tv_contactPhone.setText("联系方式：" + contactPhone);
        tv_des.setText(restaurantDetail.getDescription());

        // A present staff account has its id stored in MyApp as text and shows the chat icon; a
        // missing one greys both action buttons and hides the icon.
        admin = restaurantDetail.getAdmin();
        if (admin != null) {
            MyApp.getInstance().setAdminId(admin.getId() + "");
            img_cs.setVisibility(View.VISIBLE);
        } else {
            tv_online.setBackgroundResource(R.drawable.shape_btn_select_gray);
            tv_phone.setBackgroundResource(R.drawable.shape_btn_select_gray);
            img_cs.setVisibility(View.GONE);
        }

        // Sets both the icon and isFavorite from the server flag, so the next COLLECT reply
        // inverts from the right starting point.
        boolean favorite = restaurantDetail.isFavorite();
        if (favorite) {
            setCollectPic(R.mipmap.collect_white_h);
            isFavorite = true;
        } else {
            setCollectPic(R.mipmap.collect_white);
            isFavorite = false;
        }

        if (scrollView != null) {
            scrollView.smoothScrollBy(0, 0);
        }
        // Shows the content once all fields are filled.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 分享
     */
    private void showShare() {
        // Builds a share panel that uses the restaurant name and description as text and comment,
        // a link carrying restaurantId for title, content and site, and a fixed logo image. It
        // reads restaurantDetail, so onClick calls it only after the detail loaded.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("宴517");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://m.banquet.example/restaurant/findRestByid?from=appshare&restaurantId=" + restaurantId);
        // text是分享文本
        oks.setText(restaurantDetail.getName() + "\n" + restaurantDetail.getDescription());

        // url是分享链接
        oks.setUrl("http://m.banquet.example/restaurant/findRestByid?from=appshare&restaurantId=" + restaurantId);
        // comment是我对这条分享的评论
        oks.setComment(restaurantDetail.getName() + "\n" + restaurantDetail.getDescription());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://m.banquet.example/restaurant/findRestByid?from=appshare&restaurantId=" + restaurantId);
        oks.setImageUrl("http://www.banquet.example/images/share_logo.png");

        oks.show(this);
    }

    /*--------------------------------融云对接-----------------------------------*/

    /**
     * 连接
     *
     * @param token 融云token
     */
    private void connect(final String token) {

        // Connects only when running in the app's own main process, found by comparing the package
        // name with the current process name; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(MyApp.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误。
                 */
                @Override
                public void onTokenIncorrect() {
                    //清除失效的token，下次私聊时重新获取
                    MyApp.getInstance().save("TOKEN", "");
                    MyApp.getInstance().ShowToast("聊天连接失败，请重试");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // Registers the local user as u_ plus the person id, matching getToken, and
                    // tells the chat library to attach that user info to messages.
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    //登录成功设置本地缓存
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("u_" + personData.getId(), personData.getRealname(), Uri.parse("")));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);

                    // Opens a private chat with the staff account under the id m_ plus its id.
                    // admin is the one set by setData, and onClick only calls connect when it is
                    // non-null.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(ProductDetailActivity.this, "m_" + admin.getId(), admin.getRealname());

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Connection errors are only logged; nothing is shown to the user.
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });

        }
    }

    /**
     * Callback from RoomAdapter's look button; opens the photo screen on page 2.
     */
    @Override
    public void LoocClick() {
        gotoPhoto(2);
    }

    /**
     * Toggles one dish's favorite. The position is saved first because the reply handler reads it
     * back. The dish's current isFcuisine flag picks state 0 or 1, and restaurant_id is left
     * empty.
     */
    @Override
    public void onCollect(int position) {

        checkPosition = position;

        if (personData != null && !personData.equals("")) {

            // This local list hides the field of the same name but is the same list from
            // restaurantDetail, so grid positions index it directly.
            ArrayList<CuisineCategoryEntity.CuisinesEntity> cuisinesList = restaurantDetail.getCuisines();
            if (cuisinesList.get(position).isFcuisine()) {
                mHttpClient.startQueue("http://api.banquet.example/favorite/add_favorite?user_id=" + userId + "&cuisine_id="
                        + cuisinesList.get(position).getId() + "&restaurant_id=" + "&state=0", COLLECT_CUISINES);
            } else {
                mHttpClient.startQueue("http://api.banquet.example/favorite/add_favorite?user_id=" + userId + "&cuisine_id="
                        + cuisinesList.get(position).getId() + "&restaurant_id=" + "&state=1", COLLECT_CUISINES);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /*-----------------------------volley请求-----------------------------*/
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        // Shows the loading dialog when any request starts; the isShowing check keeps overlapping
        // requests from calling show twice.
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing())
                loadDialog.show();
        }

        // Dismisses the dialog, then handles the reply by tag only when result is 1. Any other
        // result shows the server message, and a null result shows a generic error.
        public void onCompleteSu(ResultBean result, int tag) {

            if (loadDialog.isShowing())
                loadDialog.dismiss();

            if (result != null) {
                if (result.result == 1) { // 已完成

                    switch (tag) {
                        case GET_DETAIL:

                            // If parsing gives null, setData is skipped and the views keep their
                            // previous content.
                            restaurantDetail = JSONUtils.getObjectByJson(
                                    result.data, RestaurantDetailEntity.class);

                            if (restaurantDetail != null) {
                                //设置数据
                                setData();
                            }
                            break;
                        case COLLECT://收藏
                            // The reply carries no new state, so the flag is inverted locally: for
                            // example, false becomes true, with the filled icon and a success
                            // toast.
                            if (isFavorite) {
                                isFavorite = false;
                                setCollectPic(R.mipmap.collect_white);
                                MyApp.getInstance().ShowToast("取消收藏成功");
                            } else {
                                isFavorite = true;
                                setCollectPic(R.mipmap.collect_white_h);
                                MyApp.getInstance().ShowToast("收藏成功");
                            }
                            break;

                        case GET_TOKEN://获取融云的token

                            RongResultEntity rongResultEntity = JSONUtils.getObjectByJson(
                                    result.data, RongResultEntity.class);

                            // The token arrives as a string inside the result field; every
                            // backslash is removed before it is parsed as a TokenEntity.
                            String rongResult = rongResultEntity.getResult().replaceAll("\\\\", "");

                            TokenEntity tokenEntity = JSONUtils.getObjectByJson(
                                    rongResult, TokenEntity.class);

                            // Cached so later chat taps skip getToken; onTokenIncorrect clears the
                            // cache so the next tap fetches a new one.
                            MyApp.getInstance().save("TOKEN", tokenEntity.getToken());

                            connect(tokenEntity.getToken());
                            break;

                        case COLLECT_CUISINES://收藏-菜品
                            //更新UI

                            if (cuisinesList.get(checkPosition).isFcuisine()) {
                                cuisinesList.get(checkPosition).setFcuisine(false);
                                MyApp.getInstance().ShowToast("取消收藏成功");
                            } else {
                                cuisinesList.get(checkPosition).setFcuisine(true);
                                MyApp.getInstance().ShowToast("收藏成功");
                            }
                            listAdapter.notifyDataSetChanged();

                            break;
                        case 4://额度
                            quotaApplyEntity = JSONUtils.getObjectByJson(
                                    result.data, QuotaApplyEntity.class);

                            if (quotaApplyEntity != null) {
                                // Booking opens only when the usable amount is above zero, with
                                // the quota passed to OnlineBookingActivity. Zero, a negative
                                // amount or an unparsed reply shows the no-quota toast.
                                if (quotaApplyEntity.getUseAmount() > 0) {
                                    Intent intent = new Intent(ProductDetailActivity.this, OnlineBookingActivity.class);
                                    intent.putExtra("name", restaurantDetail.getName());
                                    intent.putExtra("QuotaApplyEntity", quotaApplyEntity);
                                    startActivity(intent);
                                } else {
                                    MyApp.getInstance().ShowToast("没有可用额度！");
                                }
                            } else {
                                MyApp.getInstance().ShowToast("没有可用额度！");
                            }
                            break;

                    }

                } else {
                    MyApp.getInstance().ShowToast(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }

        }

        // Any transport failure dismisses the dialog and shows the same network error, whether or
        // not a response arrived; the tag is not used.
        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {

            if (loadDialog.isShowing())
                loadDialog.dismiss();
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            } else {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }

        }
    };

}
