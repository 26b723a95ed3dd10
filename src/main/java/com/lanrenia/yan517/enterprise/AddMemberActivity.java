/*
 * Lets the user enter one or more new members as repeated rows and submits them together as one
 * JSON request. Each row has name, phone and position fields, a rate chosen from a drop-down of
 * percentages, and a vice-manager checkbox. That checkbox is hidden when the stored current user
 * is a vice manager. On submit every row is validated in order, valid rows become JSON objects,
 * and the batch is sent only if no row failed. The blocking call runs on AddMemberThread, which
 * reports back through handler by message code so the dialog and toasts change on the UI thread.
 */
package com.lanrenia.yan517.enterprise;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.InterFace;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Title: AddMemberActivity.java
* @Package com.lanrenia.yan517.enterprise
* @Description: 新增成员
 */
public class AddMemberActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_item;
	/**
	 * Every inflated row, in the order added; submit reads each row's fields back from these
	 * views, and rows are never removed.
	 */
	private ArrayList<View> viewList=new ArrayList<View>();

	private View popView;
	/**
	 * Rebuilt on every tap of a rate field, so this and adapter always hold the most recent
	 * drop-down.
	 */
	private PopupWindow pop;
	/**
	 * Rate choices shown in the drop-down, filled once in initView.
	 */
	private ArrayList<String> list;
	private PopWindowArrayAdapter adapter;

	private InfoDialog infoDialog;
	private LoaddingDialog loadDialog;
	private EnterptiseDataEntity enterptiseDataEntity;
	
	private HttpManager mHttpClient;
	/**
	 * Volley-queue callbacks: the dialog shows when a queue starts, tag 0 finishes the screen on
	 * result 1, and any other result shows the server's message.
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
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					switch (tag) {
						case 0:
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
			// A toast is shown only when no HTTP response arrived at all; a failure that carries a
			// response just closes the dialog.
			if(volleryError.networkResponse==null){
			MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_add_member);
		// Must run before initView, because initView calls addItem, which reads the vice-manager
		// flag from enterptiseDataEntity.
		getEnterpriseData();
		initView();
		initListener();

	}
	/**
	 *  获取数据
	 */
	private void getEnterpriseData(){
		// Reads the enterprise JSON cached under the key "enterprise" (null if absent) and parses
		// it into the entity used for ids and the vice-manager flag.
		String EnterpriseData=MyApp.getInstance().get("enterprise", null);
		enterptiseDataEntity=JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
	}
	private void initView() {
		setTitleStr("新增成员");
		setBack(this);
		
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog=new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		
		ll_item=(LinearLayout) findViewById(R.id.ll_item);

		list=new ArrayList<String>();
		// Produces "0%", "10%" … "90%": i*10 for i from 0 to 9.
		for (int i = 0; i < 10; i++) {
			list.add(i*10+"%");
		}
		// The screen starts with one empty row; tv_add appends more.
		addItem();

	}
	private void initListener() {
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				submit();
				break;
			case R.id.tv_add:
				addItem();
				break;
			case R.id.ll_back:
				infoDialog.setBackHint(this);
				break;
			case R.id.tv_cancel:
				infoDialog.dismiss();
				finish();
				break;
			case R.id.tv_ok:
				infoDialog.dismiss();
				break;
		}
	}
	/**
	 * 加item
	 */
	private void addItem(){
		View view= LayoutInflater.from(this).inflate(R.layout.layout_add_member_item, null);
		final TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
		ImageView img = (ImageView) view.findViewById(R.id.img_line);
		boolean viceManager = enterptiseDataEntity.getEnterpriseUser().getViceManager();
		RelativeLayout rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
		// For a vice manager, the checkbox area and its divider are hidden so the vice-manager box
		// cannot be toggled.
		if(viceManager){
			rl_check.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}
		tv_date.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new popup is built for each tap and bound to this row's tv_date, so a picked
				// value is written into the row that was tapped.
				initPopupWindow(v.getWidth(),tv_date);
				if(pop.isShowing()){
					pop.dismiss();
				}else{
					adapter.setData(list);
					pop.showAsDropDown(v);
				}

			}
		});
		ll_item.addView(view);
		viewList.add(view);
	}
	/**
	 * 初始化下拉框
	 * @param viewWidht
	 */
	private void initPopupWindow(int viewWidht,final TextView tv_date){
		popView=View.inflate(this, R.layout.layout_list, null);
		// The drop-down is as wide as the tapped rate field and as tall as its content.
		pop= new PopupWindow(popView, viewWidht, LayoutParams.WRAP_CONTENT);
		ListView lv_content=(ListView) popView.findViewById(R.id.lv_content);
		adapter=new PopWindowArrayAdapter(this);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				pop.dismiss();
				// position indexes list directly because the adapter was given this same list.
				tv_date.setText(list.get(position));
			}
		});
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the window or the back key dismiss it.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}
	private void submit(){
		// Stays true only if every row passes validation; one bad row blocks the whole submission.
		boolean isOK=true;
		ArrayList<Object> items=new ArrayList<Object>();
		for (int i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i);
			EditText et_name = (EditText)view.findViewById(R.id.et_name);
			EditText et_phone = (EditText)view.findViewById(R.id.et_phone);
			EditText et_position = (EditText)view.findViewById(R.id.et_position);
			TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
			CheckBox check = (CheckBox)view.findViewById(R.id.check);

			String name = et_name.getText().toString();
			String phone = et_phone.getText().toString();
			String position = et_position.getText().toString();
			// The trailing percent sign is stripped and the number scaled, e.g. "30%" → "30" →
			// 30/100.0 = 0.3.
			String rate = tv_date.getText().toString().replace("%", "");
			double floatRate=Integer.parseInt(rate)/100.0;

			// The checks run as an else-if chain, so each invalid row shows only its first failing
			// check (name, empty phone, phone format, position) and is left out of items.
			if(TextUtils.isEmpty(name)){
				MyApp.getInstance().ShowToast("请输入负责人的姓名");
				isOK=false;
			}else
			if(TextUtils.isEmpty(phone)){
				MyApp.getInstance().ShowToast("请输入部门负责人手机号");
				isOK=false;
			}else
			if(!MyApp.getInstance().isMobileNO(phone)){
				MyApp.getInstance().ShowToast("请输入正确的手机号！");
				isOK=false;
			}else
			if(TextUtils.isEmpty(position)){
				MyApp.getInstance().ShowToast("请输入部门负责人职务");
				isOK=false;
			}else{
				JSONObject obj=new JSONObject();
				try {
					// userId and deId come from the stored current user and its department, so
					// every row in the batch carries the same two values.
					obj.put("userId",enterptiseDataEntity.getEnterpriseUser().getUser().getId()+"");
					obj.put("name",name);
					obj.put("phone",phone);
					obj.put("position",position);
					obj.put("deId", enterptiseDataEntity.getEnterpriseUser().getDepartment().getId()+"");
					// Sent as the string "1" or "0", not as a boolean.
					if(check.isChecked()){
					obj.put("isViceManager","1");
					}else{
					obj.put("isViceManager","0");
					}
					obj.put("floatRate",floatRate);
				} catch (JSONException e) {}
				items.add(obj);
			}

		}
		JSONObject param=new JSONObject();
		JSONArray jsonArray;
		try {
			// Wraps the collected JSONObjects into the enterpriseItems array; with no valid rows
			// the array is empty.
			jsonArray = new JSONArray(items);
			param.put("enterpriseItems", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApp.getLog().i(param);
		// Even when isOK is false the parameter is still built and logged, but nothing is sent.
		if(isOK)
      new AddMemberThread(param).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-key presses go to the hint dialog instead of the default back handling, so leaving
		// goes through that dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			infoDialog.setBackHint(this);
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * Message codes from AddMemberThread: 0 shows the loading dialog, 1 is success, -1 carries the
	 * server's failure message in obj, and -2 means no result came back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (!loadDialog.isShowing()) {
						loadDialog.show();
					}
					break;
				case 1:
					if(loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					MyApp.getInstance().ShowToast((String) msg.obj);
					// On success the screen closes 1000 ms after the toast rather than at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
					break;
				case -1:
					if(loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					MyApp.getInstance().ShowToast((String) msg.obj);
					break;
				case -2:
					if(loadDialog.isShowing()){
						loadDialog.dismiss();
					}
					MyApp.getInstance().ShowToast(R.string.network_error);
					break;
			}
		}
	};
	
	/**
	 * Runs the blocking addEnterpriseUser call off the UI thread and reports back only through
	 * handler.
	 */
	private class AddMemberThread extends Thread {
		JSONObject json;
		public AddMemberThread(JSONObject json) {
			this.json = json;
		}

		@Override
		public void run() {
			// Asks the UI thread to show the loading dialog before the blocking call begins.
			handler.sendEmptyMessage(0);
			ResultBean result = InterFace
					.addEnterpriseUser(json);
			if (result != null) {
				if (result.result == 1) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result.message;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = result.message;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(-2);
			}
		}
	}	
}
