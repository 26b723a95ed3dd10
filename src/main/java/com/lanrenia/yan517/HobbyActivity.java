/*
 * Lets the user edit a set of hobbies. The current selection arrives in the "HobbyList" intent
 * extra, the full catalogue is fetched from the server, and tapping a catalogue cell toggles that
 * hobby in or out of the selection. Two HobbyAdapter grids show the selection and the catalogue.
 * Both read the lists this activity changes in place, so a toggle only needs notifyDataSetChanged.
 * Leaving by the back key or the title back button returns the edited selection through setResult.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.HobbyAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity.HobbyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.ArrayList;

/**
 * @ClassName: HobbyActivity
 * @Description: 爱好-----手机文字标签云 
 */
public class HobbyActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private GridView gv_my;
	private GridView gv_content;
	
	/**
	 * The user's selection, which is returned as the result. The callback and onItemClick iterate
	 * it, so the caller must supply the extra.
	 */
	private ArrayList<HobbyEntity> MyHobbyList;
	/**
	 * Null until the catalogue loads, so catalogue taps can only happen after that.
	 */
	private ArrayList<HobbyEntity> HobbyList;
	
	private HobbyAdapter myAdapter;
	private HobbyAdapter hobbyAdapter;
	
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		@Override
		public void onQueueStart(int tag) {
			if(!loadDialog.isShowing()){
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if(result!=null){
				if(result.result == 1 ){ //1 正常
					// The catalogue is freshly parsed, so its objects are distinct from the
					// selection's. Entries are therefore matched to the selection by id and
					// flagged checked.
					HobbyList = JSONUtils.getListByJson(result.data,HobbyEntity.class);
					for(HobbyEntity hobby : MyHobbyList){
						int id = hobby.getId();
						for(HobbyEntity hobby2 : HobbyList){
							if(id == hobby2.getId()){
								hobby2.setIsCheck(true);
								break;
							}
						}
					}
					hobbyAdapter.setData(HobbyList);
				}else{  // 错误
					MyApp.getInstance().ShowToast(result.message);
				}
			}
			else{
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if(volleryError.networkResponse == null){
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_hobby);
		// The cast relies on the caller storing an ArrayList of HobbyEntity under "HobbyList".
		MyHobbyList = (ArrayList<HobbyEntity>) getIntent().getSerializableExtra("HobbyList");
		initView();
	}

	private void initView(){
		setTitleStr("爱好");
		setBack(this);
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		gv_my = (GridView) findViewById(R.id.gv_myhobby);
		gv_content = (GridView) findViewById(R.id.gv_content);
		gv_content.setOnItemClickListener(this);
		
		myAdapter = new HobbyAdapter(this, MyHobbyList,0);
		gv_my.setAdapter(myAdapter);
		hobbyAdapter = new HobbyAdapter(this, HobbyList,1);
		gv_content.setAdapter(hobbyAdapter);
		getHobby();
	}
	
	@Override
	public void onClick(View v) {
		gotoBack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HobbyEntity hobby = HobbyList.get(position);
		// Unchecking removes the first selection entry with the same id, because the selection may
		// hold objects from the intent extra. Checking appends the catalogue object itself.
		if(hobby.isCheck()){
			hobby.setIsCheck(false);
			for(int i =0;i<MyHobbyList.size();i++){
				if(hobby.getId() == MyHobbyList.get(i).getId()){
					MyHobbyList.remove(i);
					break;
				}
			}
		}else{
			hobby.setIsCheck(true);
			MyHobbyList.add(hobby);
		}
		hobbyAdapter.notifyDataSetChanged();
		myAdapter.notifyDataSetChanged();
	}

	private void getHobby(){
		// The tag is not read by the callback, which treats every successful response as the
		// catalogue.
		mHttpClient.startQueue("http://api.sample-shop.example/user/getHobbyInfo", 0);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press is consumed and turned into gotoBack, so the selection is returned
		// rather than the screen being cancelled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			gotoBack();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	private void gotoBack(){
		Intent intent = new Intent();
		intent.putExtra("HobbyList", MyHobbyList);
		setResult(RESULT_OK, intent);
		finish();
	}
 
}
