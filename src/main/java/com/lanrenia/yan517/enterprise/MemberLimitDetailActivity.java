/*
 * Shows one quota application. The entry passed in the intent supplies only an apply id, so the
 * full record is fetched from the server, and the fields are filled and revealed once the reply
 * parses. initView creates the HttpManager and binds every view before it starts the request, so
 * setData always finds its views ready.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 成员额度申请详情
 *
 */
public class MemberLimitDetailActivity extends BaseActivity {
	private TextView tv_person,tv_status,tv_limit,tv_time,tv_remark,tv_reply;
	private RelativeLayout rl_content;
	private MessageDetailEntity messageDetail;
	private HttpManager httpManager;
	private LoaddingDialog loadDialog;
	private MemberDetailEntity.QuotaApplyEntity quotaApplyEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_department_limit_detail);
		// Only getApplyId is used from this extra; everything shown on screen comes from the
		// fetched MessageDetailEntity.
		quotaApplyEntity = (MemberDetailEntity.QuotaApplyEntity) getIntent().getSerializableExtra("QuotaApply");
		initView();
	}

	private void initView() {
		setTitleStr("申请详情");
		httpManager = new HttpManager(this);
		httpManager.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_status = (TextView) findViewById(R.id.tv_status);
		getSingleQuotaApply();
	}
	
	private void getSingleQuotaApply() {//获取申请详情
		// The request is sent with mark 1. For this mark, a non-success result closes the screen
		// after its message is shown.
		httpManager.startQueue("http://api.member-portal.example/quotaApply/getSingleQuotaApply"+"?applyId="+quotaApplyEntity.getApplyId(), 1);
	}
	
	private void setData() {
		// Statuses 2 and 4 both read as agreed and 3 as refused. Any other status leaves the label
		// as the layout set it.
		if (messageDetail.getApplyStatus() == 2 || messageDetail.getApplyStatus() == 4) {
			tv_status.setText("已同意");
		}else if (messageDetail.getApplyStatus() == 3) {
			tv_status.setText("已拒绝");
		}
		tv_person.setText(messageDetail.getNickName());
		// Both the applied amount and the replied amount go through the MyApp formatting helpers
		// and get a yuan sign in front.
		tv_limit.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getApplyAmount())));
		tv_remark.setText(messageDetail.getReason());
		// The creation time is turned into a Date and shown as month-day hour:minute, with no
		// year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		tv_time.setText(sdf.format(new Date(messageDetail.getCreateTime())));
		tv_reply.setText("￥"+MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getReplyAmount())));
		
		// The content block is made visible only after every field has been set.
		rl_content.setVisibility(View.VISIBLE);
	}
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int mark) {
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int mark) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					// If the data does not parse, the content is left as it was and no message is
					// shown.
					messageDetail = JSONUtils.getObjectByJson(result.data, MessageDetailEntity.class);
					if (messageDetail!=null) {
						setData();
					}
				}else {
					MyApp.getInstance().ShowToast(result.message);
					if (mark==1) {
						finish();
					}
				}
			}else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError error, int mark) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (error.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
