/*
 * Shows a monthly consumption report for the enterprise, or for the user's own department, and
 * lets the user pick another month. onCreate first reads the stored enterprise JSON and the "type"
 * extra, because every later step depends on both. initView then builds the list header, computes
 * the current month, fills the month picker and requests that month's report. The HttpManager
 * listener parses the reply into consumerReportEntity and hands its rows to the adapter. A tapped
 * row opens ConsumerReCordActivity with the row's department or user id.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.ConsumerReportsAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.dialog.SelectDateDialog;
import com.lanrenia.entity.ConsumerReportEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ConsumerReportsActivity extends BaseActivity implements View.OnClickListener, SelectDateDialog.OnConfirmClick, AdapterView.OnItemClickListener {

    private ListView lv_content;
    private TextView tv_date;
    private TextView tv_price;
    private EnterptiseDataEntity enterptiseDataEntity;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private SelectDateDialog selectDateDialog;
    /**
     * 0 means the enterprise-wide report, where rows are departments; any other value means the
     * department report, where rows are people. It picks the header labels, the request, the start
     * month and the id passed on.
     */
    private int type = 0;

    private int mYear;
    private int mMonth;
    private int mDay;
    private String date;
    private int sYear;
    private int sMonth;
    private int sDay;
    /**
     * Month labels from the creation month up to the current month, in ascending order. Built once
     * by getDateList and given to selectDateDialog.
     */
    private ArrayList<String> dateList;
    private ConsumerReportsAdapter reportsAdapter;
    /**
     * Last report received; onItemClick reads its list, so it is null until the first successful
     * reply.
     */
    private ConsumerReportEntity consumerReportEntity;
    private TextView tv_department;
    private TextView tv_distribution;
    private TextView tv_used;
    private TextView tv_additional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setbodyView(R.layout.activity_consumer_report_list);
        // Must come before initView, which reads type and enterptiseDataEntity.
        getEnterpriseData();
        initView();
    }

    /**
     * 获取企业信息
     */
    private void  getEnterpriseData(){
        String EnterpriseData= MyApp.getInstance().get("enterprise",null);
        enterptiseDataEntity=JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
        type=getIntent().getIntExtra("type",0);
    }

    private void initView() {
        setTitleStr("消费报表");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        lv_content = (ListView) findViewById(R.id.lv_content);
        // The header row is a separate layout whose four column titles depend on type.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_reports_list, null);
        tv_department = (TextView) headView.findViewById(R.id.tv_department);
        tv_distribution = (TextView) headView.findViewById(R.id.tv_distribution);
        tv_used = (TextView) headView.findViewById(R.id.tv_used);
        tv_additional = (TextView) headView.findViewById(R.id.tv_additional);
        if (type==0){
            tv_department.setText("部门");
            tv_distribution.setText("分配额度");
            tv_used.setText("使用额度");
            tv_additional.setText("追加额度");
        }else {
            tv_department.setText("人员");
            tv_distribution.setText("职务");
            tv_used.setText("消费额度");
            tv_additional.setText("已申请额度");
        }
        // Adding a header shifts row positions by one; onItemClick checks id rather than position.
        lv_content.addHeaderView(headView);
        reportsAdapter = new ConsumerReportsAdapter(this,type);
        lv_content.setAdapter(reportsAdapter);
        lv_content.setOnItemClickListener(this);
        
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month 1–12.
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        tv_date.setText(mYear + "年" + mMonth + "月");
        // The request wants yyyyMM, so month 3 becomes "03" and month 11 stays "11".
        if (mMonth < 10) {
            date = mYear + "0" + mMonth;
        } else {
            date = mYear + "" + mMonth;
        }
        
        // Creates selectDateDialog; onClick would fail if this had not run.
        getDateList();
        getReport(date);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                if (!selectDateDialog.isShowing()) {
                    selectDateDialog.show();
                }
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row reports a negative id, so it opens nothing.
        if (id < 0) {//表头行
            return;
        }
        Intent in=new Intent(this,ConsumerReCordActivity.class);
        in.putExtra("type",type);
        in.putExtra("date",date);
        if (type==0){
            in.putExtra("id",consumerReportEntity.getList().get((int)id).getDeptId());
        }else {
            in.putExtra("id",consumerReportEntity.getList().get((int)id).getUserId());
        }
        startActivity(in);
    }

    /**
     * Called by SelectDateDialog with one of the dateList labels. The label is stored as shown,
     * and the 年/月 markers are stripped so that year + "0" + month + 月 becomes the six-digit yyyyMM
     * form that getReport needs.
     */
    @Override
    public void confirm(String date) {
        this.date = date;
        tv_date.setText(this.date);

        String str=date.replace("年","").replace("月","");
        getReport(str);
    }

    /**
     * Both branches use tag 1, so onCompleteSu handles either reply the same way. Only the
     * endpoint and the id (enterprise or department) differ.
     */
    private void getReport(String date) {
        if (type==0){
            mHttpClient.startQueue("http://api.shop.example/report/enterpriseReports?epId=" + enterptiseDataEntity.getEnterprise().getId() + "&month=" + date, 1);
        }else {
            mHttpClient.startQueue("http://api.shop.example/report/departmentReports?deptId=" + enterptiseDataEntity.getEnterpriseUser().getDepartment().getId() + "&month=" + date, 1);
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
        public void onCompleteSu(ResultBean resultBean, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // A null bean is reported as a data error. result other than 1 shows the server's
            // message.
            if (resultBean != null) {
                if (resultBean.result == 1) {
                    switch (tag) {
                        case 1:
                            consumerReportEntity = JSONUtils.getObjectByJson(resultBean.data, ConsumerReportEntity.class);
                            tv_price.setText("消费总额度：￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(consumerReportEntity.getTotalAmount())));
                            reportsAdapter.setData(consumerReportEntity.getList());
                            break;
                    }
                } else {
                    MyApp.getInstance().ShowToast(resultBean.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleyError, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // A toast appears only when no HTTP response came back at all. Errors that carry a
            // response just dismiss the dialog.
            if (volleyError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    /**
     * 获取日期列表
     */
    private void getDateList() {
        dateList = new ArrayList<String>();
        if (type==0){
            sYear = Integer.parseInt(formatData("yyyy", enterptiseDataEntity.getEnterprise().getCreateTime()));
            sMonth = Integer.parseInt(formatData("MM", enterptiseDataEntity.getEnterprise().getCreateTime()));

        }else {
            sYear = Integer.parseInt(formatData("yyyy", enterptiseDataEntity.getEnterpriseUser().getDepartment().getCreateTime()));
            sMonth = Integer.parseInt(formatData("MM", enterptiseDataEntity.getEnterpriseUser().getDepartment().getCreateTime()));
        }
        for (int i=sYear;i<=mYear;i++){
            if (i==sYear&&i!=mYear){
                for (int y=sMonth;y<=12;y++){
                    addList(i,y);
                }
            }else if (i!=sYear&&i!=mYear){
                for (int y=1;y<=12;y++){
                    addList(i,y);
                }
            }else if (i==sYear&&i==mYear){
                for (int y=sMonth;y<=mMonth;y++){
                    addList(i,y);
                }
            }else if (i!=sYear&&i==mYear){
                for (int y=1;y<=mMonth;y++){
                    addList(i,y);
                }
            }
        }

        selectDateDialog = new SelectDateDialog(this, getSupportFragmentManager(), dateList, this);
    }

    private void addList(int y,int m){
        // The month is zero-padded to two digits so that every label has the same shape.
        if (m<10){
            dateList.add(y+"年0"+m+"月");
        }else {
            dateList.add(y+"年"+m+"月");
        }
    }

    /**
     * 格式化时间
     */
    public static String formatData(String dataFormat, long timeStamp) {
        String result;
        if (timeStamp == 0) {
            result = "0";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(dataFormat);
            result = format.format((new Date(timeStamp)));
        }
        return result;
    }

}
