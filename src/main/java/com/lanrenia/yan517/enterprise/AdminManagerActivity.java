/*
 * Lets the user choose one enterprise user and make them an administrator or vice administrator.
 * On start it requests the departments of the stored enterprise (tag 0) and shows them in a list
 * with a pinned header. Expanding a department requests its members (tag 1) unless that department
 * already has them. checkMember keeps at most one member checked across all departments, tracked
 * by parentPosition and childPosition. The confirm button posts the chosen member with admin or
 * vice-admin flags (tag 2), and on success shows the server message and closes.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrenia.adapter.AdminManagerAdapter;
import com.lanrenia.adapter.SelectMemberAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.HeaderListView;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: AdminManagerActivity
 * @Description:添加管理员
 *
 */
public class AdminManagerActivity extends BaseActivity implements
		AdminManagerAdapter.LookMemberLintener,SelectMemberAdapter.CheckMemberListener,View.OnClickListener {
	private EnterptiseDataEntity enterptiseDataEntity;
	private AdminManagerAdapter adminManagerAdapter;
	private ArrayList<DepartmentEntity> departmentLists;
	private ArrayList<EnterptiseDataEntity.EnterpriseUserEntity> memberList;
	private HeaderListView listView;
	private HttpManager mHttpClient;
	/**
	 * Index of the department last expanded; the tag 1 response is attached to this department.
	 */
	private int selectPosition;
	
	private RelativeLayout rl_bottom;
	private CheckBox checkBox;
	private TextView tv_sure;
	/**
	 * True only while a member is checked; it enables the confirm button and the admin checkbox.
	 */
	private boolean CanClick=false;
	/**
	 * Department and member index of the single checked member, or -1 for both when none is
	 * checked.
	 */
	private int parentPosition=-1;
	private int childPosition=-1;
	private LoaddingDialog loadDialog;
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		@Override
		public void onQueueStart(int tag) {
			if(!loadDialog.isShowing()){
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					switch (tag) {
					case 0:
						// Tag 0: an empty or missing department list hides the bottom bar;
						// otherwise the adapter also serves as the list's scroll listener so the
						// pinned header can follow the scroll.
						departmentLists=JSONUtils.getListByJson(result.data, DepartmentEntity.class);
						if(departmentLists==null||departmentLists.size()==0){
							rl_bottom.setVisibility(View.GONE);
						}else{
							adminManagerAdapter=new AdminManagerAdapter(AdminManagerActivity.this, departmentLists,AdminManagerActivity.this,AdminManagerActivity.this);
							listView.setAdapter(adminManagerAdapter);
							listView.setOnScrollListener(adminManagerAdapter);
							listView.setPinnedHeaderView(getLayoutInflater().inflate(
									R.layout.layout_admin_manager_item_top, listView, false));
							rl_bottom.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						// Tag 1: an empty member list is not stored, so expanding that department
						// again sends the request again.
						memberList=JSONUtils.getListByJson(result.data, EnterptiseDataEntity.EnterpriseUserEntity.class);
						if(memberList!=null&&memberList.size()!=0){
							departmentLists.get(selectPosition).setEnterpriseUserList(memberList);
							adminManagerAdapter.setData(departmentLists);
						}
						break;
					// Tag 2 is the admin-assignment post; success shows the server message and
					// closes the screen.
					case 2:
						MyApp.getInstance().ShowToast(result.message);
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
		public void onCompleteFail(VolleyError volleryError,int tag) {
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			if(volleryError.networkResponse==null){
			MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_admin_manager);
		// The enterprise entity must be loaded first, because initView ends by building the
		// department URL from its id.
		getEnterpriseData();
		initView();
	}
	/**
	 *  获取数据
	 */
	private void getEnterpriseData(){
		String EnterpriseData=MyApp.getInstance().get("enterprise", null);
		enterptiseDataEntity=JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
	}

	private void initView() {
		
		setTitleStr("添加管理员");
		
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog=new LoaddingDialog(this);
		
		rl_bottom=(RelativeLayout) findViewById(R.id.rl_bottom);
		listView = (HeaderListView) findViewById(R.id.section_list_view);
		checkBox=(CheckBox) findViewById(R.id.checkBox);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		
		// CanClick starts false, so at first the confirm button is disabled with the inactive
		// background and the checkbox cannot be clicked.
		if(!CanClick){
			tv_sure.setEnabled(false);
			checkBox.setClickable(false);
			tv_sure.setBackgroundResource(R.drawable.shape_btn_red_h);
		}else{
			tv_sure.setEnabled(true);
			checkBox.setClickable(true);
			tv_sure.setBackgroundResource(R.drawable.select_btn_online_booking);
		}
		tv_sure.setOnClickListener(this);

		getDepartmentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			AddOtherEnterpriseUser();
			break;
		case R.id.img_collect:
			Intent intent=new Intent(this,AddAdminActivity.class);
			startActivity(intent);
			break;

		}

	}

	@Override
	public void lookMember(int position) {
		selectPosition=position;
		// Members are fetched only when this department has none loaded yet; otherwise the cached
		// list is reused.
		if(departmentLists.get(selectPosition).getEnterpriseUserList()==null||departmentLists.get(selectPosition).getEnterpriseUserList().size()==0){
			getAllEnterpriseUser(departmentLists.get(position).getId());
		}
	}

	@Override
	public void checkMember(int departmentPosition, int position) {
		// Tapping a checked member unchecks it and clears the selection. Tapping an unchecked one
		// checks it and unchecks the previous pick. Example: with (0,2) selected, tapping (1,3)
		// unchecks (0,2) and stores (1,3).
		boolean check=departmentLists.get(departmentPosition).getEnterpriseUserList().get(position).isCheck();
		if(check){
			departmentLists.get(departmentPosition).getEnterpriseUserList().get(position).setIsCheck(false);
			parentPosition=-1;
			childPosition=-1;
			CanClick=false;
		}else{
			departmentLists.get(departmentPosition).getEnterpriseUserList().get(position).setIsCheck(true);
			if(parentPosition!=-1&&childPosition!=-1){
				if((parentPosition!=departmentPosition)||
						(parentPosition==departmentPosition&&childPosition!=position)){
					departmentLists.get(parentPosition).getEnterpriseUserList().get(childPosition).setIsCheck(false);
				}
			}
			parentPosition=departmentPosition;
			childPosition=position;
			CanClick=true;
		}
		adminManagerAdapter.notifyDataSetChanged();
		// The confirm button and checkbox state follow CanClick after every toggle, the same way
		// initView sets them.
		if(!CanClick){
			tv_sure.setEnabled(false);
			checkBox.setClickable(false);
			tv_sure.setBackgroundResource(R.drawable.shape_btn_red_h);
		}else{
			tv_sure.setEnabled(true);
			checkBox.setClickable(true);
			tv_sure.setBackgroundResource(R.drawable.select_btn_online_booking);
		}
	}

	private void getDepartmentList() {
		String url = "http://api.enterprise.example/enterpriseuser/queryProDepartment" + "?epId="
				+ enterptiseDataEntity.getEnterprise().getId();
		mHttpClient.startQueue(url, 0);
	}
	private void getAllEnterpriseUser(int depid) {
		String url = "http://api.enterprise.example/enterpriseuser/getAllEnterpriseUser" + "?deId=" + depid;
		mHttpClient.startQueue(url, 1);
	}
	private void AddOtherEnterpriseUser() {
		// Relies on parentPosition and childPosition pointing at a checked member, which holds
		// while tv_sure is enabled.
		int id=departmentLists.get(parentPosition).getEnterpriseUserList().get(childPosition).getId();
		int isAdmin;
		int isViceAdmin;
		// The two flags always differ: checked means admin (1/0), unchecked means vice admin
		// (0/1).
		if(checkBox.isChecked()){
			isAdmin=1;
			isViceAdmin=0;
		}else{
			isAdmin=0;
			isViceAdmin=1;
		}
		Map<String,String> mapPost=new HashMap<String, String>();
		// adminId is the current user's enterprise-user id, and Id is the chosen member's id.
		mapPost.put("adminId", enterptiseDataEntity.getEnterpriseUser().getId()+"");
		mapPost.put("Id", id+"");
		mapPost.put("isViceAdmin", isViceAdmin+"");
		mapPost.put("isAdmin", isAdmin+"");
		MyApp.getLog().i(new Gson().toJson(mapPost));
		String url = "http://api.enterprise.example/enterpriseuser/AddOtherEnterpriseUser";
		mHttpClient.startQueuePost(url, mapPost, 2);
	}

}
