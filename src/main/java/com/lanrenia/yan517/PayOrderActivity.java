/*
 * Shows one order's details, loaded by the order id passed in the intent, and offers the actions
 * that order's state allows: paying the deposit or the bill, cancelling, confirming an enterprise
 * order, or opening the review screen. Every onResume requests the detail again through
 * HttpManager. The onComplete callback parses it into orderDetail, starts the coupon-list request,
 * then calls setView and setData. setView chooses which sections and buttons show from the order
 * status and pay status. setData fills in the amounts and texts and can hide more rows.
 * orderStatus, payStatus and hasDeposit are set in setView and read later by onClick and setData,
 * so setView must run before setData.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.CouponsAdapter;
import com.lanrenia.adapter.FoodItemAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CouponsEntity;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.enterprise.HistoryOrderActivity;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own rows and buttons and also for the InfoDialog's tv_cancel
 * and tv_ok buttons. Every network result arrives through the single onComplete callback and is
 * routed by its request tag.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_name,tv_orderid;
    private TextView tv_service,tv_other,tv_remark,tv_distance,tv_deposit,tv_offline,tv_coupons,tv_allprice,tv_orderprice,
            tv_preprice,tv_numc,tv_dining,tv_room,tv_ordermethod,tv_preparation,tv_preparation1,tv_ctime,tv_deposit2,textview,
            tv_contact,tv_manager,tv_menuprice,tv_cancelTwo,tv_limit,tv_limit1,
            tv_priceHint,tv_cancelOrder,tv_sure,tv_status,tv_roomInfo;

    private TextView tv_budget,tv_budget1;//预算

    private LinearLayout ll_bottom,ll_cancel;
    private RelativeLayout rl_deposit,rl_service,rl_other,rl_distance,rl_allPrice,rl_offline,
            rl_pay,rl_use,rl_coupons,rl_content;
    private View line1,line_coupons;
    private RelativeLayout rl_menu,rl_menuprice;
    private ListView lv_food,lv_coupons;

    private ImageView img1,img2;

    private LoaddingDialog loadDialog;
    private InfoDialog infoDialog;
    private HttpManager mHttpClient;

    /**
     * Request tags passed to startQueue and handed back to onComplete to pick the response branch;
     * the enterprise-confirm request uses the bare tag 3, which has no constant here.
     */
    private static final int GET_ORDER_DETAIL = 0x00;
    private static final int GET_COUPONS = 0x01;
    private static final int CANCEL_ORDER = 0x02;//取消订单

    /**
     * Read once from the intent and concatenated into every request URL this screen sends.
     */
    private String OrderId;
    /**
     * Set to true only for status 2 with pay status 1, and to false for pay status 3; the other
     * branches of setView leave the value from an earlier load unchanged. It decides whether
     * tv_pay pays the deposit or the remaining bill, and what tv_orderprice shows.
     */
    private boolean hasDeposit = false;

    private PersonDataEntity personData;
    private OrderDetailEntity orderDetail;
    private ArrayList<CouponsEntity> couponsList;

    /**
     * Copied from orderDetail in setView; both stay 0 until the first detail response has been
     * handled.
     */
    private int orderStatus;//订单状态
    private int payStatus;//支付状态


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_pay_order);

        OrderId = getIntent().getStringExtra("OrderId");

        // The stored login JSON is parsed once; only confirmEnterpriseOrder reads personData, for
        // its user id.
        String data = MyApp.getInstance().getLogin();
        personData = JSONUtils.getObjectByJson(data,PersonDataEntity.class);

        // initView must run first, because initListener registers listeners on fields such as
        // tv_sure that initView assigns.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume also refreshes the screen on return from the payment, review,
        // offline-pay or coupon screens; onQueueStart skips the loading dialog for these reloads
        // once orderDetail exists.
        getOrderDetail();
    }

    private void initView(){

        setTitleStr("订单详情");

        mHttpClient = new HttpManager(this);
        // Every request from this screen reports to the one onComplete listener, which tells the
        // requests apart by tag.
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        infoDialog = new InfoDialog(this);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        // The whole content area stays hidden until setData has filled it, so a half-populated
        // order is never shown.
        rl_content.setVisibility(View.GONE);

        tv_name = (TextView) findViewById(R.id.tv_name);//名称
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);//订单号
        lv_food = (ListView) findViewById(R.id.lv_food);//菜单
        tv_service = (TextView) findViewById(R.id.tv_service);//服务费
        tv_other = (TextView) findViewById(R.id.tv_other);//其他费用
        tv_remark = (TextView) findViewById(R.id.tv_remark);//其他费用备注
        tv_distance = (TextView) findViewById(R.id.tv_distance);//距离优惠
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);//已支付定金
        tv_offline = (TextView) findViewById(R.id.tv_offline);//线下支付金额
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);//抵用的优惠券
        tv_allprice = (TextView) findViewById(R.id.tv_allPrice);//合计
        tv_preprice = (TextView) findViewById(R.id.tv_preprice);//优惠金额
        tv_numc = (TextView) findViewById(R.id.tv_numc);//就餐人数
        tv_dining = (TextView) findViewById(R.id.tv_dining);//就餐时间
        tv_room = (TextView) findViewById(R.id.tv_room);//包厢要求
        tv_roomInfo = (TextView) findViewById(R.id.tv_roomInfo);//包厢信息
        tv_ordermethod = (TextView) findViewById(R.id.tv_ordermethod);//配菜方式
        tv_preparation = (TextView) findViewById(R.id.tv_preparation);//备菜时间
        tv_preparation1 = (TextView) findViewById(R.id.tv_preparation1);//备菜时间lable
        tv_ctime = (TextView) findViewById(R.id.tv_ctime);//下单时间
        tv_deposit2 = (TextView) findViewById(R.id.tv_deposit2);//定金
        textview = (TextView) findViewById(R.id.textview);//定金lable
        tv_status = (TextView) findViewById(R.id.tv_status);//订单状态
        tv_contact = (TextView) findViewById(R.id.tv_contact);//联系人
        tv_manager = (TextView) findViewById(R.id.tv_manager);//经理
        tv_menuprice = (TextView) findViewById(R.id.tv_menuprice);//食品合计
        tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);//订单总额

        //预算
        tv_budget = (TextView) findViewById(R.id.tv_budget);
        tv_budget1 = (TextView) findViewById(R.id.tv_budget1);//预算lable

        tv_limit = (TextView) findViewById(R.id.tv_limit);//限额
        tv_limit1 = (TextView) findViewById(R.id.tv_limit1);//限额

        tv_cancelOrder = (TextView) findViewById(R.id.tv_cancelOrder);//取消订单
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);//取消订单整个父布局
        tv_cancelTwo = (TextView) findViewById(R.id.tv_cancelTwo);//取消订单

        lv_coupons = (ListView) findViewById(R.id.lv_coupons);//优惠列表
        line_coupons = findViewById(R.id.line_coupons);
        tv_priceHint = (TextView) findViewById(R.id.tv_priceHint);//合计信息提示语
        line1 = findViewById(R.id.line1);//合计上面线（有合计，有线 无合计，无线）

        rl_coupons = (RelativeLayout) findViewById(R.id.rl_coupons);//优惠券layout
        rl_offline = (RelativeLayout) findViewById(R.id.rl_offline);//扫桌台（线下支付）layout
        rl_use = (RelativeLayout) findViewById(R.id.rl_use);//使用优惠券layout

        rl_service = (RelativeLayout) findViewById(R.id.rl_service);//服务费layout
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);//其他费用layout
        rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);//定金layout
        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);//距离优惠layout
        rl_allPrice = (RelativeLayout) findViewById(R.id.rl_allPrice);//合计layout
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);//菜单
        rl_menuprice = (RelativeLayout) findViewById(R.id.rl_menuprice);//菜单合计

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);//底部layout
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);//确认支付layout（是否显示）
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        // The bottom button starts as the review button; setView relabels it for status 6, and
        // onClick decides its action from orderStatus, not from its label.
        tv_sure.setText("点评");//确认支付按钮修改为点评
        // These rows and bars start hidden, and setView shows only those that fit the loaded
        // status.
        rl_service.setVisibility(View.GONE);
        rl_other.setVisibility(View.GONE);
        rl_deposit.setVisibility(View.GONE);//底部显示定金layout
        rl_distance.setVisibility(View.GONE);//底部显示优惠layout
        ll_bottom.setVisibility(View.GONE);//底部
        rl_allPrice.setVisibility(View.GONE);//底部全部price
        tv_priceHint.setVisibility(View.GONE);//合计信息提示语
        line1.setVisibility(View.GONE);//合计上面线（有合计，有线 无合计，无线）

        img1 = (ImageView) findViewById(R.id.img1);//箭头
        // Both arrows start pointing down, which matches their lists starting out visible.
        img1.setBackgroundResource(R.mipmap.img_arrow_down);

        img2 = (ImageView) findViewById(R.id.img2);//箭头
        img2.setBackgroundResource(R.mipmap.img_arrow_down);
    }

    /***
     *  给控件加监听器
     *
     *  */
    private void initListener(){
        findViewById(R.id.rl_menu).setOnClickListener(this);//展示菜单详情
        findViewById(R.id.rl_coupons).setOnClickListener(this);//展示优惠券
        findViewById(R.id.rl_use).setOnClickListener(this);//展示已使用的优惠券
        findViewById(R.id.rl_offline).setOnClickListener(this);//展示线下支付
        findViewById(R.id.tv_pay).setOnClickListener(this);//去支付
        tv_sure.setOnClickListener(this);//判断订单是不是已完成，用开始的订单状态进行判断
        tv_cancelOrder.setOnClickListener(this);//取消订单
        tv_cancelTwo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_cancel and tv_ok belong to the InfoDialog and reach this method because the cancel
        // branches register this activity with setCancelOrderListener.
        switch (view.getId()){
            case R.id.tv_sure://点评
                // Status 6 confirms the enterprise order. Any other status opens the review
                // screen, passing the restaurant logo, name, order id and the restaurant id turned
                // into a string.
                if (orderStatus == 6){
                    confirmEnterpriseOrder();
                }else{
                    Intent intent = new Intent(this,EvaluateActivity.class);
                    intent.putExtra("RestLogoUrl",orderDetail.getRestLogoUrl());
                    intent.putExtra("RestaurantName",orderDetail.getRestaurantName());
                    intent.putExtra("OrderId",orderDetail.getId());
                    intent.putExtra("RestaurantId",orderDetail.getRestaurantId() + "");
                    startActivity(intent);
                }
                break;
            case R.id.rl_menu:
                // Toggles the food list; the arrow points up while the list is collapsed and down
                // while it is expanded.
                if(lv_food.getVisibility() == View.VISIBLE){
                    lv_food.setVisibility(View.GONE);
                    img1.setBackgroundResource(R.mipmap.img_arrow_up);
                } else{
                    lv_food.setVisibility(View.VISIBLE);
                    img1.setBackgroundResource(R.mipmap.img_arrow_down);
                }
                break;
            case R.id.rl_offline:
                Intent offline = new Intent(this,OffLineActivity.class);
                offline.putExtra("OrderId",orderDetail.getId() + "");
                startActivity(offline);
                break;
            case R.id.tv_pay://去支付
                Intent order = new Intent(this,PayTypeActivity.class);
                order.putExtra("name",orderDetail.getRestaurantName());
                // The deposit branch sets order type 0, appends "02" to the order number and sends
                // the deposit as the price. The bill branch sets type 1, appends "01" and sends
                // needPay formatted by IntFormat. For example, order number 12345 becomes
                // "1234502" for a deposit.
                if (hasDeposit){
                    MyApp.getInstance().setOrderType(0);
                    order.putExtra("openType",0);
                    order.putExtra("orderNo", orderDetail.getOrderNo() + "02");
                    order.putExtra("info","定金");
                    order.putExtra("price", orderDetail.getDeposit() + "");
                }else{
                    MyApp.getInstance().setOrderType(1);
                    order.putExtra("openType",0);
                    order.putExtra("orderNo",orderDetail.getOrderNo() + "01");
                    order.putExtra("info","买单");
                    order.putExtra("price",MyApp.getInstance().IntFormat(orderDetail.getNeedPay()));
                }
                startActivity(order);
                break;
            // tv_cancelTwo is made visible only in the waiting-for-deposit state; it opens the
            // same confirmation as a plain cancel.
            case R.id.tv_cancelTwo:
                infoDialog.showText("确定取消该订单?");
                infoDialog.setCancelOrderListener(this);
                infoDialog.showCancel(true);
                break;
            case R.id.rl_use:
                Intent intent = new Intent(this,UsedCouponsActivity.class);
                intent.putExtra("OrderId",orderDetail.getId() + "");
                startActivity(intent);
                break;
            case R.id.rl_coupons://展示优惠券
                if(lv_coupons.getVisibility() == View.VISIBLE){
                    lv_coupons.setVisibility(View.GONE);
                    img2.setBackgroundResource(R.mipmap.img_arrow_up);
                } else{
                    lv_coupons.setVisibility(View.VISIBLE);
                    img2.setBackgroundResource(R.mipmap.img_arrow_down);
                }
                break;
            case R.id.tv_cancelOrder://取消订单
                // Status 2 with pay status 2 means the deposit is already paid, so the prompt
                // warns that it goes to the merchant. Both prompts end in tv_ok, which calls
                // CancelOrder.
                if (orderStatus == 2 && payStatus == 2){
                    infoDialog.showText("取消订单，已支付的定金将归商家所有，是否取消?");
                    infoDialog.setCancelOrderListener(this);
                    infoDialog.showCancel(true);
                }else{
                    infoDialog.showText("确定取消该订单?");
                    infoDialog.setCancelOrderListener(this);
                    infoDialog.showCancel(true);
                }
                break;
            case R.id.tv_cancel:
                infoDialog.dismiss();
                break;
            case R.id.tv_ok:
                // The cancel request is queued before the dialog closes; the result, with its
                // toast and navigation, arrives later in onComplete.
                CancelOrder();
                infoDialog.dismiss();
                break;
        }
    }

    /*
     *  订单详情
     *  */
    private void getOrderDetail(){
        // The response is handled under GET_ORDER_DETAIL, and that branch chains the coupon
        // request and the view update.
        String url = "http://api.dining-app.example/order/myOrder?orderId=" + OrderId;

        mHttpClient.startQueue(url,GET_ORDER_DETAIL);
    }

    /*
     *  优惠券列表
     *  */
    private void getCouponsList(){
        // Called only from a successful detail response, so a coupon list is never requested
        // without a detail load first.
        String url = "http://api.dining-app.example/coupon/user_coupon_gift?orderId=" + OrderId;

        mHttpClient.startQueue(url,GET_COUPONS);
    }

    /*
     *  用户取消订单
     *  */
    private void CancelOrder(){
        // The result arrives under CANCEL_ORDER, which shows a toast and then leaves the screen.
        String url = "http://api.dining-app.example/order/cancelOrder?statusRemark=&type=2&orderId=" + OrderId;

        mHttpClient.startQueue(url,CANCEL_ORDER);
    }

    /***
     *  企业用户确认订单
     *
     */
    private void confirmEnterpriseOrder(){
        // Sends the logged-in user's id with the order id; the reply is matched by the literal tag
        // 3 in onCompleteSu.
        String url = "http://api.dining-app.example/order/confirmEnterpriseOrder?orderId=" + OrderId
                + "&userId=" + personData.getId();

        mHttpClient.startQueue(url,3);
    }

    /**
     * One shared callback for all four request types: it shows and hides the loading dialog and
     * dispatches the results by tag.
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        @Override
        public void onQueueStart(int tag) {
            // The loader shows for every non-detail request, and for the detail request only on
            // the first load while orderDetail is still null. The isShowing check stops a second
            // show call while the dialog is already up.
            if ((!loadDialog.isShowing() && tag == GET_ORDER_DETAIL && orderDetail == null) ||
                    (!loadDialog.isShowing() && tag != GET_ORDER_DETAIL)){
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {

            // The dialog is dismissed before the result is checked, so it closes on success, on a
            // server-side failure and on a null result alike.
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }

            if (result != null){
                // A result of 1 counts as success. Any other value shows the server's message, and
                // a null result shows the generic data error.
                if(result.result == 1){
                    switch (tag){
                        case GET_ORDER_DETAIL:
                            // The coupon request is queued before setView and setData run. setData
                            // must follow setView because it reads hasDeposit and hides rows that
                            // setView may have just shown.
                            orderDetail = JSONUtils.getObjectByJson(result.data,OrderDetailEntity.class);

                            getCouponsList();

                            setView();

                            setData();
                            break;
                        case GET_COUPONS:
                            couponsList = JSONUtils.getListByJson(result.data,CouponsEntity.class);
                            // A null or empty list hides the coupon row and its divider. Nothing
                            // here shows them again, so later refreshes keep them hidden.
                            if(couponsList == null || couponsList.size() == 0){
                                rl_coupons.setVisibility(View.GONE);
                                line_coupons.setVisibility(View.GONE);
                            }else{
                                CouponsAdapter couponAdapter = new CouponsAdapter(PayOrderActivity.this,couponsList);
                                lv_coupons.setAdapter(couponAdapter);
                            }
                            break;
                        case CANCEL_ORDER:
                            MyApp.getInstance().ShowToast("订单取消成功！");

                            // Waits one second so the toast can be read, then opens
                            // HistoryActivity when the stored centerType is 0 and
                            // HistoryOrderActivity otherwise, and finishes this screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent;
                                    if (MyApp.getInstance().getInt("centerType",0) == 0){
                                        intent = new Intent(PayOrderActivity.this,HistoryActivity.class);
                                    }else{
                                        intent = new Intent(PayOrderActivity.this,HistoryOrderActivity.class);
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            },1000);
                            break;
                        case 3:
                            MyApp.getInstance().ShowToast("确认订单成功！");

                            // After an enterprise confirmation the screen always moves to
                            // HistoryOrderActivity, whatever the centerType.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(PayOrderActivity.this,
                                            HistoryOrderActivity.class);

                                    startActivity(intent);
                                    finish();
                                }
                            },1000);
                            break;
                    }
                }else{
                    MyApp.getInstance().ShowToast(result.message);
                }
            }else{
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {

            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }

            // No networkResponse means no HTTP reply came back at all, so the network error is
            // shown; a reply with an error status shows the data error.
            if (volleryError.networkResponse == null){
                MyApp.getInstance().ShowToast(R.string.network_error);
            }else{
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }
    };

    /*
     *  根据订单状态展示界面
     *  0,未处理；1,预定处理中；2,预定成功；3,预定失败；4,已取消；5,已完成；6,待确认
     *  */
    private void setView(){
        // The numbers follow the status list in the comment above; pay status 0 to 4 are told
        // apart only inside status 2.
        orderStatus = orderDetail.getStatus();
        payStatus = orderDetail.getPayStatus();

        // Each case changes only some views; any view a case does not touch keeps its state from
        // initView or from the previous load.
        switch (orderStatus){
            case 0://未处理
                tv_status.setText("未处理");
                ll_cancel.setVisibility(View.VISIBLE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                break;
            case 1://预定处理中
                tv_status.setText("预订处理中");
                rl_deposit.setVisibility(View.GONE);
                ll_cancel.setVisibility(View.VISIBLE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                break;
            case 2://预定成功
                if (payStatus == 0) {
                    tv_status.setText("预订成功");
                    ll_cancel.setVisibility(View.VISIBLE);
                    tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                }else if (payStatus == 1){//用户等待支付定金
                    // Waiting for the deposit: the bottom pay bar shows and tv_pay pays the
                    // deposit. The large cancel area is swapped for tv_cancelTwo.
                    hasDeposit = true;
                    tv_status.setText("等待支付定金");
                    ll_bottom.setVisibility(View.VISIBLE);//底部显示
                    rl_deposit.setVisibility(View.VISIBLE);
                    ll_cancel.setVisibility(View.GONE);
                    tv_cancelTwo.setVisibility(View.VISIBLE);
                    tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                }else if(payStatus == 2){
                    tv_status.setText("支付定金成功");
                    rl_deposit.setVisibility(View.VISIBLE);//底部显示定金layout
                    ll_bottom.setVisibility(View.GONE);//底部
                    ll_cancel.setVisibility(View.VISIBLE);
                    tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                }else if (payStatus == 3){//用户等待结算
                    // Waiting for final payment: the full price breakdown, the total and the pay
                    // bar show, and both cancel controls are hidden because the bill is being
                    // settled.
                    hasDeposit = false;
                    tv_status.setText("等待支付");
                    rl_deposit.setVisibility(View.VISIBLE);//底部显示定金layout
                    rl_service.setVisibility(View.VISIBLE);//有服务费显示
                    ll_bottom.setVisibility(View.VISIBLE);//底部
                    rl_other.setVisibility(View.VISIBLE);//其他费用
                    rl_distance.setVisibility(View.VISIBLE);//底部显示优惠layout
                    rl_allPrice.setVisibility(View.VISIBLE);//底部全部price
                    line1.setVisibility(View.VISIBLE);//合计上面线（有合计，有线 无合计，无线）
                    ll_cancel.setVisibility(View.GONE);
                    tv_cancelTwo.setVisibility(View.GONE);
                    tv_priceHint.setVisibility(View.VISIBLE);//合计信息提示语
                }else if (payStatus == 4){//已结算
                    tv_status.setText("支付成功");
                    rl_deposit.setVisibility(View.VISIBLE);//底部显示定金layout
                    rl_service.setVisibility(View.VISIBLE);//有服务费显示
                    rl_other.setVisibility(View.VISIBLE);//其他费用
                    rl_distance.setVisibility(View.VISIBLE);//底部显示优惠layout
                    rl_allPrice.setVisibility(View.VISIBLE);//底部全部price
                    line1.setVisibility(View.VISIBLE);//合计上面线（有合计，有线 无合计，无线）
                    ll_bottom.setVisibility(View.GONE);//底部
                    ll_cancel.setVisibility(View.GONE);
                    tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                }
                break;
            case 3://预定失败
                tv_status.setText("预订失败");
                ll_bottom.setVisibility(View.GONE);
                ll_cancel.setVisibility(View.GONE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                break;
            case 4://已取消
                tv_status.setText("已取消");
                rl_deposit.setVisibility(View.GONE);//底部显示定金layout
                ll_bottom.setVisibility(View.GONE);//底部
                ll_cancel.setVisibility(View.GONE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语
                break;
            case 5://已完成
                tv_status.setText("已完成");
                rl_deposit.setVisibility(View.VISIBLE);//底部显示定金layout
                rl_service.setVisibility(View.VISIBLE);//有服务费显示
                rl_other.setVisibility(View.VISIBLE);//其他费用
                rl_distance.setVisibility(View.VISIBLE);//底部显示优惠layout
                rl_allPrice.setVisibility(View.VISIBLE);//底部全部price
                line1.setVisibility(View.VISIBLE);//合计上面线（有合计，有线 无合计，无线）
                ll_cancel.setVisibility(View.GONE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语

                // An isEvaluate of 0 means no review yet, so the bottom bar shows only the review
                // button and hides the pay part. Once a review exists the whole bar is hidden.
                if (orderDetail.getIsEvaluate() == 0){
                    ll_bottom.setVisibility(View.VISIBLE);//底部显示
                    tv_sure.setVisibility(View.VISIBLE);
                    rl_pay.setVisibility(View.GONE);
                }else{
                    ll_bottom.setVisibility(View.GONE);//底部隐藏
                }
                break;
            case 6://待确认

                tv_status.setText("待确认");
                rl_deposit.setVisibility(View.VISIBLE);//底部显示定金layout
                rl_service.setVisibility(View.VISIBLE);//有服务费显示
                rl_other.setVisibility(View.VISIBLE);//其他费用
                rl_distance.setVisibility(View.VISIBLE);//底部显示优惠layout
                rl_allPrice.setVisibility(View.VISIBLE);//底部全部price
                line1.setVisibility(View.VISIBLE);//合计上面线（有合计，有线 无合计，无线）
                ll_cancel.setVisibility(View.GONE);
                tv_priceHint.setVisibility(View.GONE);//合计信息提示语

                // The pay part is hidden and tv_sure is relabelled; onClick sends status 6 to
                // confirmEnterpriseOrder instead of the review screen.
                rl_pay.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText("确认企业订单");
                break;
        }
    }

    /**
     * Fills every field from orderDetail and hides rows with nothing to show. Because it runs
     * after setView, its hiding overrides what setView made visible. For example, a zero service
     * charge hides the service row even in a paid order.
     */
    private void setData(){
        tv_name.setText(orderDetail.getRestaurantName());//餐厅名称
        tv_orderid.setText("订单号：" + orderDetail.getOrderNo());//订单号
        if (orderDetail.getOrderItems() == null || orderDetail.getOrderItems().size() == 0) {//菜单
            rl_menu.setVisibility(View.GONE);
            rl_menuprice.setVisibility(View.GONE);
            lv_food.setVisibility(View.GONE);
        }else{
            FoodItemAdapter foodItemAdapter = new FoodItemAdapter(this,orderDetail.getOrderItems());
            lv_food.setAdapter(foodItemAdapter);

            // The food total is the sum of price times quantity: items at 12.5 by 2 and 8 by 1
            // give 33.0, which setFormat and then doubleTrans format for display. Each price is a
            // string parsed with parseDouble, so a non-numeric price throws NumberFormatException.
            double menuPrice = 0;
            double price,num;
            for (OrderDetailEntity.OrderItemsEntity itemsEntity : orderDetail.getOrderItems()){
                price = Double.parseDouble(itemsEntity.getPrice());
                num = itemsEntity.getNum();
                menuPrice += (price * num);
            }

            tv_menuprice.setText("￥" + MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(menuPrice)));//菜单价格
            rl_menu.setVisibility(View.VISIBLE);
            rl_menuprice.setVisibility(View.VISIBLE);
            lv_food.setVisibility(View.VISIBLE);
        }


        // A zero amount only hides the row; tv_service keeps its old text.
        if (orderDetail.getServiceCharge() == 0) {//服务费
            rl_service.setVisibility(View.GONE);
        }else{
            tv_service.setText("￥" + MyApp.getInstance().doubleTrans(orderDetail.getServiceCharge()));
        }

        // A non-zero other-expense amount shows the remark in brackets after the label, or only
        // the label when the remark is null or empty.
        if (orderDetail.getOtherExpenses() == 0) {//其他费用
            rl_other.setVisibility(View.GONE);
        }else{
            tv_other.setText("￥" + MyApp.getInstance().doubleTrans(orderDetail.getOtherExpenses()));
            if (orderDetail.getExpenseRemark() == null || orderDetail.getExpenseRemark().equals("")){
                tv_remark.setText("其他费用");
            }else{
                tv_remark.setText("其他费用（" + orderDetail.getExpenseRemark() + "）");
            }
        }

        // Discount values 0 and 100 both mean no distance discount; any other value is shown as a
        // percentage, for example 85 as "85%".
        if (orderDetail.getDiscount() == 0 || orderDetail.getDiscount() == 100){//距离优惠（0与100代表没有使用距离优惠）
            rl_distance.setVisibility(View.GONE);
        }else{
            tv_distance.setText(orderDetail.getDiscount() + "%");//距离
        }

        // A zero deposit shows a bare "0" without the currency sign; the same text goes to the row
        // and the detail field.
        tv_deposit.setText(orderDetail.getDeposit() == 0 ? "0" : "￥" + MyApp.getInstance().doubleTrans(orderDetail.getDeposit()));//定金
        tv_deposit2.setText(orderDetail.getDeposit() == 0 ? "0" : "￥" + MyApp.getInstance().doubleTrans(orderDetail.getDeposit()));//定金lable

        double offPrice = orderDetail.getOfflinePay();
        // A zero offline amount hides its row; otherwise the amount is shown as a deduction and
        // the row opens OffLineActivity on click.
        if (offPrice == 0){
            tv_offline.setText("0");
            rl_offline.setVisibility(View.GONE);
        }else{
            tv_offline.setText("-￥" + offPrice);
            rl_offline.setVisibility(View.VISIBLE);
        }

        String couponPay = orderDetail.getCouponPay();
        // Null, an empty string and "0" all count as no coupon deduction; the comparison is by
        // text, so "0.00" would count as an amount.
        if (couponPay == null || couponPay.equals("0") || couponPay.equals("")){
            tv_coupons.setText("0");//优惠卡抵扣
            rl_use.setVisibility(View.GONE);
        }else{
            tv_coupons.setText("-￥" + couponPay);//优惠卡抵扣
            rl_use.setVisibility(View.VISIBLE);
        }

        tv_preprice.setText("优惠 ￥" + orderDetail.getDiscountAmount());//优惠信息
        tv_allprice.setText(orderDetail.getTotalPrice() == 0 ? "0" : "￥" + MyApp.getInstance().doubleTrans(orderDetail.getTotalPrice()));//合计

        tv_numc.setText(orderDetail.getNumCustomer() + "");//就餐人数

        if (!TextUtils.isEmpty(orderDetail.getDiningTime() + "")){
            tv_dining.setText(MyApp.getInstance().ConversionTime(orderDetail.getDiningTime()));//就餐时间
        }

        // Only the value 1 means private rooms only; every other value is shown as accepting a
        // room or the hall.
        int roomType = orderDetail.getRoomRequirement();
        if (roomType == 1){
            tv_room.setText("只接受包房");
        }else{
            tv_room.setText("接受包房或大厅");
        }
        tv_roomInfo.setText(orderDetail.getRoomInfo());

        // Order method 1 and 2 differ only in the budget field. Any other method hides the
        // deposit, budget and preparation fields. Preparation 1 means advance preparation; any
        // other value hides the deposit views, which overrides setView.
        int method = orderDetail.getOrderMethod();
        int prepare = orderDetail.getPreparationMethod();
        if (method == 1){
            tv_ordermethod.setText("自主点菜");//配菜方式

            tv_budget.setVisibility(View.GONE);
            tv_budget1.setVisibility(View.GONE);
            if (prepare == 1){
                tv_preparation.setText("提前备菜");//备菜
            }else{
                tv_preparation.setText("到店备菜");//备菜
                rl_deposit.setVisibility(View.GONE);//底部显示定金
                tv_deposit2.setVisibility(View.GONE);//定金
                textview.setVisibility(View.GONE);//定金lable
            }
        }else if(method == 2){
            tv_ordermethod.setText("推荐配菜");//配菜方式
            tv_budget.setVisibility(View.VISIBLE);//预算
            tv_budget.setVisibility(View.VISIBLE);//预算
            tv_budget.setText(orderDetail.getPriceBudget() == 0 ? "0" : "￥" +
                    MyApp.getInstance().doubleTrans(orderDetail.getPriceBudget()));

            if (prepare == 1){
                tv_preparation.setText("提前备菜");//备菜
            }else{
                tv_preparation.setText("到店备菜");//备菜
                rl_deposit.setVisibility(View.GONE);//底部显示定金
                tv_deposit2.setVisibility(View.GONE);//定金
                textview.setVisibility(View.GONE);//定金lable
            }
        }else{
            tv_ordermethod.setText("到店点菜");//配菜方式
            rl_deposit.setVisibility(View.GONE);//底部显示定金
            tv_deposit2.setVisibility(View.GONE);//定金
            textview.setVisibility(View.GONE);//定金lable
            tv_budget1.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            tv_preparation.setVisibility(View.GONE);
            tv_preparation1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDetail.getCreateTime() + "")){
            tv_ctime.setText(MyApp.getInstance().ConversionTime(orderDetail.getCreateTime()));//下单时间
        }

        tv_contact.setText(orderDetail.getUserName() + "  " + orderDetail.getPhone());//联系人及电话

        // An empty or null manager name becomes an empty string, and the manager phone is appended
        // in every case.
        String manage = "";
        if (orderDetail.getManageName() != null && !orderDetail.getManageName().equals("")) {
            manage = orderDetail.getManageName();
        }
        tv_manager.setText(manage + "  " + orderDetail.getManagePhone());//经理及电话

        // hasDeposit comes from setView: while the deposit is due the header shows the deposit,
        // otherwise it shows the remaining amount to pay.
        if (hasDeposit){
            tv_orderprice.setText("￥" + MyApp.getInstance().doubleTrans(orderDetail.getDeposit()));//订单金额
        }else{
            tv_orderprice.setText("还需支付 ￥" + MyApp.getInstance().doubleTrans(orderDetail.getNeedPay()));//订单金额
        }

        // The enterprise quota label and amount show only for enterprise orders and are hidden
        // again for any other order.
        if (orderDetail.isEnterpriseOrder()){
            tv_limit.setVisibility(View.VISIBLE);
            tv_limit1.setVisibility(View.VISIBLE);
            tv_limit1.setText("￥" + MyApp.getInstance().doubleTrans(orderDetail.getEnterpriseQuota()));
        }else{
            tv_limit.setVisibility(View.GONE);
            tv_limit1.setVisibility(View.GONE);
        }

        // Shown last, after every field is filled, and again on each reload in onResume.
        rl_content.setVisibility(View.VISIBLE);
    }
}
