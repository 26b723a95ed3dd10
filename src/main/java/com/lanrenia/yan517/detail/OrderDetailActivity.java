/*
 * Shows a reservation summary built from the dish list and order fields passed in the starting
 * Intent, fetches a deposit quote for the dish total, and then submits the order. onCreate loads
 * the logged-in user and the quota entity, reads the "CuisineList" and "OrderMap" extras, and then
 * initView ends by summing the dishes and requesting the deposit with tag 1. The shared onComplete
 * callback fills the screen through setData only when that tag 1 reply succeeds. The two radio
 * buttons set preparationMethod and swap the confirm button for the pay row, and both buttons call
 * setSubmit, which adds user and deposit fields to the same map and posts it with tag 0. A
 * successful tag 0 reply opens the success screen.
 */
package com.lanrenia.yan517.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.FoodItemTwoAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.LoginActivity;
import com.lanrenia.yan517.OrderSuccessActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预订清单
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private InfoDialog infoDialog;
    /**
     * Summary text views; apart from tv_pay and tv_available, setData fills them once the deposit
     * reply arrives.
     */
    private TextView tv_name, tv_sure, tv_pay, tv_numc, tv_time, tv_room, tv_mothed, tv_contact
            , tv_other, tv_price, tv_deposit;
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;
    private ListView lv_food;
    private ArrayList<CuisineCategoryEntity.CuisinesEntity> CuisineList;
    private PersonDataEntity personData;
    private RelativeLayout rl_pay, rl_limit;
    /**
     * 1 means advance preparation, which needs a deposit, and 2 means preparation on arrival; it
     * starts at 2, so submitting without touching the radios sends the on-arrival method.
     */
    private int preparationMethod = 2;
    /**
     * Makes the deposit notice appear only on the first tap of the advance option while this
     * activity instance lives.
     */
    private boolean isFirst = true;
    /**
     * Sum of quantity times unit price over CuisineList, added up by countDeposit and rounded in
     * place by setData; for example 2 × 38.5 + 1 × 20 gives 97.0.
     */
    double priceAll = 0;
    /**
     * Deposit text from the tag 1 reply; it stays null until that request succeeds, which
     * setSubmit checks before an advance submission.
     */
    String deposit;
    private TextView tv_available;
    private QuotaApplyEntity quotaApplyEntity;
    /**
     * Order fields from the starting Intent; setData reads numCustomer, diningTime,
     * roomRequirement and otherRequirement from it, and setSubmit adds fields to it before
     * posting.
     */
    private Map<String, String> mapPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_order_detail);
        // Must run before initView, because initView reads quotaApplyEntity when centerType is not
        // 0.
        getEnterpriseData();
        // Both extras are required: countDeposit iterates this list and setData reads the map.
        CuisineList = (ArrayList<CuisineCategoryEntity.CuisinesEntity>) getIntent().getSerializableExtra("CuisineList");
        mapPost = (Map<String, String>) getIntent().getSerializableExtra("OrderMap");

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored login on each resume, so a user sent to LoginActivity by setSubmit
        // has personData set on return; an empty or null string leaves the previous value in
        // place.
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
        }
    }

    private void getEnterpriseData() {
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
        }
        quotaApplyEntity = (QuotaApplyEntity) getIntent().getSerializableExtra("QuotaApplyEntity");
    }

    private void initView() {
        setTitleStr("预订清单");
        mHttpClient = new HttpManager(OrderDetailActivity.this);
        // The listener is set before countDeposit starts its request at the end of initView, so
        // that request already reports to onComplete.
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(OrderDetailActivity.this);
        infoDialog = new InfoDialog(this);
        lv_food = (ListView) findViewById(R.id.lv_food);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        tv_pay.setText("确认并提交");
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);

        rl_limit = (RelativeLayout) findViewById(R.id.rl_limit);
        tv_available = (TextView) findViewById(R.id.tv_available);
        tv_numc = (TextView) findViewById(R.id.tv_numc);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_room = (TextView) findViewById(R.id.tv_room);

        tv_mothed = (TextView) findViewById(R.id.tv_mothed);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_price = (TextView) findViewById(R.id.tv_price);

        // centerType 0 hides the quota row; any other value shows the quota's use amount,
        // formatted by setFormat and then doubleTrans, and so needs the QuotaApplyEntity extra.
        if (MyApp.getInstance().getInt("centerType", 0) == 0) {
            rl_limit.setVisibility(View.GONE);
        } else {
            rl_limit.setVisibility(View.VISIBLE);
            double personAmount = quotaApplyEntity.getUseAmount();
            tv_available.setText(MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(personAmount)));
        }

        // Runs last, so the client, listener and loading dialog already exist when the request
        // starts.
        countDeposit();
    }

    private void initListener() {
        findViewById(R.id.radio_advance).setOnClickListener(this);
        findViewById(R.id.radio_arrive).setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    /**
     * Shared by both requests: tag 0 is the order post and tag 1 is the deposit quote.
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
                // Only result 1 counts as success; any other value shows the server's message and
                // changes nothing else.
                if (result.result == 1) {
                    switch (tag) {
                        case 0:
                            Intent intent = new Intent(OrderDetailActivity.this, OrderSuccessActivity.class);
                            intent.putExtra("orderMethod", 1);
                            startActivity(intent);
                            break;
                        case 1:
                            // Stores the deposit for setSubmit and then renders the whole summary,
                            // so the detail views stay unfilled if this request fails.
                            deposit = result.data;
                            setData(result.data);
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
            // Only failures that carry no network response show a toast; the others just close the
            // loading dialog.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                setSubmit(0);
                break;
            // On-arrival preparation hides the pay row and shows the plain confirm button.
            case R.id.radio_arrive:
                preparationMethod = 2;
                rl_pay.setVisibility(View.GONE);
                tv_sure.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pay:
                setSubmit(1);
                break;
            // Advance preparation shows the deposit notice once and swaps the confirm button for
            // the pay row.
            case R.id.radio_advance:
                preparationMethod = 1;
                if (isFirst) {
                    infoDialog.show();
                    infoDialog.showText("提前备菜需要在包厢经理确定后，支付一部分的定金。");
                    infoDialog.showCancel(false);
                    isFirst = false;
                }
                rl_pay.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Adds each dish's quantity times price onto priceAll and sends the restaurant id and that
     * total as query parameters to the deposit endpoint with tag 1; because priceAll is a field, a
     * second call would add onto the earlier total.
     */
    private void countDeposit() {
        int num;
        double price;
        for (CuisineCategoryEntity.CuisinesEntity itemEntity : CuisineList) {
            num = itemEntity.getProductNum();
            price = itemEntity.getPrice();
            priceAll += num * price;
        }
        mHttpClient.startQueue("http://api.restaurant.example/order/countDeposit" + "?restId=" + MyApp.getInstance().getRestaurantId() + "&cuisinePrice=" + priceAll, 1);
    }

    /**
     * 提交订单
     */
    private void setSubmit(int type) {
        // With no logged-in user it opens the login screen instead of posting, and onResume
        // reloads personData on return.
        if (personData != null && !personData.equals("")) {
            if (preparationMethod == 0) {
                MyApp.getInstance().ShowToast("请选择备菜方式！");
            } else if (preparationMethod == 1 && deposit == null) {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            } else {
                // Falls back to "匿名" when the user has no real name.
                mapPost.put("userName", (personData.getRealname() != null) ? personData.getRealname() : "匿名");
                mapPost.put("phone", personData.getPhone());
                mapPost.put("preparationMethod", preparationMethod + "");
                // The deposit is sent only for advance preparation; on-arrival orders send an
                // empty string.
                if (preparationMethod == 1) {
                    mapPost.put("deposit", deposit);
                } else {
                    mapPost.put("deposit", "");
                }
                MyApp.getLog().i(new JSONObject(mapPost));
                // Posts the enriched map with tag 0, whose success opens OrderSuccessActivity.
                mHttpClient.startQueuePost("http://api.restaurant.example/order/addOrder", mapPost, 0);
            }
        } else {
            Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The parameter receives the same text as the deposit field, taken from the tag 1 reply.
     */
    private void setData(String deposit) {
        tv_name.setText(MyApp.getInstance().getRestaurantName());
        FoodItemTwoAdapter adapter = new FoodItemTwoAdapter(OrderDetailActivity.this, CuisineList);
        lv_food.setAdapter(adapter);
        String numCustomer = mapPost.get("numCustomer");
        tv_numc.setText("用餐人数：" + numCustomer + "人");
        String diningTime = mapPost.get("diningTime");
        // diningTime must parse as a long, or Long.parseLong throws before the rest of the summary
        // is filled.
        tv_time.setText("用餐时间：" + MyApp.getInstance().ConversionTime(Long.parseLong(diningTime)));
        // roomRequirement "1" means rooms only and any other value means room or hall; the key
        // must be present in the map.
        if (mapPost.get("roomRequirement").equals("1")) {
            tv_room.setText("包房要求：只接受包房");
        } else {
            tv_room.setText("包房要求：包房或大厅");
        }
        tv_mothed.setText("点菜方式：自主点菜");
        String userName = "", phone = "";
        if (personData != null) {
            userName = (personData.getRealname() != null) ? personData.getRealname() : "";
        }
        if (personData != null) {
            phone = personData.getPhone();
        }
        tv_contact.setText("预  订  人：" + userName + " " + phone);
        String other = mapPost.get("otherRequirement");
        if (other != null && !other.equals("")) {
            tv_other.setText(other);
        } else {
            tv_other.setText("无");
        }
        // Rounds the stored total in place through setFormat before doubleTrans prepares it for
        // display.
        priceAll = MyApp.getInstance().setFormat(priceAll);
        tv_price.setText("￥" + MyApp.getInstance().doubleTrans(priceAll));
        tv_deposit.setText("￥" + deposit);
    }

}
