/*
 * Lists the device's phone contacts that pass a mobile-number check and returns the tapped number
 * to the caller. init starts a background thread that fills data through reloadData and then posts
 * message 1. myHandler then builds the adapter on the main thread. data is shared between that
 * thread, the adapter and the click handler.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrenia.adapter.PhoneListAdapter;
import com.lanrenia.config.Tools;
import com.lanrenia.entity.ContactBean;

import java.util.ArrayList;

/**
 * 手机通讯录
 */
public class PhoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView lvPhone;
	private PhoneListAdapter mAdapter;
	private ArrayList<ContactBean> data;

	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				mAdapter=new PhoneListAdapter(data,getApplicationContext());
				lvPhone.setAdapter(mAdapter);
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_phonelist);
		init();
	}

	private void init() {
		setTitleStr("推荐好友");	
		lvPhone=(ListView) findViewById(R.id.lv_phone);
		lvPhone.setOnItemClickListener(this);
		new getDataThread().start();
	}
	
	//获取本地通讯录数据并处理
	private void reloadData(String keyWord){
		// The list is reused and cleared, so a reload replaces the entries rather than appending
		// to them.
		if (data == null) {
			data = new ArrayList<ContactBean>();
		}else {
			data.clear();
		}
		
		String phoneNumber;
		String phoneName;
		
		Cursor cur;
		// A null or empty keyword lists every phone row sorted by number. Otherwise, rows whose
		// name or number contains the keyword are listed; for example, "13" matches any number
		// containing 13.
		if (TextUtils.isEmpty(keyWord)) {
			cur=getContentResolver().query(Phone.CONTENT_URI, null, null, null, Phone.NUMBER);
		}else {
			cur=getContentResolver().query(Phone.CONTENT_URI,null,"display_name like ? or "+Phone.NUMBER+" like ?",new String[] { "%"+keyWord+"%","%"+keyWord+"%"},Phone.NUMBER);
		}
		while (cur != null && cur.moveToNext()) {
			//得到手机号码
			phoneNumber = cur.getString(cur.getColumnIndex(Phone.NUMBER));
			//得到联系人名称
			phoneName = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
			//判断是不是手机号
			if (Tools.isMobileNumber(phoneNumber)) {
				ContactBean c=new ContactBean();
				c.name = phoneName;
				c.phoneNum = phoneNumber;
				data.add(c);
			}
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	private class getDataThread extends Thread{
		public void run() {
			reloadData(null);
			myHandler.sendEmptyMessage(1);
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes data directly, which lines up because the adapter was built from
		// the same list.
		ContactBean item=data.get(position);
		Intent intent=new Intent();
		intent.putExtra("phoneNum", item.phoneNum);
		// The caller reads the chosen number from the "phoneNum" extra.
		setResult(RESULT_OK,intent);
		finish();
	}
	
}
