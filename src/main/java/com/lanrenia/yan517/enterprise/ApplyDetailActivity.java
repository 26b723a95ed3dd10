/*
 * Shows one quota application and lets the viewer agree to or refuse it. onCreate reads the
 * message from the intent and the stored enterprise profile, binds the views, and at once requests
 * the application detail through the HttpManager queue. The shared onComplete listener tells
 * responses apart by tag: 1 is the detail load and 2 is the reply. A good detail load fills
 * messageDetail and calls setData, which picks the employee or department block by quota type and
 * the button bar or result bar by apply status. Tapping agree or refuse sends the reply, and a
 * successful reply closes the screen.
 */
package com.lanrenia.yan517.enterprise;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterpriseMessageEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.MessageDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Created in initView; every request started here reports back through onComplete with the tag
	 * passed to startQueue.
	 */
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	
	/** 全部布局 */
	private RelativeLayout rl_content;
	/** 同意/拒绝布局 */
	private LinearLayout ll_bottom;
	/** 同意/拒绝结果布局 */
	private LinearLayout ll_bottom2;
	
	/**
	 * Text of the result bar, set to agreed or refused whenever ll_bottom2 is shown.
	 */
	private TextView tv_status;
	/** 部门布局 */
	private LinearLayout ll_department;
	/** 部门 */
	private TextView tv_department;
	/** 申请人 */
	private TextView tv_person;
	/** 时间 */
	private TextView tv_time;
	/** 申请额度 */
	private TextView tv_limit;
	/** 申请理由 */
	private TextView tv_remark;
	/** 回复额度 */
	private EditText et_reply;
	/**
	 * Shows the reply amount in the department block once the apply status is 2, 3 or 4, taking
	 * the place of et_reply.
	 */
	private TextView tv_reply;
	
	/** 员工布局 */
	private LinearLayout ll_member;
	/** 员工姓名 */
	private TextView tv_member;
	/** 用餐时间 */
	private TextView tv_dining;
	/** 用餐预算 */
	private TextView tv_amount;
	/** 结果用餐预算 */
	private TextView tv_amount2;
	/** 补充说明 */
	private TextView tv_remark2;
	/** 回复预算 */
	private EditText et_amount;
	
	/** 消息实体 */
	private EnterpriseMessageEntity messageEntity;
	/**
	 * Parsed from the stored enterprise JSON; setData reads its admin and vice admin flags to
	 * decide what a status-1 application shows.
	 */
	private EnterptiseDataEntity enterptiseDataEntity;
	
	/** 消息详情实体 */
	private MessageDetailEntity messageDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_message_detail);
		
		// Must run before initView, because initView already sends the detail request that reads
		// messageEntity.
		getEnterpriseData();
		initView();
		initListener();
	}
	
	private void getEnterpriseData()
	{
		// Supplies the related apply id and the user id that both request URLs use.
		messageEntity = (EnterpriseMessageEntity) getIntent().getSerializableExtra("EnterpriseMessageEntity");
		
		// The stored value is JSON under the key enterprise, which JSONUtils turns into the
		// entity.
		String EnterpriseData=MyApp.getInstance().get("enterprise", null);
		enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
	}
	
	private void initView()
	{
		setTitleStr("申请详情");
		
		mHttpClient = new HttpManager(this);
		// Registered before any request starts, so onQueueStart and the completion callbacks reach
		// this screen.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		ll_department = (LinearLayout) findViewById(R.id.ll_department);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		et_reply = (EditText) findViewById(R.id.et_reply);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		
		ll_member = (LinearLayout) findViewById(R.id.ll_member);
		tv_member = (TextView) findViewById(R.id.tv_member);
		tv_dining = (TextView) findViewById(R.id.tv_dining);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount2 = (TextView) findViewById(R.id.tv_amount2);
		tv_remark2 = (TextView) findViewById(R.id.tv_remark2);
		et_amount = (EditText) findViewById(R.id.et_amount);
		
		// Starts the load as soon as the views are bound; setData makes rl_content visible only at
		// its end.
		getSingleQuotaApply();
	}
	
	private void initListener()
	{
		findViewById(R.id.tv_refuse).setOnClickListener(this);
		findViewById(R.id.tv_agree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_refuse:
				// Status 0 refuses and sends an empty reply amount.
				replyToQuotaApply(0, "");
				break;
				
			case R.id.tv_agree:
				
				String price;
				// Quota type 1 uses the employee block, so the amount comes from et_amount; any
				// other type reads the department field et_reply.
				if (messageDetail.getQuotaType() == 1)
				{
					price = et_amount.getText().toString();
				}
				else
				{
					price = et_reply.getText().toString();
				}
				
				// Status 1 agrees; the typed text is sent as is, so an empty field sends an empty
				// amount.
				replyToQuotaApply(1, price);
				break;

		}
	}
	
	/** 回复审批(员工审批和部门审批通用) */
	private void replyToQuotaApply(int status,String price)
	{
		// Tag 2 marks the reply, so onCompleteSu shows the server message and finishes. Uri.encode
		// percent-encodes the amount, so a value with spaces or symbols stays a single query
		// parameter.
		int applyId=messageEntity.getRelatedId();
		mHttpClient.startQueue("http://api.dining.example/message/replyToQuotaApply?applyId=" 
				+applyId+"&userId="+messageEntity.getUserId()+"&status="+status+"&replyAmount="+Uri.encode(price), 2);
	}
	
	/** 查询申请详情 */
	private void getSingleQuotaApply()
	{
		int applyId=messageEntity.getRelatedId();
		// Tag 1 marks the detail load that onCompleteSu parses into messageDetail.
		mHttpClient.startQueue("http://api.dining.example/quotaApply/getSingleQuotaApply?applyId="+applyId, 1);
	}
	
	/**
	 * Shared by both requests; the tag given to startQueue tells the two apart.
	 */
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete()
	{

		@Override
		public void onQueueStart(int tag)
		{
			// Checked so a second request while the dialog is up does not show it again.
			if(!loadDialog.isShowing())
			{
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag)
		{
			if(loadDialog.isShowing())
			{
				loadDialog.dismiss();
			}
			
			if (result != null)
			{
				// A result of 1 means success; any other value shows the server message instead.
				if (result.result == 1)
				{
					switch (tag)
					{
						case 1:
							messageDetail = JSONUtils.getObjectByJson(result.data,MessageDetailEntity.class);
							// setData runs only with a parsed detail, because every branch in it
							// reads messageDetail.
							if(messageDetail!=null)
							{
								setData();
							}
						break;
					
						case 2:
							MyApp.getInstance().ShowToast(result.message);
							
							// Closes the screen after a successful agree or refuse.
							finish();
						break;
					}
				}
				else
				{
					MyApp.getInstance().ShowToast(result.message);
					
					// A failed detail load leaves nothing to show, so the screen closes; a failed
					// reply keeps it open for another try.
					if(tag==1){finish();}
				}
			}
			else
			{
				// A null result only gets the generic error toast, and the screen stays open for
				// either tag.
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}
		
		@Override
		public void onCompleteFail(VolleyError volleryError, int tag)
		{
			if(loadDialog.isShowing())
			{
				loadDialog.dismiss();
			}
			
			// Only errors that carry no HTTP response get the network toast; errors with a
			// response just close the dialog.
			if(volleryError.networkResponse==null)
			{
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	private void setData()
	{
		// Type 1 shows the member block and hides the department block; INVISIBLE keeps the hidden
		// block's space in the layout.
		if (messageDetail.getQuotaType() == 1)//员工
		{
			ll_department.setVisibility(View.INVISIBLE);
			ll_member.setVisibility(View.VISIBLE);
			
			tv_member.setText(messageDetail.getNickName());
			tv_remark2.setText(messageDetail.getReason());
			// Amounts pass through setFormat and then doubleTrans, and are shown with a ￥ prefix.
			tv_amount.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getApplyAmount())));
			tv_dining.setText(messageDetail.getDinnerTime());
			
			// Statuses 2, 3 and 4 hide the amount input and show the reply amount in tv_amount2
			// instead.
			if (messageDetail.getApplyStatus() == 2
					|| messageDetail.getApplyStatus() == 3
					|| messageDetail.getApplyStatus() == 4)
			{
				et_amount.setVisibility(View.GONE);
				
				tv_amount2.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getReplyAmount())));
			}
		}
		else
		{
			ll_member.setVisibility(View.INVISIBLE);
			ll_department.setVisibility(View.VISIBLE);

			tv_department.setText(messageDetail.getDeptName());
			tv_person.setText(messageDetail.getNickName());
			tv_limit.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getApplyAmount())));
			tv_remark.setText(messageDetail.getReason());
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			// getCreateTime is passed to Date as milliseconds and shown as month-day hour:minute.
			tv_time.setText(sdf.format(new Date(messageDetail.getCreateTime())));

			if (messageDetail.getApplyStatus() == 2
					|| messageDetail.getApplyStatus() == 3
					|| messageDetail.getApplyStatus() == 4)
			{
				et_reply.setVisibility(View.GONE);
				
				tv_reply.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(messageDetail.getReplyAmount())));
			}
		}
		
		// Status 0 shows the agree/refuse bar.
		if (messageDetail.getApplyStatus() == 0)
		{
			ll_bottom.setVisibility(View.VISIBLE);
			ll_bottom2.setVisibility(View.INVISIBLE);
		}
		else if (messageDetail.getApplyStatus() == 1)
		{
			// For status 1, a user who is neither admin nor vice admin sees the agreed result,
			// while an admin or vice admin still gets the buttons.
			if (!enterptiseDataEntity.getEnterpriseUser().getAdmin() && !enterptiseDataEntity.getEnterpriseUser().getViceAdmin())
			{
				ll_bottom.setVisibility(View.INVISIBLE);
				ll_bottom2.setVisibility(View.VISIBLE);

				tv_status.setText("已同意");
			}
			else
			{
				ll_bottom.setVisibility(View.VISIBLE);
				ll_bottom2.setVisibility(View.INVISIBLE);
			}
		}
		else if (messageDetail.getApplyStatus() == 2 ||messageDetail.getApplyStatus() == 4)
		{
			ll_bottom.setVisibility(View.INVISIBLE);
			ll_bottom2.setVisibility(View.VISIBLE);

			tv_status.setText("已同意");
		}
		else
		{
			ll_bottom.setVisibility(View.INVISIBLE);
			ll_bottom2.setVisibility(View.VISIBLE);

			tv_status.setText("已拒绝");
		}
		
		// Shown last, so the content appears only after every field is filled.
		rl_content.setVisibility(View.VISIBLE);
	}
}
