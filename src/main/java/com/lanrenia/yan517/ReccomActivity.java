/*
 * Collects a recommended-dish order's diner count, price budget, extra requirements and
 * preparation method, then merges them into the order parameter map passed in by the intent and
 * posts it. onCreate loads the stored enterprise data and the intent's quota entity before
 * initView runs, because initView reads both mapPost and quotaApplyEntity immediately. onResume
 * reloads the logged-in person each time the screen returns, so after the login screen closes the
 * next tap on tv_next can submit. The HTTP queue callback shows a loading dialog while posting and
 * opens the success screen when the server answers with result 1. A global layout listener keeps
 * the scroll view's bottom margin equal to the keyboard height.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐配菜
 *
 */
public class ReccomActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private EditText et_price;
    private EditText et_num;
    private EditText et_require;

    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;

    /**
     * Order parameters from the "OrderMap" extra; Submit writes its fields into this same map, so
     * any keys the caller put in are posted unchanged alongside them.
     */
    private Map<String, String> mapPost;

    /**
     * 2代表到店备菜，1代表提前备菜
     */
    private int preparationMethod = 2;
    private EnterptiseDataEntity enterptiseDataEntity;
    private PersonDataEntity personData;

    private LinearLayout ll_limit;

    // 可用授信
    private TextView tv_available;
    private QuotaApplyEntity quotaApplyEntity;

    private InfoDialog infoDialog;
    /**
     * Makes the advance-preparation notice appear only on the first tap of rb_advance in this
     * activity instance; later taps just set the method.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_reccom);
        // 初始化企业信息
        getEnterpriseData();
        // The caller must supply "OrderMap", since initView reads numCustomer from it right away.
        mapPost = (Map<String, String>) getIntent().getSerializableExtra(
                "OrderMap");
        initView();
        initListener();
    }

    private void getEnterpriseData() {
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        this.enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData,
                EnterptiseDataEntity.class);
        this.quotaApplyEntity = (QuotaApplyEntity) getIntent()
                .getSerializableExtra("QuotaApplyEntity");
    }

    /**
     * Runs on every return to the screen, so a login completed in LoginActivity is picked up here;
     * a null or empty stored login leaves personData as it was.
     */
    protected void onResume() {
        super.onResume();
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
        }
    }

    private void initView() {
        setTitleStr("推荐配菜");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        infoDialog = new InfoDialog(this);

        ll_limit = (LinearLayout) findViewById(R.id.ll_limit);
        tv_available = (TextView) findViewById(R.id.tv_available);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getIntent().getStringExtra("name"));
        et_num = (EditText) findViewById(R.id.et_num);
        // 用餐人数默认取自传入的订单参数
        et_num.setText(mapPost.get("numCustomer"));
        et_price = (EditText) findViewById(R.id.et_price);
        et_require = (EditText) findViewById(R.id.et_require);
        // centerType为0时不显示授信额度
        if (MyApp.getInstance().getInt("centerType", 0) == 0) {
            ll_limit.setVisibility(View.GONE);
        } else {
            tv_available.setText(MyApp.doubleTrans(MyApp.getInstance()
                    .setFormat(quotaApplyEntity.getUseAmount())));
        }
        // The keyboard-tracking listener is only installed on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
            // 软键盘弹出时scrollView自适应
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // 获取当前界面可视部分
                            Rect r = new Rect();
                            decorView.getWindowVisibleDisplayFrame(r);

                            // 获取屏幕的高度
                            int screenHeight = decorView.getRootView()
                                    .getHeight();

                            // 此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                            int heightDifference = screenHeight - r.bottom;
                            // The cast requires the scroll view's parent to be a RelativeLayout.
                            // With a 1920-pixel root and a visible frame ending at 1080, the
                            // difference is 840, so the bottom margin becomes 840 and the scroll
                            // view ends above the keyboard; when the keyboard closes the frame
                            // ends at 1920 again and the margin returns to 0.
                            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) scrollView
                                    .getLayoutParams();
                            if (relative.bottomMargin != heightDifference) {// 边距不变时不再重新布局，否则每帧都会布局
                                relative.setMargins(0, 0, 0, heightDifference);
                                scrollView.requestLayout();
                            }
                        }
                    });
        }
    }

    private void initListener() {
        findViewById(R.id.rb_advance).setOnClickListener(this);
        findViewById(R.id.rb_arrive).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /**
     * tv_next submits only when a person is loaded and otherwise opens the login screen, calling
     * setHide in both cases; the two radio buttons only record the preparation method that Submit
     * sends later.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                if (personData != null && !personData.equals("")) {
                    Submit();
                } else {// 登录
                    Intent intent = new Intent(ReccomActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                MyApp.getInstance().setHide(v);
                break;
            case R.id.rb_arrive:
                preparationMethod = 2;
                break;
            case R.id.rb_advance:
                preparationMethod = 1;
                if (isFirst) {
                    infoDialog.show();
                    infoDialog
                            .showText("提前备菜需要在包厢经理确定后，支付一部分的定金。");
                    infoDialog.showCancel(false);
                    isFirst = false;
                }
                break;
            case R.id.tv_cancel:
                infoDialog.dismiss();
                break;
            case R.id.tv_ok:
                finish();
                infoDialog.dismiss();
                break;
        }
    }

    /**
     * 提交点餐
     */
    private void Submit() {
        // Checks run in order, diner count first and then budget, and the first empty one shows a
        // toast and stops without posting; the requirement field may be empty and is then sent as
        // an empty string.
        String num = et_num.getText().toString().trim();
        String price = et_price.getText().toString().trim();
        String require = et_require.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            MyApp.getInstance().ShowToast("请输入用餐人数！");
        } else if (TextUtils.isEmpty(price)) {
            MyApp.getInstance().ShowToast("请输入价格预算！");
        } else {
            // The typed diner count replaces the numCustomer value that initView copied from the
            // map.
            mapPost.put("numCustomer", num);
            mapPost.put("priceBudget", price);
            mapPost.put("otherRequirement", require);
            /**
             * preparationMethod：备菜方式：2代表到店备菜，1代表提前备菜
             */
            mapPost.put("preparationMethod", "" + preparationMethod);
            // Submit is only reached with a non-null personData; a null real name is sent as "匿名"
            // and the phone is sent as stored.
            mapPost.put("userName",
                    personData.getRealname() != null ? personData.getRealname()
                            : "匿名");
            mapPost.put("phone", personData.getPhone());
            MyApp.getLog().i(new JSONObject(mapPost));
            // Tag 1 identifies this post in the callbacks below, which show the loading dialog for
            // any tag.
            mHttpClient.startQueuePost("http://api.dining-app.example/order/addOrder", mapPost, 1);
        }
    }
    /**
     * 网络请求返回监听
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        // Result 1 opens OrderSuccessActivity with orderMethod 2 and leaves this activity open;
        // any other code shows the server's message, and a null result shows the generic data
        // error.
        public void onCompleteSu(ResultBean result, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            if (result != null) {
                if (result.result == 1) {
                    MyApp.getInstance().ShowToast("订单生成成功");
                    Intent intent = new Intent(ReccomActivity.this,
                            OrderSuccessActivity.class);
                    intent.putExtra("orderMethod", 2);
                    startActivity(intent);
                } else {
                    MyApp.getInstance().ShowToast(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        // Only a failure without a network response shows a toast; a failure that carries an HTTP
        // response just closes the dialog.
        public void onCompleteFail(VolleyError volleryError, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };
}
