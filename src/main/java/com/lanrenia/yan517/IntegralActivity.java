/*
 * Shows the logged-in user's points history as a paged list, with pull-down refresh and pull-up
 * loading. onCreate reads the saved login JSON into personData, then initView wires the views and
 * requests page 1. Every request goes through getPoint, and its reply arrives in onComplete. That
 * handler either replaces or extends integerList, based on page and isRefresh, then pushes the
 * list into the adapter and shows the total. The pull handlers only change page and isRefresh
 * before calling getPoint, so both fields must be set before each request.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.IntegralAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.IntegerEntity;
import com.lanrenia.entity.IntegerPointEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的积分
 */
public class IntegralActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private TextView tv_my;
    private ListView lv_integral;
    private IntegralAdapter integralAdapter;
    /**
     * 1-based page number sent as pageNo; onHeaderRefresh resets it to 1 and onFooterRefresh adds
     * 1 before each request.
     */
    private int page = 1;
    /**
     * Set by a pull-down so the next successful reply replaces the list instead of appending to
     * it; cleared by that reply or by a failure.
     */
    private boolean isRefresh = false;
    private PullToRefreshView pullrefresh_lv;
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;

    private LinearLayout ll_content;
    PersonDataEntity personData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_integral);
        // Login is kept as a JSON string; personData stays null when it is null or empty, and
        // getPoint reads its id.
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
        }
        initView();

    }

    private void initView() {
        setTitleStr("我的积分");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_my = (TextView) findViewById(R.id.tv_my);
        lv_integral = (ListView) findViewById(R.id.lv_integral);

        // The header is added before setAdapter, which older ListView versions require.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_integral_top, null);

        lv_integral.addHeaderView(headView);

        integralAdapter = new IntegralAdapter(this, integerList);
        lv_integral.setAdapter(integralAdapter);

        pullrefresh_lv.setOnHeaderRefreshListener(this);
        pullrefresh_lv.setOnFooterRefreshListener(this);
        getPoint();
    }

    private ArrayList<IntegerEntity> integerList;
    /**
     * Reply handler for getPoint: the loading dialog opens when a request starts and closes on
     * either outcome.
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {

            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }

        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {

            if (loadDialog.isShowing()) {
                loadDialog.dismiss();

            }

            if (result != null) {
                if (result.result == 1) {

                    IntegerPointEntity entity = JSONUtils.getObjectByJson(result.data,
                            IntegerPointEntity.class);

                    // Page 1 or a pull-down replaces integerList with the reply's rows, and any
                    // later page appends them. Example: the first load uses page 1 and replaces
                    // the list; two pull-ups then request pages 2 and 3 and append up to 30 rows
                    // each.
                    if (page == 1 || isRefresh) {
                        pullrefresh_lv.onHeaderRefreshComplete("更新于："
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(new Date()));
                        pullrefresh_lv.onFooterRefreshComplete();
                        if (isRefresh) {
                            isRefresh = false;
                        }
                        if (entity != null) {
                            integerList = entity.getDataList();
                        }
                    } else {
                        pullrefresh_lv.onFooterRefreshComplete();
                        if (entity != null) {
                            // If entity is null on a later page, the earlier rows are kept
                            // unchanged.
                            integerList.addAll(entity.getDataList());
                        }
                    }


                    // An empty result hides the whole pull view, so the list and its pull gestures
                    // disappear from the screen.
                    if (integerList == null || integerList.size() == 0) {

                        pullrefresh_lv.setVisibility(View.GONE);

                    } else {
                        integralAdapter.setData(integerList);

                        int totalAmount = 0;
                        if (integerList != null && integerList.size() != 0) {
                            // The shown total comes from the first row's getTotalAmount only; the
                            // other rows are not summed.
                            totalAmount = integerList.get(0).getTotalAmount();
                        }

                        tv_my.setText("" + totalAmount);
                        ll_content.setVisibility(View.VISIBLE);
                    }

                } else {
                    MyApp.getInstance().ShowToast(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }

        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {

            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }

            // Only errors with no HTTP response at all get a toast; a failed reply that came back
            // from the server shows nothing.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
            isRefresh = false;// 刷新没取到，下次上拉仍追加
        }
    };

    private void getPoint() {
        // Asks for 30 rows per page at the current page number; tag 0 is the only tag this screen
        // uses.
        String url = "http://api.app.example/user/getPoint?userId=" + personData.getId() + "&pageSize=30&pageNo=" + page;
        mHttpClient.startQueue(url, 0);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page is advanced before the request and is not rolled back on failure, so the next
        // pull-up asks for the page after it. The pull indicators close right away, not when the
        // reply arrives.
        page += 1;
        getPoint();
        pullrefresh_lv.onHeaderRefreshComplete("更新于："
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pullrefresh_lv.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 with isRefresh set makes the reply replace the list rather than
        // append to it.
        page = 1;
        isRefresh = true;
        getPoint();
        pullrefresh_lv.onHeaderRefreshComplete("更新于："
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pullrefresh_lv.onFooterRefreshComplete();
    }

}
