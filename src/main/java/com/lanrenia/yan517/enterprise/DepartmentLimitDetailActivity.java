/*
 * Shows one quota application. The application's id comes from the "QuotaApply" serializable
 * extra, and the screen fetches that application's current record from the server. The reply is
 * parsed into a MessageDetailEntity and written into the amount, reason and status views. The
 * content container is made visible only after the data is filled. A server-side rejection closes
 * the screen.
 */
package com.lanrenia.yan517.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.MemberDetailEntity;
import com.lanrenia.entity.MessageDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

/**
 * 额度申请详情
 */
public class DepartmentLimitDetailActivity extends BaseActivity {

    private RelativeLayout rl_content;
    private TextView tv_status;
    private TextView tv_apply;
    private TextView tv_reply;
    private TextView tv_remark;
    private MemberDetailEntity.QuotaApplyEntity quotaApplyEntity;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private MessageDetailEntity messageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_member_limit_detail);
        // Must be read before initView, which sends the request using this entity's applyId.
        quotaApplyEntity= (MemberDetailEntity.QuotaApplyEntity) getIntent().getSerializableExtra("QuotaApply");
        initView();
    }

    private void initView() {
        setTitleStr("申请详情");
        mHttpClient=new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog=new LoaddingDialog(this);

        rl_content=(RelativeLayout)findViewById(R.id.rl_content);

        tv_status=(TextView)findViewById(R.id.tv_status);
        tv_apply=(TextView)findViewById(R.id.tv_apply);
        tv_reply=(TextView)findViewById(R.id.tv_reply);
        tv_remark=(TextView)findViewById(R.id.tv_remark);

        getSingleQuotaApply();
    }

    private void getSingleQuotaApply() {
        mHttpClient.startQueue("http://api.shop.example/quotaApply/getSingleQuotaApply?applyId="+quotaApplyEntity.getApplyId(),1);
    }

    /**
     * Only called with a non-null messageDetail. Status 2 or 4 shows one label and 3 shows the
     * other. Any other status leaves tv_status as the layout set it.
     */
    private void setData() {
        tv_apply.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getApplyAmount())));
        tv_reply.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getReplyAmount())));
        tv_remark.setText(messageDetail.getReason());

        if (messageDetail.getApplyStatus()==2|| messageDetail.getApplyStatus()==4){
            tv_status.setText("已同意");
        }else if (messageDetail.getApplyStatus()==3){
            tv_status.setText("已拒绝");
        }
        // The content area is shown only now, so it never appears with empty fields.
        rl_content.setVisibility(View.VISIBLE);
    }

    HttpManager.OnQueueComplete onComplete=new HttpManager.OnQueueComplete() {
        @Override
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing()){
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean resultBean, int tag) {
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            if (resultBean!=null){
                if (resultBean.result== 1){
                    messageDetail= JSONUtils.getObjectByJson(resultBean.data,MessageDetailEntity.class);
                    // A reply that fails to parse leaves the screen unchanged, with the content
                    // still hidden.
                    if (messageDetail!=null){
                        setData();
                    }
                }else {
                    MyApp.getInstance().ShowToast(resultBean.message);
                    // Tag 1 is the only request here, so a result other than 1 always closes the
                    // screen after the toast.
                    if (tag==1){
                        finish();
                    }
                }
            }else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleyError, int tag) {
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            // A toast appears only when no HTTP response arrived. Server error responses just
            // dismiss the dialog.
            if (volleyError.networkResponse==null){
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };
}
