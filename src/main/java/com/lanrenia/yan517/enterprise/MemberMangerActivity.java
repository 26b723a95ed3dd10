/*
 * Lists the members of the current user's department and lets the user add a member, open a
 * member's detail, or give a member a one-time quota. The stored enterprise record supplies the
 * department and user ids for every request. The list request (mark 0) runs on every onResume, so
 * the list refreshes when the user comes back from the add or detail screens. The quota flow spans
 * three calls: the adapter's onAllotListener records the row and opens AllotDialog, the dialog's
 * allotLimit callback passes back the time, type and amount, and offerQuotaApply posts them with
 * mark 1.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrenia.adapter.MemberAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.AllotDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 成员管理
 *
 */
public class MemberMangerActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener , MemberAdapter.OnClick, AllotDialog.AllotLimitListener{
	private LinearLayout ll_nodata;
	private ListView lv_manager;
	private MemberAdapter memberAdapter;
	/**
	 * Holds the last parsed list. Row clicks and quota offers index into it by position, so it
	 * must match what the adapter shows.
	 */
	private ArrayList<EnterptiseDataEntity.EnterpriseUserEntity> memberList;
	private AllotDialog allotDialog;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private EnterptiseDataEntity enterptiseDataEntity;
	/**
	 * The row chosen for the quota dialog. It is set in onAllotListener and read when the dialog
	 * submits.
	 */
	private int checkPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_member_manager);
		getEnterpriseData();
		initView();
		initListener();
	}

	private void getEnterpriseData() {
		String EnterpriseData = MyApp.getInstance().get("enterprise", null);
		enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also reloads the list each time this screen comes
		// back to the front.
		queryAllEnterpriseUser();
	}
	private void initView() {
		setTitleStr("成员管理");
		setShareToAdd(this);
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		allotDialog = new AllotDialog(this, this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		lv_manager = (ListView) findViewById(R.id.lv_manager);
		memberAdapter = new MemberAdapter(this, this);
		lv_manager.setAdapter(memberAdapter);
	}
	
	private void initListener() {
		lv_manager.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts AddMemberActivity; the new member shows up through the onResume reload after the
		// user returns.
		case R.id.img_collect://添加成员
			Intent intent = new Intent(this, AddMemberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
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
					switch (mark) {
					case 0:
						memberList = JSONUtils.getListByJson(result.data, EnterptiseDataEntity.EnterpriseUserEntity.class);
						// A null or empty list shows the no-data layout and hides the list.
						// Otherwise the adapter gets the new list.
						if (memberList!=null&&memberList.size()!=0) {
							memberAdapter.setData(memberList);
							ll_nodata.setVisibility(View.GONE);
							lv_manager.setVisibility(View.VISIBLE);
						}else {
							ll_nodata.setVisibility(View.VISIBLE);
							lv_manager.setVisibility(View.GONE);
						}
						break;
					case 1:
						// A quota offer does not reload the list; only a toast confirms it.
						MyApp.getInstance().ShowToast("分配单次额度成功！");
						break;
					}
				}else {
					MyApp.getInstance().ShowToast(result.message);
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
			// Only failures without an HTTP response raise a toast.
			if (error.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MemberDetailActivity.class);
		// The whole EnterpriseUserEntity is passed to the detail screen as an intent extra under
		// this key.
		intent.putExtra("EnterpriseUserEntity", memberList.get(position));
		startActivity(intent);
	}
	
	private void queryAllEnterpriseUser() {//获取企业下所有用户
		// Queries by the department id and user id taken from the signed-in user's own enterprise
		// record.
		mHttpClient.startQueue("http://api.member-portal.example/enterpriseuser/queryAllEnterpriseUser"+"?deId="+enterptiseDataEntity.getEnterpriseUser().getDepartment().getId()
				+"&userId="+enterptiseDataEntity.getEnterpriseUser().getUser().getId(), 0);
	}
	
	private void offerQuotaApply(String time,int timeType,String amount) {//分配单次额度
		Map<String, String> mapPost = new HashMap<String, String>();
		// applyUserId comes from the row saved in checkPosition, while managerId and deptId come
		// from the current user's record.
		mapPost.put("applyUserId", memberList.get(checkPosition).getUser().getId()+"");
		mapPost.put("managerId", enterptiseDataEntity.getEnterpriseUser().getUser().getId()+"");
		mapPost.put("applyAmount", amount);
		mapPost.put("startTime", time);
		mapPost.put("timeType", timeType+"");
		mapPost.put("deptId", enterptiseDataEntity.getEnterpriseUser().getDepartment().getId()+"");
		
		MyApp.getLog().i(new Gson().toJson(mapPost));
		
		mHttpClient.startQueuePost("http://api.member-portal.example/quotaApply/offerQuotaApply", mapPost, 1);
	}

	@Override
	public void onAllotListener(int position) {//弹出分配单次额度对话框
		checkPosition = position;
		// setTextNull is called after show, and only when the dialog was not already showing.
		if (!allotDialog.isShowing()) {
			allotDialog.show();
			allotDialog.setTextNull();
		}
	}

	@Override
	public void allotLimit(String time,int timeType, String amount) {//提交分配的单次额度
		// The dialog's time, type and amount are passed on as given; nothing is checked here
		// before posting.
		offerQuotaApply(time, timeType, amount);
	}
}
