/*
 * Shows one enterprise member's quota details. The member arrives as a serialized
 * EnterpriseUserEntity in the intent, and the signed-in user's enterprise data is read from stored
 * JSON. Each onResume re-requests the member's details, so the figures refresh after returning
 * from the editor. A successful reply is parsed into memberDetail, and setData fills the views,
 * decides whether to offer the editor icon and reveals the scroll view. Tapping that icon opens
 * MemberEditorActivity with the loaded details.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.MemberHistoryAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.MemberDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.NoScrollListView;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

public class MemberDetailActivity extends BaseActivity implements View.OnClickListener{
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;
    /**
     * Supplied by the caller; its id, user and department form the detail query.
     */
    private EnterptiseDataEntity.EnterpriseUserEntity member;
    private EnterptiseDataEntity enterptiseDataEntity;
    private TextView tv_name,tv_position,tv_limit,tv_time,tv_avai,tv_total;
    private ScrollView scrollView;
    private TextView tv_available,tv_hasuse;
    private NoScrollListView lv_history;
    /**
     * Null until the first successful reply, and the editor click checks it before opening the
     * editor.
     */
    private MemberDetailEntity memberDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setbodyView(R.layout.activity_member_detail);
        getEnterpriseData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so changes made in the editor show up on return.
        queryEnterpriseUserDetails();//成员详情
    }
    private void getEnterpriseData() {
        // The caller must supply this extra, because initView reads its nickname and department
        // immediately.
        member = (EnterptiseDataEntity.EnterpriseUserEntity) getIntent().getSerializableExtra("EnterpriseUserEntity");
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
    }

    private void initView() {
        setTitleStr(member.getNickName());
        mHttpClient=new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(this.onComplete);
        loadDialog=new LoaddingDialog(this);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        tv_available = (TextView) findViewById(R.id.tv_available);
        // The department's available amount comes from the member passed in the intent, not from
        // the detail reply.
        tv_available.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(member.getDepartment().getAvailableAmount())));
        tv_hasuse = (TextView) findViewById(R.id.tv_hasuse);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_position= (TextView) findViewById(R.id.tv_position);
        tv_limit= (TextView) findViewById(R.id.tv_limit);
        tv_avai= (TextView) findViewById(R.id.tv_avai);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_total= (TextView) findViewById(R.id.tv_total);
        lv_history= (NoScrollListView) findViewById(R.id.lv_history);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_collect:
                if(memberDetail!=null){
                    // Registers this screen with the app under the name "MemberDetailActivity"
                    // before opening the editor.
                    MyApp.getInstance().addDestoryActivity(this, "MemberDetailActivity");
                    Intent intent = new Intent(this, MemberEditorActivity.class);
                    intent.putExtra("MemberDetailEntity", memberDetail);
                    startActivity(intent);
                }
                break;
        }
    }
    /***
    * 请求成员详情
    */
    private void queryEnterpriseUserDetails() {
        // A member without an attached user sends no request, so the details stay hidden.
        if(member.getUser()!=null) {
            // Tag 0; the callback does not branch on the tag.
            mHttpClient.startQueue("http://api.service.example/enterpriseuser/queryEnterpriseUserDetails" + "?Id=" + member.getId() + "&userId=" + member.getUser().getId() +
                    "&phone=" + member.getUser().getPhone() + "&deptId=" + member.getDepartment().getId(),0);
        }
    }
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
                if (result.result == 1) {
                    memberDetail=JSONUtils.getObjectByJson(result.data,MemberDetailEntity.class);
                    if(memberDetail!=null){
                       setData();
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
            // A dropped connection shows the network toast, while an error response from the
            // server shows the data-error toast.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }
    };

    private void setData() {
        boolean manager=enterptiseDataEntity.getEnterpriseUser().getManager();
        // A manager viewer always gets the editor icon; any other viewer gets it only for members
        // who are neither manager nor vice manager.
        if(manager){
            setShareToHistory(R.mipmap.icon_editor,this);
        }else{
            boolean memberViceManager=memberDetail.getEnterpriseUser().getViceManager();
            boolean memberManager=memberDetail.getEnterpriseUser().getManager();
            if(!memberManager&&!memberViceManager){
                setShareToHistory(R.mipmap.icon_editor,this);
            }
        }
        tv_name.setText(memberDetail.getEnterpriseUser().getNickName());
        tv_position.setText(memberDetail.getEnterpriseUser().getPosition());
        // floatRate is a fraction: 0.15 becomes 15 before IntFormat, and a % sign is appended.
        tv_limit.setText(MyApp.getInstance().IntFormat((memberDetail.getEnterpriseUser().getFloatRate() * 100))+ "%");
        tv_avai.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(memberDetail.getEnterpriseUser().getReplyAmount())));
        tv_time.setText(memberDetail.getEnterpriseUser().getDingTime());
        tv_total.setText("申请总额：￥"+MyApp.getInstance().IntFormat(memberDetail.getApplyAmountCount()));
        tv_hasuse.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(memberDetail.getEnterpriseUser().getUsedAmount())));
        // The history list is replaced with a new adapter on each reload.
        MemberHistoryAdapter adapter=new MemberHistoryAdapter(this,memberDetail.getQuotaApplyList());
        lv_history.setAdapter(adapter);
        // The scroll view becomes visible only once every field has been filled.
        scrollView.setVisibility(View.VISIBLE);
    }
}
