/*
 * Logs a user in with a phone number and an SMS code. Tapping tv_code checks the phone, starts a
 * 60-second countdown that locks the button, and sends a code request with tag 0. Tapping tv_login
 * checks the phone and code and posts them with tag 1. Both replies return through onComplete,
 * which branches on the tag. Tag 0 registers an SMS content observer given et_code; tag 1 parses
 * the user, sets the push alias, stores the login and closes the screen. The observer is replaced
 * on each code request and dropped in onDestroy.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.LoginDataEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.utils.SmsContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_code;
    /**
     * One countdown instance, reused for every code request and driving tv_code's look.
     */
    private TimeCount time;
    private EditText et_phone, et_code;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    /**
     * Current SMS observer, kept so it can be unregistered before a replacement and in onDestroy.
     */
    private SmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_login);
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        initView();
        initListener();
    }

    private void initView() {
        setTitleStr("登录");
        loadDialog = new LoaddingDialog(this);
        // 60 000 ms in total with a tick every 1 000 ms, so the button counts down in whole
        // seconds from about 60.
        time = new TimeCount(60000, 1000);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    private void initListener() {
        tv_code.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code: {
                getCode();
                // Focus moves to the code field whether or not the request was actually sent.
                et_code.requestFocus();
            }
            break;

            case R.id.tv_login:
                MyApp.getInstance().setHide(v);
                Login();
                break;

        }
    }

    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyApp.getInstance().ShowToast("请输入手机号！");
        } else if (!MyApp.getInstance().isMobileNO(phone)) {
            MyApp.getInstance().ShowToast("请输入正确的手机号！");
        } else {
            // 开始计时
            time.start();
            String url = "http://api.app.example/user/newUserCode?phone=" + phone;
            mHttpClient.startQueue(url, 0);
        }

    }

    private void Login() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyApp.getInstance().ShowToast("请输入手机号！");
        } else if (!MyApp.getInstance().isMobileNO(phone)) {
            MyApp.getInstance().ShowToast("请输入正确的手机号！");
        } else if (TextUtils.isEmpty(code)) {
            MyApp.getInstance().ShowToast("请输入验证码！");
        } else {
            Map<String, String> mapPost = new HashMap<String, String>();
            mapPost.put("phone", phone);
            mapPost.put("code", code);
            // The current time in milliseconds is sent as a string alongside phone and code.
            mapPost.put("time", System.currentTimeMillis() + "");
            // Tag 1 marks the login request; onComplete uses it to show the dialog and to choose
            // the login branch.
            mHttpClient.startQueuePost("http://api.app.example/user/newUserlogin", mapPost, 1);
        }
    }

    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {

            // Only the login request shows the dialog; code requests run without it.
            if (!loadDialog.isShowing() && tag == 1) {
                loadDialog.show();
            }

        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {

            if (loadDialog.isShowing() && tag == 1) {
                loadDialog.dismiss();
            }

            if (result != null) {
                if (result.result == 1) {

                    switch (tag) {
                        case 0:
                            // The previous observer is removed first, so repeated code requests
                            // never leave several observers attached.
                            if (content != null) {
                                getContentResolver().unregisterContentObserver(content);
                            }
                            content = new SmsContent(LoginActivity.this, new Handler(), et_code);
                            // 注册短信内容变化监听
                            LoginActivity.this
                                    .getContentResolver()
                                    .registerContentObserver(Uri.parse("content://sms/"), true, content);
                            break;
                        case 1:
                            LoginDataEntity loginDataEntity = JSONUtils.getObjectByJson(result.data,
                                    LoginDataEntity.class);
                            PersonDataEntity personData = loginDataEntity.getUser();
                            // The phone number becomes the push alias; tags are passed as null and
                            // mAliasCallback ignores the result.
                            JPushInterface.setAliasAndTags(getApplicationContext(), personData.getPhone(), null, mAliasCallback);
                            //若为新注册用户跳转到完善个人信息页面
                            if (loginDataEntity.getUserType().equals("0")) {
                                Intent intent = new Intent(LoginActivity.this, NewDataActivity.class);
                                startActivity(intent);
                            }

                            try {
                                // The raw "User" object from the reply is stored as the login
                                // string that IntegralActivity later reads back. A parse failure
                                // is only logged, and the screen still closes.
                                JSONObject obj = new JSONObject(result.data);
                                MyApp.getInstance().saveLogin(obj.getString("User"));
                            } catch (Exception e) {
                                MyApp.getLog().e("====================== Paras LYResult ======================");
                                MyApp.getLog().e(e.toString());
                            }
                            finish();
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

            if (loadDialog.isShowing() && tag == 1) {
                loadDialog.dismiss();
            }

            // Only failures without any HTTP response show the network toast.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 注销短信内容变化监听
        if (content != null) {
            getContentResolver().unregisterContentObserver(content);
        }
        super.onDestroy();
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

        }
    };

    /**
     * Countdown that disables tv_code while it runs and restores it when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores clickability and the normal colours so a new code can be requested.
            tv_code.setText("重新获取");
            tv_code.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.white_background));
            tv_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_btn_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable and grey and shows the whole seconds left;
            // for example, 42 500 ms left shows 42秒.
            tv_code.setClickable(false);
            tv_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_badge_grey_bg));
            tv_code.setTextColor(getResources().getColor(R.color.str_color_gray_h));
            tv_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
