/*
 * Loads the member passed in the intent and the stored enterprise record, fills an edit form, and
 * sends either an update or a delete request through one HttpManager. The shared onComplete
 * callback tells the two replies apart by mark: 0 is the update and 1 is the delete.
 * getEnterpriseData must run before initView, because initView reads both entities to decide
 * whether the phone field can be edited, whether the vice-manager row is shown, and what the form
 * starts with. The float rate is kept as a fraction in floatRate and shown as a percentage, and a
 * choice in the popup list overwrites it. Either successful request closes the screen after a
 * one-second delay.
 */
package com.lanrenia.yan517.enterprise;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.MemberDetailEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑或删除成员
 *
 */
public class MemberEditorActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_name,et_phone,et_position;
	private RelativeLayout rl_check;
	private PopupWindow pop;
	private View popView;
	private TextView tv_date;
	private PopWindowArrayAdapter adapter;
	/**
	 * Percent labels from 0% to 90% in steps of ten. A label's index is the value the popup's
	 * click handler turns back into a fraction.
	 */
	private ArrayList<String> list;
	private Handler handler;
	private CheckBox check;
	private InfoDialog infoDialog;
	private EnterptiseDataEntity enterptiseDataEntity;
	private MemberDetailEntity memberDetail;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private ImageView img_line;
	/**
	 * Float rate as a fraction, so 0.3 is shown as 30%. It is sent unchanged as the floatRate
	 * parameter on submit.
	 */
	private double floatRate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_member_editor);
		getEnterpriseData();
		initView();
		initListener();
	}
	
	private void getEnterpriseData() {
		memberDetail = (MemberDetailEntity) getIntent().getSerializableExtra("MemberDetailEntity");
		// The enterprise record is stored as JSON under the key "enterprise" and parsed here into
		// the current user's enterprise data.
		String EnterpriseData = MyApp.getInstance().get("enterprise", null);
		enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
	}

	private void initView() {
		setTitleStr("成员编辑");
		setShareToHistory(R.mipmap.icon_delete, this);
		handler = new Handler();
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_position = (EditText) findViewById(R.id.et_position);
		tv_date = (TextView) findViewById(R.id.tv_date);
		check = (CheckBox) findViewById(R.id.check);
		img_line = (ImageView) findViewById(R.id.img_line);
		// A member with status 1 keeps the phone field read-only; any other status allows editing
		// it.
		if (memberDetail.getEnterpriseUser().getStatus()==1) {
			et_phone.setEnabled(false);
		}else {
			et_phone.setEnabled(true);
		}
		boolean viceManager = enterptiseDataEntity.getEnterpriseUser().getViceManager();
		rl_check = (RelativeLayout) findViewById(R.id.rl_check);
		// When the current user's own record has viceManager true, the vice-manager checkbox row
		// and its divider are hidden. The checkbox then keeps the value loaded below and is
		// submitted unchanged.
		if (viceManager) {//如果不是经理改变UI，不让更改是否为副经理
			rl_check.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}
		if (memberDetail!=null) {
			et_name.setText(memberDetail.getEnterpriseUser().getNickName());
			et_phone.setText(memberDetail.getEnterpriseUser().getUser().getPhone());
			et_position.setText(memberDetail.getEnterpriseUser().getPosition());
			floatRate = memberDetail.getEnterpriseUser().getFloatRate();
			// The fraction is scaled by 100 and passed through the MyApp formatting helpers before
			// the % sign is appended.
			String rate = MyApp.doubleTrans(MyApp.getInstance().setFormat(floatRate*100));
			tv_date.setText(rate+"%");
			if (memberDetail.getEnterpriseUser().getViceManager()) {
				check.setChecked(true);
			}else {
				check.setChecked(false);
			}
		}
		
		list = new ArrayList<>();
		// Builds the ten choices "0%" through "90%"; position i stands for the rate i/10.
		for (int i = 0; i < 10; i++) {
			list.add(i * 10 +"%");
		}
	}
	
	private void initListener() {
		findViewById(R.id.tv_next).setOnClickListener(this);
		tv_date.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next://提交
			submit();
			break;
		// This activity is passed to the dialog, and the tv_cancel and tv_ok cases below handle
		// the dialog's buttons.
		case R.id.img_collect://删除成员对话框
			infoDialog.setDelete(this);
			break;
		case R.id.tv_date://选择浮动利率
			// A new popup is built on every click, sized to the width of the tapped view, before
			// the show-or-dismiss branch runs.
			initPopupWindow(v.getWidth());
			if (pop.isShowing()) {
				pop.dismiss();
			}else {
				adapter.setData(list);
				pop.showAsDropDown(v);
			}
			break;
		// Despite its id, this button confirms the deletion: the dialog closes and the delete
		// request is sent.
		case R.id.tv_cancel://删除成员
			infoDialog.dismiss();
			deleteEnterpriseUser();
			break;
		case R.id.tv_ok:
			infoDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void submit() {//提交修改成员
		String name = et_name.getText().toString();
		String phone = et_phone.getText().toString();
		String position = et_position.getText().toString();
		// The checks run in order and stop at the first failure, each with its own toast. A
		// request is built only when the name, a valid mobile number and the position are all
		// filled in.
		if (TextUtils.isEmpty(name)) {
			MyApp.getInstance().ShowToast("请输入负责人的姓名");
		}else if(TextUtils.isEmpty(phone)){
			MyApp.getInstance().ShowToast("请输入部门负责人手机号");
		}else if(!MyApp.getInstance().isMobileNO(phone)){
			MyApp.getInstance().ShowToast("请输入正确的手机号！");
		}else if (TextUtils.isEmpty(position)) {
			MyApp.getInstance().ShowToast("请输入部门负责人职务");
		}else {
			Map<String, String> mapPost = new HashMap<String, String>();
			// The member id and the department id come from the entity passed in, not from the
			// form, so the request always targets the member that was opened.
			mapPost.put("id", memberDetail.getEnterpriseUser().getId()+"");
			mapPost.put("name", name);
			mapPost.put("phone", phone);
			mapPost.put("position", position);
			mapPost.put("deId", memberDetail.getEnterpriseUser().getDepartment().getId()+"");
			// The checkbox state is sent as "1" or "0".
			if (check.isChecked()) {
				mapPost.put("isViceManager", "1");
			}else {
				mapPost.put("isViceManager", "0");
			}
			mapPost.put("floatRate", floatRate + "");
			
			MyApp.getLog().i(new Gson().toJson(mapPost));
			
			// Mark 0 routes the reply to the update branch of onComplete.
			mHttpClient.startQueuePost("http://api.member-portal.example/enterpriseuser/updateEnterpriseUser", mapPost, 0);
		}
	}
	
	private void deleteEnterpriseUser() {//删除企业用户
		// The member's user id and enterprise-user id are sent as a query string, and mark 1
		// selects the delete branch.
		mHttpClient.startQueue("http://api.member-portal.example/enterpriseuser/deleteEnterpriseUser"+"?userId="+memberDetail.getEnterpriseUser().getUser().getId()+
				"&id="+memberDetail.getEnterpriseUser().getId(), 1);
	}
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int mark) {
			// Both requests share this dialog; the isShowing check keeps it from being shown
			// twice.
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
				// A result of 1 means success. Any other value shows the server's message and
				// leaves the screen open.
				if (result.result == 1) {
					switch (mark) {
					case 0:
						MyApp.getInstance().ShowToast(result.message);
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 1000);
						break;
					case 1:
						MyApp.getInstance().ShowToast("删除成功");
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// After a deletion, this screen and the activity registered as
								// MemberDetailActivity are both closed one second later.
								finish();
								MyApp.getInstance().destoryActivity("MemberDetailActivity");
							}
						}, 1000);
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
			// Only failures with no HTTP response raise a toast. Errors that carry a response just
			// close the loading dialog.
			if (error.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	private void initPopupWindow(int viewWidht) {
		popView = View.inflate(this, R.layout.layout_list, null);
		pop = new PopupWindow(popView, viewWidht, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv_content = (ListView) popView.findViewById(R.id.lv_content);
		adapter = new PopWindowArrayAdapter(this);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				pop.dismiss();
				tv_date.setText(list.get(position));
				// Example: tapping the fourth row (position 3) shows "30%" and sets floatRate to
				// 0.3.
				floatRate = position/10.0;
			}
		});
		// Outside touch, focus and a non-null background together let a tap outside the popup or
		// the back key dismiss it.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}
}
