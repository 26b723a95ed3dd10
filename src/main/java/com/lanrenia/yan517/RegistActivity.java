/*
 * Registers a user arriving through a recommendation: the intent's "ResultString" is split on
 * commas, with the first part prefilling a read-only contact field and the second sent as
 * managerId. The user first requests a verification code (tag 0), and on success a 60-second
 * countdown disables the code button; then phone, code and real name are submitted (tag 1). A
 * successful tag-1 reply is saved as the login, the activity named CaptureActivity is destroyed
 * and this one finishes. Only tag-1 requests show the loading dialog.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.net.URLEncoder;

/**
 * 注册
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_real;
    private EditText et_contact;
    private TextView tv_code;
    /**
     * Created once in initView with a 60000 ms total and a 1000 ms step, and started only after a
     * successful code request.
     */
    private TimeCount time;

    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;

    /**
     * Index 0 fills the contact field and index 1 becomes managerId in the login URL, so
     * ResultString must be non-null and contain a comma.
     */
    private String[] resultStrings;

    private String resultString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_regist);
        // 初始化数据
        resultString = getIntent().getStringExtra("ResultString");
        initView();
        initListener();
    }

    private void initView() {
        setTitleStr("注册");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        time = new TimeCount(60000, 1000);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);

        et_real = (EditText) findViewById(R.id.et_real);
        et_contact = (EditText) findViewById(R.id.et_contact);
        tv_code = (TextView) findViewById(R.id.tv_code);
        resultStrings = resultString.split(",");
        et_contact.setText(resultStrings[0]);
        // Turning off touch focus keeps the prefilled contact from being edited by tapping.
        et_contact.setFocusableInTouchMode(false);
    }

    private void initListener() {
        tv_code.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                getCode();
                // Focus moves to the code field even when the phone check in getCode failed.
                et_code.requestFocus();
                break;
            case R.id.tv_login:
                MyApp.getInstance().setHide(v);
                Login();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The phone must be non-empty and pass isMobileNO before the code request is queued with
        // tag 0, which shows no loading dialog.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyApp.getInstance().ShowToast("请输入手机号！");
        } else if (!MyApp.getInstance().isMobileNO(phone)) {
            MyApp.getInstance().ShowToast("请输入正确的手机号！");
        } else {
            mHttpClient.startQueue("http://api.dining-app.example/user/recomcode?phone=" + phone, 0);
        }
    }

    /**
     * 登陆
     */
    private void Login() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Unlike phone and code, the name is not trimmed, so surrounding spaces are kept and
        // encoded into the URL.
        String realName = et_real.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyApp.getInstance().ShowToast("请输入手机号！");
        } else if (!MyApp.getInstance().isMobileNO(phone)) {
            MyApp.getInstance().ShowToast("请输入正确的手机号！");
        } else if (TextUtils.isEmpty(code)) {
            MyApp.getInstance().ShowToast("请输入验证码！");
        } else if (TextUtils.isEmpty(realName)) {
            MyApp.getInstance().ShowToast("请输入您的真实姓名！");
        } else {
            // Only the real name is URL-encoded, using the single-argument URLEncoder.encode; the
            // time parameter appends the current milliseconds, so each login URL differs.
            String url = "http://api.dining-app.example/user/recomlogin?phone=" + phone + "&code=" + code
                    + "&realname=" + URLEncoder.encode(realName) + "&managerId=" + resultStrings[1] + "&time="
                    + System.currentTimeMillis();
            mHttpClient.startQueue(url, 1);
        }
    }

    /**
     * 网络请求返回监听
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing() && tag == 1) {
                loadDialog.show();
            }
        }

        // Tag 0 success only starts the countdown; tag 1 success parses the person data, saves
        // both the raw JSON and the entity, then closes CaptureActivity and this screen. A non-1
        // result shows the server message for either tag.
        public void onCompleteSu(ResultBean result, int tag) {
            if (loadDialog.isShowing() && tag == 1) {
                loadDialog.dismiss();
            }
            if (result != null) {
                if (result.result == 1) {
                    switch (tag) {
                        case 0:
                            time.start();
                            break;
                        case 1:
                            PersonDataEntity personData = JSONUtils
                                    .getObjectByJson(result.data,
                                            PersonDataEntity.class);
                            MyApp.getInstance().saveLogin(result.data);
                            MyApp.getInstance().setPersonData(personData);
                            // 销毁之前页面
                            MyApp.getInstance().destoryActivity(
                                    "CaptureActivity");
                            finish();
                            break;
                    }

                } else {
                    MyApp.getInstance().ShowToast(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        // The dialog is closed only for tag 1, matching onQueueStart, and a toast appears only
        // when no network response came back.
        public void onCompleteFail(VolleyError volleryError, int tag) {
            if (loadDialog.isShowing() && tag == 1) {
                loadDialog.dismiss();
            }
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }

        }
    };

    /**
     * Drives the countdown on tv_code, so it can only run after initView has found that view.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button's clickability, colour and background so a new code can be
            // requested.
            tv_code.setText("重新获取");
            tv_code.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.white_background));
            tv_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_btn_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 59400 ms remaining shows "59秒"; clickability and
            // styling are reset on every tick.
            tv_code.setClickable(false);
            tv_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_badge_grey_bg));
            tv_code.setTextColor(getResources().getColor(R.color.str_color_gray_h));
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
