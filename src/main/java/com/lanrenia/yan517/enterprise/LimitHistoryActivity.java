/*
 * Lists the signed-in enterprise user's quota applications: type 0 shows the user's own
 * applications, any other type shows top-up applications. onCreate reads the cached enterprise
 * JSON and the type extra, then initView builds the adapter and sends the first request with
 * condition 0. The tag-1 reply fills the adapter and the total line and switches between the data
 * and empty layouts. Choosing a period in the drop-down stores its index in condition and requests
 * again, and tapping a row opens the matching detail screen for that application.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.LimitHistoryAdapter;
import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.MemberDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class LimitHistoryActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_data, ll_nodata;
    private ListView lv_order;
    private LimitHistoryAdapter limitHistoryAdapter;
    private TextView tv_date, tv_total, tv_hint;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private EnterptiseDataEntity enterptiseDataEntity;
    private int condition = 0;// 查询条件（默认是不限制时间）
    private PopupWindow pop;
    private View popView;
    private ArrayList<String> list;
    private PopWindowArrayAdapter adapter;
    private int type;
    /**
     * Holds the latest reply; onItemClick indexes its list by row position, which lines up because
     * the adapter is filled from the same list.
     */
    private MemberDetailEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_limit_history);
        // Must run before initView, which needs type for the adapter and the cached user id for
        // the first request.
        getEnterpriseData();
        initView();
        initListener();
    }

    private void getEnterpriseData() {
        // The enterprise JSON cached under "enterprise" supplies the applying user's id for every
        // request.
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData,
                EnterptiseDataEntity.class);
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        setTitleStr("申请历史");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_order = (ListView) findViewById(R.id.lv_order);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // The adapter receives type at construction, so it is fixed for the life of this screen.
        limitHistoryAdapter = new LimitHistoryAdapter(this, type);
        lv_order.setAdapter(limitHistoryAdapter);
        getQuotaApplyInfo();
        // The order of these labels is what gives condition its meaning: index 0 is all, 1 a week,
        // 2 a month, 3 three months, 4 half a year.
        list = new ArrayList<String>();
        list.add("全部");
        list.add("一周内");
        list.add("一个月内");
        list.add("三个月内");
        list.add("半年内");
    }

    private void initListener() {
        tv_date.setOnClickListener(this);
        lv_order.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                // The popup is rebuilt on each tap using the tapped view's width, so the drop-down
                // is as wide as tv_date.
                initPopupWindow(v.getWidth());
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    adapter.setData(list);
                    pop.showAsDropDown(v);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                                           long id) {
        Intent intent = null;
        if(type == 0){
            intent = new Intent(this,MemberLimitDetailActivity.class);
        }else{
            intent = new Intent(this,DepartmentLimitDetailActivity.class);
        }
        // The row position selects the same application from the last reply's list, which the
        // detail screen receives under "QuotaApply".
        intent.putExtra("QuotaApply", entity.getQuotaApplys().get(position));
        startActivity(intent);
    }

    private void getQuotaApplyInfo() {
        // Screen type 0 is sent as type=1 and any other value as type=2; both use tag 1 so the
        // reply reaches the case 1 branch.
        if(type == 0){
            mHttpClient.startQueue("https://api.dining-app.example/quotaApply/getQuotaApplyInfo?applyUserId="
                    + enterptiseDataEntity.getEnterpriseUser().getUser().getId()
                    + "&type="+1+"&condition=" + condition, 1);
        }else{
            mHttpClient.startQueue("https://api.dining-app.example/quotaApply/getQuotaApplyInfo?applyUserId="
                    + enterptiseDataEntity.getEnterpriseUser().getUser().getId()
                    + "&type="+2+"&condition=" + condition, 1);
        }
    }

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
                    switch (tag) {
                        case 1:
                            entity = JSONUtils.getObjectByJson(result.data,MemberDetailEntity.class);
                            // A null entity, a null list or an empty list all fall through to the
                            // empty layout with the no-history hint.
                            if (entity != null && entity.getQuotaApplys() != null&& entity.getQuotaApplys().size() != 0) {
                                limitHistoryAdapter.setData(entity.getQuotaApplys());
                                ForegroundColorSpan amountSpan = new ForegroundColorSpan(Color.RED);
                                ForegroundColorSpan titleSpan = new ForegroundColorSpan(getResources().getColor(R.color.str_color_gray_h));
                                SpannableStringBuilder builder = null;
                                if(type == 0){
                                    // The title span covers the first 6 characters, which are the
                                    // label, colon and yuan sign; the amount after them is red.
                                    String content = "申请总额：￥"+MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(entity.getApplyAmountCount()));
                                    builder = new SpannableStringBuilder(content);
                                    builder.setSpan(titleSpan, 0, 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // With INCLUSIVE_EXCLUSIVE, text inserted at index 6 would
                                    // also take the red colour.
                                    builder.setSpan(amountSpan, 6, builder.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }else{
                                    // The longer top-up label has 8 characters up to and including
                                    // the yuan sign, so the split moves from 6 to 8.
                                    String content = "追加申请总额：￥"+MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(entity.getApplyAmountCount()));
                                    builder = new SpannableStringBuilder(content);
                                    builder.setSpan(titleSpan, 0, 8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(amountSpan, 8, builder.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                tv_total.setText(builder);
                                ll_data.setVisibility(View.VISIBLE);
                                ll_nodata.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.VISIBLE);
                                ll_data.setVisibility(View.GONE);
                                tv_hint.setText("您暂无任何申请历史哦~");
                            }
                            break;
                        default:
                            break;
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
            // No HTTP response means a network failure; an HTTP error status means the data failed.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }
    };

    private void initPopupWindow(int viewWidht) {
        popView = this.getLayoutInflater().inflate(R.layout.layout_list, null);
        pop = new PopupWindow(popView, viewWidht,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView lv_content = (ListView) popView.findViewById(R.id.lv_content);
        adapter = new PopWindowArrayAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                pop.dismiss();
                tv_date.setText(list.get(position));
                // Because condition is the list index, "三个月内" at position 3 sends condition=3; the
                // request reuses the current type.
                condition = position;
                getQuotaApplyInfo();
            }
        });
        // Outside touches and focus let a tap elsewhere or the back key close the popup; the
        // background drawable is set alongside, which older platform versions need for outside
        // dismissal.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }
}
