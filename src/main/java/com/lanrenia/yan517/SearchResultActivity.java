/*
 * Shows the restaurants that match a search keyword from the launching intent, and lets the user
 * narrow them with four mutually exclusive dropdown filters: sort order, district and street,
 * cuisine, and price per person. A filter change stores its query value in a field, resets to page
 * 1 and calls findRestaurant, which builds one GET URL from all the filter fields at once. The
 * shared HttpManager reports results back through onComplete, keyed by an int tag. Pull-down
 * reloads page 1, while pull-up fetches the next page, and the results either replace or extend
 * RestaurantLists, which backs the list adapter. checkPosition remembers which filter box was
 * toggled last, so the shared list lv_arae knows how to read a click and uncheckOpenBox knows
 * which box to close.
 */
package com.lanrenia.yan517;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.HomeAraeAdp;
import com.lanrenia.adapter.HomeComAdapter;
import com.lanrenia.adapter.HomeCuisinesAdapter;
import com.lanrenia.adapter.ProductAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.AreaEntity;
import com.lanrenia.entity.CuisinesListEntity;
import com.lanrenia.entity.RestaurantDetailEntity;
import com.lanrenia.entity.RestaurantListEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.utils.SystemStatusManager;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, 
CompoundButton.OnCheckedChangeListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /**
     * Request tags passed to startQueue and handed back to onComplete so it can tell which
     * response arrived; only FIND_RESTAURANT shows the loading dialog and gets a toast on a null
     * result.
     */
    private static final int FIND_RESTAURANT = 0;
    private static final int GET_AREAS = 2;
    private static final int GET_CUISINE_TYPES = 3;

    private EditText et_search;
    private Drawable arrowUp;
    private Drawable arrowDown;

    private LinearLayout ll_pop;

    private View trans_view;
    private HomeAraeAdp AreaAda;
    private HomeAraeAdp StreetAda;
    private ArrayList<AreaEntity> Streetlist;
    private HomeComAdapter comAdapter;
    private String[] comprehensiveList;
    private String[] capitas;
    private HomeComAdapter capitaAdapter;

    private CheckBox ck_area;
    private CheckBox ck_capita;
    private CheckBox ck_com;
    private CheckBox ck_cuisine;
    private LinearLayout ll_check;
    private ArrayList<AreaEntity> areaList;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private PullToRefreshView pullrefresh_lv;
    private ListView lv_content;
    private ProductAdapter productAdapter;
    /**
     * Rows behind productAdapter; clicks on lv_content index into it, so its order must match the
     * adapter rows. It is replaced on page 1 or a refresh and appended to on later pages.
     */
    private ArrayList<RestaurantDetailEntity> RestaurantLists = new ArrayList<RestaurantDetailEntity>();

    /**
     * 1-based page sent as the page parameter; pull-up raises it, pull-down or any filter change
     * resets it to 1, and a failed later page lowers it again.
     */
    private int page = 1;
    private boolean isRefresh = false; // 刷新标识符
    private ListView lv_arae;
    private ListView lv_arae_scope;

    // =============================== 筛选条件的参数 ================================== //
    private String numOne = "";
    /**
     * With numOne it forms the price range set by findForCapita; an empty string sends that bound
     * blank, e.g. position 1 gives numOne "" and numTwo "100".
     */
    private String numTwo = "";
    private String cuisineTypeId = "";
    private HomeCuisinesAdapter hCuisinesAdapter;
    private ArrayList<CuisinesListEntity> cuisinesList;
    /**
     * Sort value sent to the server: "1" to "4" from findForComprehensive, or empty for position
     * 0. The initial "1" matches the second sort entry.
     */
    private String condition = "1";
    /**
     * Index of the chosen district in areaList; restored as the selection when the area box
     * reopens, and used to label the box when the street list's first entry is picked.
     */
    private int AreaPosition;
    /**
     * areaId carries the street choice and districtId the district choice; both empty mean no
     * district or street filter.
     */
    private String areaId = "";
    private String districtId = "";
    private String keyword = "";
    private String city = "深圳";

    /**
     * Box toggled last: 0 sort, 1 area, 2 cuisine, 3 price. All four filters share lv_arae, so
     * onItemClick reads this to interpret a click there, and uncheckOpenBox reads it to close the
     * right box.
     */
    private int checkPosition = 0;

    private int screenW;
    private TextView tv_sys;
    /**
     * Highlighted row in the street list; -1 means none and is set whenever a new district is
     * picked.
     */
    private int StreetPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar setup runs before the layout is inflated.
        setTranslucentStatus();
        setContentView(R.layout.activity_search_result);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        keyword = getIntent().getStringExtra("keyword");
        initView();
    }

    private void initView() {
        Streetlist = new ArrayList<AreaEntity>();
        mHttpClient = new HttpManager(this);
        // The listener is registered before anything is queued, since initView ends with the first
        // search.
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);

        tv_sys = (TextView) findViewById(R.id.tv_sys);
        // Hidden on releases before KitKat, where setTranslucentStatus does not set the
        // translucent status flag.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            tv_sys.setVisibility(View.GONE);
        }
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText(keyword);
        // Places the cursor after the prefilled keyword.
        et_search.setSelection(keyword.length());
        arrowDown = getResources().getDrawable(R.mipmap.arrow_down_g);
        arrowUp = getResources().getDrawable(R.mipmap.arrow_up_r);
        // setCompoundDrawables draws by the drawable's bounds, so both arrows get their intrinsic
        // size here; without bounds they would not show on the filter boxes.
        arrowDown.setBounds(0, 0, arrowDown.getIntrinsicWidth(), arrowDown.getIntrinsicHeight());
        arrowUp.setBounds(0, 0, arrowUp.getIntrinsicWidth(), arrowUp.getIntrinsicHeight());

        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        ck_com = (CheckBox) findViewById(R.id.ck_com);
        ck_area = (CheckBox) findViewById(R.id.ck_area);
        ck_cuisine = (CheckBox) findViewById(R.id.ck_cuisine);
        ck_capita = (CheckBox) findViewById(R.id.ck_capita);
        trans_view = findViewById(R.id.trans_view);


        pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
        lv_content = (ListView) findViewById(R.id.lv_content);
        // Starts without data; onCompleteSu supplies rows through setData.
        productAdapter = new ProductAdapter(this, null);
        lv_content.setAdapter(productAdapter);

        ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
        lv_arae = (ListView) findViewById(R.id.lv_arae);
        lv_arae_scope = (ListView) findViewById(R.id.lv_arae_scope);
        // The int argument differs between the district list and the street list. The street
        // adapter stays on lv_arae_scope, while lv_arae swaps adapters for each filter.
        AreaAda = new HomeAraeAdp(this, 1);
        StreetAda = new HomeAraeAdp(this, 2);
        lv_arae_scope.setAdapter(StreetAda);

        comAdapter = new HomeComAdapter(this);
        capitaAdapter = new HomeComAdapter(this);
        // cuisinesList is still null here; the real list arrives through setData when
        // GET_CUISINE_TYPES returns.
        hCuisinesAdapter = new HomeCuisinesAdapter(this, cuisinesList);

        initListener();
        // First search uses the default filters: condition "1", no other filter, page 1.
        findRestaurant();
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

        findViewById(R.id.img_back).setOnClickListener(this);
        et_search.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void findRestaurant() {
        // All filter fields go into every request, so earlier choices stay in effect until
        // changed. Only the keyword is URL-encoded; the other values are inserted as they are, and
        // the coordinates come from MyApp.
        mHttpClient.startQueue("http://api.dining.example/restaurant/findRestaurantByCondition?numOne=" + numOne + "&numTwo=" + numTwo +"&cuisineTypeId="
                + cuisineTypeId + "&districtId=" + districtId +"&areaId=" + areaId + "&longitude=" + MyApp.getInstance().getLongitude()
                + "&latitude=" + MyApp.getInstance().getLatitude() + "&condition=" + condition + "&name="
                + URLEncoder.encode(keyword) + "&page="+ page, FIND_RESTAURANT);
    }

    private void getAreas() {
        // Fetches the district list for the city in city; the GET_AREAS branch fills the district
        // and street adapters from the response.
        mHttpClient.startQueue("http://api.dining.example/city/getAreas?cityName=" + city, GET_AREAS);
    }

    private void getCuisineType() {
        // Queued each time the cuisine box is checked; the popup only appears once this response
        // comes back.
        mHttpClient.startQueue("http://api.dining.example/cuisine/findAllCuisineType", GET_CUISINE_TYPES);
    }


    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
            // Only restaurant searches show the dialog, and only if it is not already showing.
            if(!loadDialog.isShowing() && tag == FIND_RESTAURANT){
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {
            // The dialog is dismissed whichever tag completed.
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            if(result != null){
                if(result.result == 1){
                    switch (tag) {
                        case FIND_RESTAURANT:
                            // Page 1 covers the first load and every filter change, and isRefresh
                            // covers pull-down. Both replace the list instead of appending.
                            if (page == 1 || isRefresh) {// 刷新或者首次访问
                                pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                                pullrefresh_lv.onFooterRefreshComplete();
                                // Cleared so the next pull-up appends.
                                if (isRefresh) {
                                    isRefresh = false;
                                }
                                RestaurantListEntity entity = JSONUtils.getObjectByJson(result.data,
                                        RestaurantListEntity.class);
                                if (entity != null) {
                                    // If parsing gives null, the current list is left as it is;
                                    // after startScreening that list is already empty.
                                    RestaurantLists = entity.getDataList();
                                }
                            } else {
                                pullrefresh_lv.onFooterRefreshComplete();
                                RestaurantListEntity entity = JSONUtils.getObjectByJson(result.data,
                                        RestaurantListEntity.class);
                                if (entity != null) {
                                    // Later pages add their rows after the ones already shown.
                                    RestaurantLists.addAll(entity.getDataList());
                                }
                            }
                            // Both branches hand the adapter the whole list.
                            productAdapter.setData(RestaurantLists);
                            break;

                        case GET_AREAS:
                            // The first district and its streets are preselected from the
                            // response.
                            areaList = JSONUtils.getListByJson(result.data, AreaEntity.class);
                            lv_arae.setAdapter(AreaAda);
                            AreaAda.setData(areaList);
                            AreaAda.setSelect(0);
                            if (areaList != null) {
                                StreetAda.setSelect(0);
                                StreetAda.setData(areaList.get(0).getStreets());
                            }
                            break;
                        case GET_CUISINE_TYPES:
                            ArrayList<CuisinesListEntity> list = JSONUtils.getListByJson(result.data,
                                    CuisinesListEntity.class);
                            // A fresh list is built each time with a leading entry, so positions
                            // line up with onItemClick, where position 0 clears the cuisine
                            // filter.
                            cuisinesList = new ArrayList<CuisinesListEntity>();
                            cuisinesList.add(new CuisinesListEntity("", "全部", 0));
                            cuisinesList.addAll(list);
                            lv_arae.setAdapter(hCuisinesAdapter);
                            hCuisinesAdapter.setData(cuisinesList);
                            // Cuisine uses a single column, so the street list is hidden. The
                            // popup and overlay appear only now, after the data has loaded.
                            lv_arae_scope.setVisibility(View.GONE);
                            ll_pop.setVisibility(View.VISIBLE);
                            trans_view.setVisibility(View.VISIBLE);
                            break;
                    }
                }else{
                    // Any tag whose result is not 1 shows the server's message.
                    MyApp.getInstance().ShowToast(result.message);
                }
            }else{
                // A null result is reported only for searches.
                if(tag == FIND_RESTAURANT){
                    MyApp.getInstance().ShowToast(R.string.getdata_error);
                }
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            // 下一页没取到，页码退回，下次上拉再取这一页
            if (tag == FIND_RESTAURANT && page > 1) {
                // A failed page 1 leaves page at 1, so the number never drops below 1.
                page--;
            }
            if (tag == FIND_RESTAURANT) {// 刷新没取到，下次上拉仍追加
                // Without this, a failed pull-down would leave isRefresh set and make the next
                // page replace the list.
                isRefresh = false;
            }
            // The network-error toast shows only when no HTTP response came back at all; error
            // responses from the server pass without a message.
            if(volleryError.networkResponse == null){
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_search:
                toActivity(SearchActivity.class);
                break;
            // Tapping the dimmed overlay closes the popup and unchecks the box that opened it;
            // that uncheck also runs the box's else branch in onCheckedChanged.
            case R.id.trans_view:
                ll_pop.setVisibility(View.GONE);
                uncheckOpenBox();
                trans_view.setVisibility(View.GONE);
                break;
            // Tapping the search field finishes this screen instead of editing the text here.
            case R.id.et_search:
                finish();
                break;
            case R.id.tv_cancel:
                // Cancel opens HostActivity with checkPosition 0 and closes this screen.
                Intent intent = new Intent(this,HostActivity.class);
                intent.putExtra("checkPosition", 0);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void toActivity(Class targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other three first. Each setChecked(false) that changes a
        // box re-enters this method and runs that box's else branch, which hides ll_pop and
        // trans_view. The current box then makes them visible again, so this order matters.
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
                    // The sort entries are reloaded from resources on each open, and comAdapter is
                    // swapped into the shared lv_arae.
                    comprehensiveList = getResources().getStringArray(R.array.arr_com);
                    lv_arae.setAdapter(comAdapter);
                    comAdapter.setData(comprehensiveList);
                } else {
                    ck_com.setTextColor(getResources().getColor(R.color.str_color_gray_h));
                    ck_com.setCompoundDrawables(null, null, arrowDown, null);
                    ll_pop.setVisibility(View.GONE);
                    trans_view.setVisibility(View.GONE);
                }
                // Set when checking and when unchecking, so afterwards it still names this box.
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

                    // The district list is read from the bundled asset city.txt on each open.
                    // Earlier district and street selections are restored from AreaPosition and
                    // StreetPosition.
                    String result = MyApp.getInstance().getFromAssets("city.txt");
                    areaList = JSONUtils.getListByJson(result, AreaEntity.class);
                    lv_arae.setAdapter(AreaAda);
                    AreaAda.setData(areaList);
                    AreaAda.setSelect(AreaPosition);
                    // StreetAda keeps the streets of the last district picked; only its selection
                    // is restored here.
                    StreetAda.setSelect(StreetPosition);

                } else {
                    ck_area.setTextColor(getResources().getColor(R.color.str_color_gray_h));
                    ck_area.setCompoundDrawables(null, null, arrowDown, null);
                    ll_pop.setVisibility(View.GONE);
                    trans_view.setVisibility(View.GONE);
                }
                checkPosition = 1;
                break;
            case R.id.ck_cuisine:

                if (isChecked) {
                    ck_area.setChecked(false);
                    ck_com.setChecked(false);
                    ck_capita.setChecked(false);

                    ck_cuisine.setTextColor(getResources().getColor(R.color.color_red));
                    ck_cuisine.setCompoundDrawables(null, null, arrowUp, null);
                    // No popup yet; the GET_CUISINE_TYPES branch of onCompleteSu shows it when the
                    // data arrives.
                    getCuisineType();
                } else {
                    ck_cuisine.setTextColor(getResources().getColor(R.color.str_color_gray_h));
                    ck_cuisine.setCompoundDrawables(null, null, arrowDown, null);
                    ll_pop.setVisibility(View.GONE);
                    trans_view.setVisibility(View.GONE);
                }
                checkPosition = 2;
                break;
            case R.id.ck_capita:

                if (isChecked) {
                    ck_area.setChecked(false);
                    ck_cuisine.setChecked(false);
                    ck_com.setChecked(false);

                    ck_capita.setTextColor(getResources().getColor(R.color.color_red));
                    ck_capita.setCompoundDrawables(null, null, arrowUp, null);
                    lv_arae_scope.setVisibility(View.GONE);
                    ll_pop.setVisibility(View.VISIBLE);
                    trans_view.setVisibility(View.VISIBLE);

                    // Like the sort box, the price entries are reloaded and their adapter swapped
                    // into lv_arae.
                    capitas = getResources().getStringArray(R.array.arr_capita);
                    lv_arae.setAdapter(capitaAdapter);
                    capitaAdapter.setData(capitas);

                } else {
                    ck_capita.setTextColor(getResources().getColor(R.color.str_color_gray_h));
                    ck_capita.setCompoundDrawables(null, null, arrowDown, null);
                    ll_pop.setVisibility(View.GONE);
                    trans_view.setVisibility(View.GONE);
                }
                checkPosition = 3;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_content:
                Intent intent = new Intent(this,ProductDetailActivity.class);
                // The row id from the adapter, not position, indexes RestaurantLists to find the
                // restaurant whose id is passed as RestaurantId.
                intent.putExtra("RestaurantId", RestaurantLists.get((int) id).getId());
                startActivity(intent);
                break;
            case R.id.lv_arae:
                // What a click on lv_arae means depends on which box opened it.
                if (checkPosition == 0) {
                    findForComprehensive(position);
                } else if (checkPosition == 1) {
                    AreaPosition = position;
                    StreetPosition = -1;
                    // Position 0 clears both district and street and searches right away. Any
                    // other district only fills the street column, and the search waits for a
                    // street to be picked.
                    if (position == 0) {
                        areaId = "";
                        districtId = "";
                        startScreening();
                        ck_area.setText("全市");
                    } else {
                        // Streetlist is rebuilt with a leading entry before the district's own
                        // streets, so the district's first street sits at position 1.
                        Streetlist.clear();

                        // districtId changes now, but areaId keeps the previous street until a
                        // street is picked.
                        districtId = areaList.get(position).getId();
                        Streetlist.add(new AreaEntity("", null, "全部", null));
                        Streetlist.addAll(areaList.get(position).getStreets());
                        StreetAda.setData(Streetlist);
                        StreetAda.setSelect(StreetPosition);
                        AreaAda.setSelect(position);
                    }
                } else if (checkPosition == 2) {
                    if (position == 0) {
                        cuisineTypeId = "";
                        ck_cuisine.setText("全部");
                    } else {
                        // The leading entry added in onCompleteSu keeps this index aligned with
                        // the adapter rows.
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
                // Remembered so the street highlight comes back when the area box reopens.
                StreetPosition = position;
                StreetAda.setSelect(position);
                areaId = Streetlist.get(position).getId()+"";
                // Position 0 is the leading entry added in the district branch; for it, the box
                // shows the district name instead of the entry's own name.
                if (position == 0) {
                    ck_area.setText(areaList.get(AreaPosition).getName());
                } else {
                    ck_area.setText(Streetlist.get(position).getName());
                }
                startScreening();
                break;
        }
    }

    /**
     * Maps a sort row to condition and the box label; a position outside 0 to 4 leaves condition
     * unchanged but still selects the row and searches.
     */
    private void findForComprehensive(int position) {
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
        }
        comAdapter.setSelect(position);
        startScreening();
    }

    /**
     * Maps a price row to the two bounds, e.g. position 2 gives numOne "100" and numTwo "200".
     * Position 5 sets only the lower bound, and position 0 clears both.
     */
    private void findForCapita(int position) {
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
        }
        capitaAdapter.setSelect(position);
        startScreening();
    }

    /**
     * Unchecks only the box named by checkPosition; its else branch in onCheckedChanged restores
     * the gray label and down arrow and hides the popup.
     */
    private void uncheckOpenBox() {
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
     * Every filter change ends here. Current rows are cleared at once, so old results vanish, and
     * page returns to 1, so onCompleteSu replaces rather than appends. The open box is then closed
     * and the new search sent.
     */
    private void startScreening() {
        if (RestaurantLists != null) {
            RestaurantLists.clear();
            productAdapter.notifyDataSetChanged();
        }
        page =1;
        uncheckOpenBox();
        findRestaurant();
        ll_pop.setVisibility(View.GONE);
        trans_view.setVisibility(View.GONE);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is raised before the request, so with isRefresh false onCompleteSu takes the
        // append branch.
        page++;
        findRestaurant();
        // The pull indicators are reset as soon as the request is queued; onCompleteSu resets them
        // again when the data arrives.
        pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").format(new Date()));
        pullrefresh_lv.onFooterRefreshComplete();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // page 1 and isRefresh both make onCompleteSu replace the list.
        page = 1;
        isRefresh = true;
        findRestaurant();
        pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").format(new Date()));
        pullrefresh_lv.onFooterRefreshComplete();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat on; the tint manager below is set up
        // on every release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

}
