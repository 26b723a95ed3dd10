/*
 * Shows one past order's details. onCreate reads the order id from the intent, and initView binds
 * the views and requests the order. The HttpManager listener parses a successful reply into
 * orderDetail, and setData then fills the screen. setData hides fee rows whose amount is zero and
 * maps numeric codes for room, ordering method, preparation and status to fixed labels. The
 * loading dialog opens when the queue starts and closes in both the success and failure callbacks,
 * while tapping the arrow only folds or unfolds the dish list.
 */
package com.lanrenia.yan517.enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.FoodItemAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

public class HistoryOrderDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView img_arrow;
    private TextView tv_rname, tv_orderid, tv_service, tv_other, tv_deposit,
            tv_offline, tv_limit, tv_contact, tv_manager, tv_room, tv_num,
            tv_time, tv_ordermethod, tv_preparation, tv_budget, tv_deposit2,
            tv_createtime, tv_status, tv_remark, tv_estatus, tv_allPrice,
            tv_distance;
    private ListView lv_food;
    private RelativeLayout rl_deposit, rl_offline, rl_service, rl_other,rl_distance;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private int orderId;
    /**
     * Null until a reply with result 1 has been parsed; setData reads it without a null check, so
     * setData is only called right after that assignment.
     */
    private OrderDetailEntity orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_history_order_detail_item);
        // A missing "OrderId" extra gives 0, which is still sent as the orderId query value.
        orderId = getIntent().getIntExtra("OrderId", 0);
        initView();
    }

    private void initView() {
        setTitleStr("订单详情");
        mHttpClient = new HttpManager(this);
        // onComplete is a field initialised with the instance, so it is already non-null when
        // registered here, before getOrderDetail starts the request at the end of initView.
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        img_arrow.setOnClickListener(this);
        tv_rname = (TextView) findViewById(R.id.tv_rname);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        lv_food = (ListView) findViewById(R.id.lv_food);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        tv_service = (TextView) findViewById(R.id.tv_service);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_other = (TextView) findViewById(R.id.tv_other);
        rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
        rl_offline = (RelativeLayout) findViewById(R.id.rl_offline);
        rl_distance = (RelativeLayout)findViewById(R.id.rl_distance);
        tv_distance = (TextView)findViewById(R.id.tv_distance);
        tv_allPrice = (TextView)findViewById(R.id.tv_allPrice);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_offline = (TextView) findViewById(R.id.tv_offline);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_ordermethod = (TextView) findViewById(R.id.tv_ordermethod);
        tv_preparation = (TextView) findViewById(R.id.tv_preparation);
        tv_budget = (TextView) findViewById(R.id.tv_budget);
        tv_deposit2 = (TextView) findViewById(R.id.tv_deposit2);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_estatus = (TextView) findViewById(R.id.tv_estatus);
        getOrderDetail();
    }

    @Override
    public void onClick(View v) {
        // The list's current visibility is the only toggle state: a visible list collapses with
        // the up arrow, a hidden one expands with the down arrow.
        if (lv_food.getVisibility() == View.VISIBLE) {
            lv_food.setVisibility(View.GONE);
            img_arrow.setImageResource(R.mipmap.round_arrow_up);
        } else {
            lv_food.setVisibility(View.VISIBLE);
            img_arrow.setImageResource(R.mipmap.round_arrow_down);
        }
    }

    private void getOrderDetail() {
        // Tag 0 travels back to the callbacks, which ignore it because this screen issues only
        // this one request.
        mHttpClient.startQueue("https://api.dining-app.example/order/myOrder?orderId=" + orderId, 0);
    }

    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
            // Checking isShowing first keeps a second queue start from showing the same dialog
            // again.
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // A null result gets the generic data-error toast; result 1 means success, and any
            // other code shows the server's message instead.
            if (result != null) {
                if (result.result == 1) {
                    orderDetail = JSONUtils.getObjectByJson(result.data,
                            OrderDetailEntity.class);
                    setData();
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
            // Only a failure with no HTTP response, such as no connection, shows a toast; a server
            // error status just closes the dialog.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    private void setData() {
        tv_rname.setText(orderDetail.getRestaurantName());
        tv_orderid.setText("订单号：" + orderDetail.getOrderNo());
        // A new adapter is built from the order's items each time data arrives, replacing any
        // previous one.
        FoodItemAdapter foodItemAdapter = new FoodItemAdapter(this,
                orderDetail.getOrderItems());
        lv_food.setAdapter(foodItemAdapter);

        // Each optional fee row follows the same rule: an amount of 0 hides the whole row,
        // otherwise doubleTrans formats it behind a yuan sign.
        if (orderDetail.getServiceCharge() == 0) {
            rl_service.setVisibility(View.GONE);
        } else {
            tv_service.setText("￥"
                    + MyApp.getInstance().doubleTrans(
                    orderDetail.getServiceCharge()));
        }
        if (orderDetail.getOtherExpenses() == 0) {
            rl_other.setVisibility(View.GONE);
        } else {
            tv_other.setText("￥"
                    + MyApp.getInstance().doubleTrans(
                    orderDetail.getOtherExpenses()));
            // A non-empty remark is appended in parentheses to the other-fees label; null or ""
            // falls back to the plain label.
            if (orderDetail.getExpenseRemark() != null && !orderDetail.getExpenseRemark().equals("")) {
                tv_remark.setText("其他费用（" + orderDetail.getExpenseRemark() + "）");
            } else {
                tv_remark.setText("其他费用");
            }
        }
        // Discount is treated as a percentage where 0 and 100 both mean no discount, so the row
        // hides; 85, for example, shows "85%".
        if(orderDetail.getDiscount()==0||orderDetail.getDiscount()==100){
            rl_distance.setVisibility(View.GONE);
        }else {
            tv_distance.setText(orderDetail.getDiscount()+"%");
        }
        // A zero total shows a bare "0" without the yuan sign.
        tv_allPrice.setText((orderDetail.getTotalPrice()!=0)?"￥"+MyApp.getInstance().doubleTrans(orderDetail.getTotalPrice()):"0");
        // The deposit row can be hidden, but tv_deposit2 below is still filled in either case,
        // showing "0" when there is no deposit.
        if (orderDetail.getDeposit() == 0) {
            rl_deposit.setVisibility(View.GONE);
        } else {
            tv_deposit.setText((orderDetail.getDeposit()!=0)?"-￥"
                    + MyApp.getInstance().doubleTrans(orderDetail.getDeposit()):"0");
        }
        tv_deposit2.setText((orderDetail.getDeposit()!=0)?"-￥"
                + MyApp.getInstance().doubleTrans(orderDetail.getDeposit()):"0");
        if (orderDetail.getOfflinePay() == 0) {
            rl_offline.setVisibility(View.GONE);
        } else {
            tv_offline.setText("-￥"
                    + MyApp.getInstance().doubleTrans(
                    orderDetail.getOfflinePay()));
        }
        // The enterprise quota is always shown as a deduction, even when it is zero.
        tv_limit.setText("-￥"
                + MyApp.getInstance().doubleTrans(
                orderDetail.getEnterpriseQuota()));
        tv_contact.setText(orderDetail.getUserName() + "  "
                + orderDetail.getPhone());
        // A null or empty manager name becomes "", so the line still shows the spacing and the
        // phone.
        tv_manager.setText(((orderDetail.getManageName()!=null&&!orderDetail.getManageName().equals(""))?orderDetail.getManageName() : "")
                + "  " + orderDetail.getManagePhone());
        int roomtype = orderDetail.getRoomRequirement();
        // Room requirement 1 means private rooms only; any other value shows private room or hall.
        if (roomtype == 1) {
            tv_room.setText("只接受包房");
        } else {
            tv_room.setText("接受包房或大厅");

        }
        // Appending "" turns the int count into text; passing the int itself would be read as a
        // resource id.
        tv_num.setText(orderDetail.getNumCustomer() + "");

        // ConversionTime turns the stored time value into display text.
        if (!TextUtils.isEmpty(orderDetail.getDiningTime() + "")) {
            tv_time.setText(MyApp.getInstance().ConversionTime(orderDetail.getDiningTime()));
        }
        if (!TextUtils.isEmpty(orderDetail.getCreateTime() + "")) {
            tv_createtime.setText(MyApp.getInstance().ConversionTime(orderDetail.getCreateTime()));
        }
        tv_budget.setText((orderDetail.getPriceBudget()!=0)?"￥"
                + MyApp.getInstance().doubleTrans(orderDetail.getPriceBudget()):"0");
        int ordermethod = orderDetail.getOrderMethod();
        int preparemethod = orderDetail.getPreparationMethod();
        // Methods 1 and 2 share the same preparation labels (1 is advance, anything else at the
        // store); any other method shows ordering at the store and leaves the preparation label as
        // the layout set it.
        if (ordermethod == 1) {
            tv_ordermethod.setText("自主点菜");
            if (preparemethod == 1) {
                tv_preparation.setText("提前备菜");
            } else {
                tv_preparation.setText("到店备菜");
            }
        } else if (ordermethod == 2) {
            tv_ordermethod.setText("推荐配菜");
            if (preparemethod == 1) {
                tv_preparation.setText("提前备菜");
            } else {
                tv_preparation.setText("到店备菜");
            }
        } else {
            tv_ordermethod.setText("到店点菜");
        }
        int orderstatus = orderDetail.getStatus();
        // Statuses 0 to 5 each map to a label; any other value leaves tv_status unchanged.
        switch (orderstatus) {
            case 0:
                tv_status.setText("未处理");
                break;
            case 1:
                tv_status.setText("预订处理中");
                break;
            case 2:
                tv_status.setText("预订成功");
                break;
            case 3:
                tv_status.setText("预订失败");
                break;
            case 4:
                tv_status.setText("已取消");
                break;
            case 5:
                tv_status.setText("已完成");
                break;
        }
    }
}
