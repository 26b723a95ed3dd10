/*
 * Lets an enterprise user request extra meal quota, either for themselves (type 0) or for their
 * department (type 1), as chosen by the "type" intent extra. onCreate reads the stored enterprise
 * JSON and the type, builds the views, and at once asks the server for the department's figures. A
 * single OnQueueComplete callback routes each reply by the integer tag sent with its request.
 * Month, day and meal are picked from a popup list that is rebuilt on every tap, and shownList
 * records which of the three it shows. submit posts either a personal application with a date and
 * meal, or a department application without them.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.DepartmentUserEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitToApplyActivity extends BaseActivity implements View.OnClickListener {
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;
    private EnterptiseDataEntity enterptiseDataEntity;
    private TextView tv_date, tv_month, tv_day, tv_reply, tv_time, tv_timetype, tv_hint;
    private EditText et_limit, et_remark;
    private List<String> monthList, dayList, dateList;
    private PopWindowArrayAdapter adapter;
    private View popView;
    private PopupWindow pop;
    /**
     * mYear, mMonth and mDay hold today's date with a 1-based month; SelectMonth and SelectDay
     * hold the user's choice and start equal to today.
     */
    private int mYear, mDay, mMonth, SelectDay, SelectMonth;
    private int type;//0是申请额度,1是部门额度
    private LinearLayout ll_top, ll_time;
    private int timeType = 1;//1是请求午餐,2是晚餐
    /**
     * Tells the popup's item click what to update: 0 months, 1 days, 2 lunch or dinner.
     */
    private int shownList = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setbodyView(R.layout.activity_limit_to_apply);
        // getEnterpriseData must run first, because initView reads type to choose its labels and
        // getReport needs the user id from enterptiseDataEntity.
        getEnterpriseData();
        initView();
        initListener();
    }

    private void getEnterpriseData() {
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
         // Without the extra the screen falls back to 0, the personal application mode.
         type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        this.setTitleStr("额度申请");
        setShareToHistory(R.mipmap.icon_history, this);
        // The client and its listener must exist before getReport below sends the first request.
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(this.onComplete);
        loadDialog = new LoaddingDialog(this);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_date = (TextView) findViewById(R.id.tv_date);
        et_limit = (EditText) findViewById(R.id.et_limit);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_timetype = (TextView) findViewById(R.id.tv_timetype);
        // Department mode hides the date and meal pickers, since submit sends no time in that
        // mode.
        if (type == 1) {
            ll_time.setVisibility(View.GONE);
            tv_timetype.setVisibility(View.GONE);
            tv_hint.setText("追加额度申请");
            tv_reply.setText("当月额度");
            tv_time.setText("可用额度");
        } else {
            tv_reply.setText("可用额度：");
            tv_time.setText("用餐时间：");
        }
        // Sent in both modes; its tag-2 reply replaces these labels with the department's monthly
        // limit and available amount.
        getReport();
        dateList = new ArrayList<>();
        dateList.add("午餐");
        dateList.add("晚餐");
        //获取当前时间
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1–12 numbers used by the lists
        // and the posted date.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        int HourOfDay = c.get(Calendar.HOUR_OF_DAY);
        SelectMonth = mMonth;
        SelectDay = mDay;
        tv_month.setText(mMonth + "");
        tv_day.setText("" + mDay);
        // Before 18:00 lunch is preselected: at hour 17 timeType stays 1, and at hour 18 it
        // becomes 2.
        if (HourOfDay < 18) {
            tv_date.setText("午餐");
            timeType = 1;
        } else {//18点以后默认选择晚餐
            tv_date.setText("晚餐");
            timeType = 2;
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        tv_month.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                submit();//提交
                break;
            // Opens the history screen with the same type, so it lists the matching kind of
            // applications.
            case R.id.img_collect:
                Intent intent = new Intent(this, LimitHistoryActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_date:
                // shownList is set before the popup is built so that a later item click updates
                // the meal field.
                shownList = 2;
                initPopupWindow(v.getWidth());
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    adapter.setData(dateList);
                    pop.showAsDropDown(v);
                }
                break;
            case R.id.tv_month:
                shownList = 0;
                initPopupWindow(v.getWidth());
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    monthList = getMonthList();
                    adapter.setData(monthList);
                    pop.showAsDropDown(v);
                }
                break;
            case R.id.tv_day:
                shownList = 1;
                initPopupWindow(v.getWidth());
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // The current month offers days from today onward; any later month offers
                    // every day from 1.
                    if (SelectMonth == mMonth) {
                        dayList = getCurrentMonthDay();
                    } else {
                        dayList = getDaysByYearMonth(mYear, SelectMonth);
                    }
                    adapter.setData(dayList);
                    pop.showAsDropDown(v);
                }
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        String remark = et_remark.getText().toString();
        double limitAmount = 0;
        if (!TextUtils.isEmpty(et_limit.getText().toString())) {
            try {
                limitAmount = Double.parseDouble(et_limit.getText().toString());
            } catch (NumberFormatException e) {
                limitAmount = 0;
            }
        }
        // An empty or unreadable field stays 0 and is rejected here, as is an entered zero.
        if (limitAmount == 0) {
            MyApp.getInstance().ShowToast("请输入您需要的申请额度");
        } else {
            // Both modes send the applicant's user id, department id, reason and amount; the type
            // sent is 1 for a personal request and 2 for a department one, not this screen's 0 and
            // 1.
            Map<String, String> mapPost = new HashMap<>();
            mapPost.put("applyUserId", enterptiseDataEntity.getEnterpriseUser().getUser().getId() + "");
            mapPost.put("deptId", enterptiseDataEntity.getEnterpriseUser().getDepartment().getId() + "");
            mapPost.put("reason", remark);
            mapPost.put("applyAmount", limitAmount + "");
            if (type == 0) {
                mapPost.put("type", "1");
                // The date is not zero-padded, so month 3 and day 5 give year-3-5. The year is
                // always the current one, since only months from now through December can be
                // picked.
                mapPost.put("startTime", mYear + "-" + SelectMonth + "-" + SelectDay + "");
                MyApp.getLog().i(mYear + "-" + SelectMonth + "-" + SelectDay);
                mapPost.put("timeType", timeType + "");
                MyApp.getLog().i(new Gson().toJson(mapPost));
                // Tag 0 makes a successful reply show the server message and close this screen.
                mHttpClient.startQueuePost("http://api.service.example/quotaApply/insertQuotaApplyInfo", mapPost,0);
            } else {
                mapPost.put("type", "2");
                MyApp.getLog().i(new Gson().toJson(mapPost));
                mHttpClient.startQueuePost("http://api.service.example/quotaApply/insertDepartmentInfo", mapPost,0);
            }
        }
    }

    /**
     * 获取部门的可用额度
     */
    private void getReport() {
        // Tag 2 routes the reply to the department-figures branch of onComplete.
        mHttpClient.startQueue("http://api.service.example/quotaApply/getDepartmentUser" + "?userId=" + enterptiseDataEntity.getEnterpriseUser().getUser().getId(),2);
    }

    /**
     * Shared by every request on this screen: the loading dialog is shown at start unless already
     * visible, and dismissed on both success and failure.
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        @Override
        public void onQueueStart(int tag) {
            if(!loadDialog.isShowing()){
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            if (result != null) {
                // A result of 1 means success; any other code only shows the server's message.
                if (result.result == 1) {
                    switch (tag) {
                        case 0:
                            MyApp.getInstance().ShowToast(result.message);
                            finish();
                            break;
                        case 1:
                            // Tag 1 fills the personal available amount, meal time and meal type,
                            // then reveals the top panel.
                            QuotaApplyEntity quotaApplyEntity= JSONUtils.getObjectByJson(result.data, QuotaApplyEntity.class);
                            if(quotaApplyEntity!=null){
                                String replyAmount=MyApp.doubleTrans(MyApp.getInstance().setFormat(quotaApplyEntity.getReplyAmount()));
                                String firstLine = "可用额度：￥"+replyAmount;
                                String secondLine = "用餐时间："+quotaApplyEntity.getDingTime();
                                 setTitleText(firstLine,secondLine);
                                tv_timetype.setText(quotaApplyEntity.getTimeType());
                                ll_top.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            DepartmentUserEntity departmentUserEntity= JSONUtils.getObjectByJson(result.data, DepartmentUserEntity.class);
                            if(departmentUserEntity!=null){
                                // Amounts pass through setFormat and then doubleTrans before the ￥
                                // sign is prepended.
                                String AvailableAmount=MyApp.doubleTrans(MyApp.getInstance().setFormat(departmentUserEntity.getAvailableAmount()));
                                 String limitAmount=MyApp.doubleTrans(MyApp.getInstance().setFormat(departmentUserEntity.getLimitAmount()));
                                String firstLine = "部门当月额度：￥"+limitAmount;
                                String secondLine = "部门可用额度：￥"+AvailableAmount;
                                 setTitleText(firstLine,secondLine);
                                tv_timetype.setVisibility(View.GONE);
                                ll_top.setVisibility(View.VISIBLE);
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

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // A toast appears only when no response reached the device at all; an error response
            // from the server just closes the dialog.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    /**
     * 设置TextVIew的颜色
     *
     * @param firstLine 第一行文字
     * @param secondLine 第二行文字
     */
    private void setTitleText(String firstLine, String secondLine) {
        // 设置字体颜色
        ForegroundColorSpan valueSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.str_color_gray));
        // The first seven characters of each line get the label colour and the rest the value
        // colour, so each line must be at least seven characters long or setSpan throws. The same
        // two span objects are applied to both lines.
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.str_color_gray_h));
        SpannableStringBuilder spanStr1 = new SpannableStringBuilder(firstLine);
        spanStr1.setSpan(labelSpan, 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr1.setSpan(valueSpan, 7, firstLine.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_reply.setText(spanStr1);
        SpannableStringBuilder spanStr2 = new SpannableStringBuilder(secondLine);
        spanStr2.setSpan(labelSpan, 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr2.setSpan(valueSpan, 7, secondLine.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_time.setText(spanStr2);
    }


    private void initPopupWindow(int viewWidht) {
        // A new view, window and adapter are built on every tap, so the caller must call
        // adapter.setData after this method returns.
        popView = View.inflate(this, R.layout.layout_list, null);
        pop = new PopupWindow(popView, viewWidht, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv_content = (ListView) popView.findViewById(R.id.lv_content);
        adapter = new PopWindowArrayAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // Choosing a month resets the day to the first allowed one: today if the current
                // month was picked, otherwise 1.
                if (shownList == 0) {
                    SelectMonth = Integer.parseInt(monthList.get(position));
                    tv_month.setText(monthList.get(position));
                    if (SelectMonth == mMonth) {
                        dayList = getCurrentMonthDay();
                    } else {
                        dayList = getDaysByYearMonth(mYear, SelectMonth);
                    }
                    SelectDay = Integer.parseInt(dayList.get(0));
                    tv_day.setText(dayList.get(0));
                } else if (shownList == 1) {
                    SelectDay = Integer.parseInt(dayList.get(position));
                    tv_day.setText(dayList.get(position));
                } else {
                    tv_date.setText(dateList.get(position));
                    // dateList holds lunch then dinner, so position 0 gives timeType 1 and
                    // position 1 gives 2.
                    timeType = position + 1;
                }
            }
        });
        // Together, being outside-touchable, being focusable and having a background drawable let
        // a touch outside the popup or the back key close it.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 获取当前时间到年底的月份
     */
    private List<String> getMonthList() {
        ArrayList<String> monthList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            monthList.add((i + 1) + "");
        }
        // In month 10 the full list is 1..12, and subList(9, 12) returns 10, 11 and 12 as a view
        // of that local list.
        return monthList.subList(mMonth - 1, 12);
    }

    /**
     * 获取当前日期到当月最后一天
     */
    private List<String> getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Rolling day 1 back by one wraps to the last day of the same month without changing the
        // month, for example 28 for a non-leap February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DATE);
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 0; i < maxDate; i++) {
            dayList.add((i+1)+"");
        }
        // Drops past days: on day 26 of a 28-day month, subList(25, 28) gives 26, 27 and 28.
        return dayList.subList(mDay-1, maxDate);
    }

    /**
     * 根据年 , 月 获得当月的天数
     */
    private List<String> getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, hence month - 1.
        calendar.set(Calendar.MONTH, month - 1);
        // Setting the date to 1 before rolling keeps the result inside the chosen month, even when
        // today's day number does not exist in that month.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        ArrayList<String> dayList = new ArrayList<>();
        for (int i = 0; i < maxDate; i++) {
            dayList.add((i+1)+"");
        }
        // Returns every day, since a later month has no past days to drop.
        return dayList;
    }
}
