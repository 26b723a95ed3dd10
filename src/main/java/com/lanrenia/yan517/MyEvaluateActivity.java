/*
 * Shows the logged-in user's reviews in a pull-to-refresh list with two tabs, status 0 and status
 * 1, fetched page by page. Resuming, tab clicks and pulls set page, status and isRefresh and then
 * call getUserReview. Every request goes through one HttpManager whose onComplete listener tells
 * replies apart by tag: 0 is the review list and 4 is the red-dot reminder. A list reply replaces
 * the list on page 1 or a refresh and appends to it otherwise. The request and its callback share
 * page, status, isRefresh and userReviewList, so these fields must be set before startQueue runs.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.EvaluateAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.RedRemindEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.entity.UserReviewEntity;
import com.lanrenia.entity.UserReviewListEntity;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description (我的点评)
 */
public class MyEvaluateActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private RadioGroup radioGroup;

	private ImageView imgLine,imgLine1;

	//默认展示的界面
	private int status = 0;
	private PullToRefreshView pullrefresh_lv;
	private ListView lv_evaluate;
	private LinearLayout ll_nodata;
	private EvaluateAdapter evaluateAdapter;
	private LoaddingDialog loadDialog;
	PersonDataEntity personData;
	/**
	 * One-based page number sent with every review request; a list request past page 1 that fails
	 * or is refused steps it back by one, so the next pull asks for the same page again.
	 */
	private int page =1;
	/**
	 * Set by a header pull so the tag 0 reply takes the replace path; it is cleared when that
	 * reply arrives or fails.
	 */
	private boolean isRefresh = false;
	/**
	 * Backing list given to the adapter and indexed by onItemClick; a page-1 or refresh reply
	 * swaps in a new list object, which reaches the adapter through setData.
	 */
	private ArrayList<UserReviewEntity> userReviewList = new ArrayList<UserReviewEntity>();
	private HttpManager mHttpClient;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private boolean animRadio1 = true;
	private boolean animRadio2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_my_evaluate);
		// With no stored login JSON, personData stays null and LoginActivity opens with request
		// code 100; onResume only sends requests once login data exists, because getUserReview
		// reads personData.getId().
		String data = MyApp.getInstance().getLogin();
		if(data!=null && !data.equals("")){
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}else{
			Intent intent = new Intent(MyEvaluateActivity.this,LoginActivity.class);
			startActivityForResult(intent, 100);
		}
		initView();
		initListener();

	}
	@Override
	protected void onResume() {
		super.onResume();
		String data = MyApp.getInstance().getLogin();
		if(data!=null && !data.equals("")){
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			// The list is rebuilt from page 1 on every return to this screen, and the red-dot
			// reminder is requested too.
			page = 1;
			getUserReview(status);
			getRedRemind();
		}
	}
	private void initView() {
		setTitleStr("我的点评");
		setBackGone();
		mHttpClient = new HttpManager(MyEvaluateActivity.this);
		// The listener must be registered before any startQueue call so that replies reach
		// onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(MyEvaluateActivity.this);
		
	radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		imgLine=(ImageView) findViewById(R.id.img_line);
		imgLine1=(ImageView)findViewById(R.id.img_line1);
		
		pullrefresh_lv=(PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		pullrefresh_lv.setOnFooterRefreshListener(this);
		lv_evaluate= (ListView) findViewById(R.id.lv_evaluate);
		evaluateAdapter = new EvaluateAdapter(MyEvaluateActivity.this, userReviewList);
		lv_evaluate.setAdapter(evaluateAdapter);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		
	}

	private void initListener() {
		findViewById(R.id.radio_01).setOnClickListener(this);
		findViewById(R.id.radio_02).setOnClickListener(this);
		lv_evaluate.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_01:
			//默认为0
			status = 0;
			page = 1;
			// Clearing the list and pushing it to the adapter empties the view at once, before the
			// new tab's first page arrives.
			userReviewList.clear();
			evaluateAdapter.setData(userReviewList, status);
			getUserReview(status);
			imgLine.setVisibility(View.VISIBLE);
			imgLine1.setVisibility(View.INVISIBLE);
			break;
		case R.id.radio_02:
			//展示已经评价的
			status = 1;
			page = 1;
			userReviewList.clear();
			evaluateAdapter.setData(userReviewList, status);
			getUserReview(status);
			imgLine1.setVisibility(View.VISIBLE);
			imgLine.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MyEvaluateActivity.this,EvaluateActivity.class);
		// position indexes userReviewList directly, so this list must match what the adapter
		// currently shows.
		intent.putExtra("RestLogoUrl", userReviewList.get(position).getRealLogSmallUrl());
		intent.putExtra("RestaurantName", userReviewList.get(position).getRestaurantName());
		intent.putExtra("OrderId", userReviewList.get(position).getOrder_id());
		intent.putExtra("RestaurantId", (userReviewList.get(position).getRestaurant_id())+"");
		intent.putExtra("Status", status);
		intent.putExtra("UserReview", userReviewList.get(position));
		startActivity(intent);
	}
	/**
	 * 上拉加载的回调方法
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Moves to the next page, and the reply is appended because page is no longer 1 and
		// isRefresh is false. Example: with pages 1 and 2 shown, this asks for page 3.
		page++;
		getUserReview(status);
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}
	/**
	 * 下拉刷新的回调方法
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page =1;
		// isRefresh forces the reply handler down the replace path.
		isRefresh = true;
		getUserReview(status);
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
		
	}
	/**
	 * 点评列表
	 * @param status
	 */
	private void getUserReview(int status){
		// Tag 0 routes the reply to the list branch of onComplete; page is read from the field at
		// call time.
		mHttpClient.startQueue("http://api.demo.example/review/queryReview?userId="+personData.getId()+"&page="+page+"&status="+status,0);
	}
	/**
	 * 获取小红点提醒
	 */
	private void getRedRemind(){
		// Tag 4 routes the reply to the broadcast branch; dateType is the stored centerType value,
		// or 0 when none is stored.
		mHttpClient.startQueue("http://api.demo.example/redRemind/getRedRemind?userId="+personData.getId()+"&dateType="+MyApp.getInstance().getInt("centerType",0),4);
	}

	/**
	 * 添加一个ImageView移动动画
	 * @param pageIndex
	 */
	private void animImgLine(int pageIndex) {
		Animation animation = null;
		// Distance the line travels between the two tabs: one offset on each side plus the image
		// width. Example: a 1080 px screen gives bmpW 540 and offset 0, so three is 540.
		int three = (offset * 2 + bmpW);// 两个相邻页面的偏移量
		switch (pageIndex) {
		case 0:
			radioGroup.check(R.id.radio_01);
			if (currIndex == 1) {
				animation = new TranslateAnimation(three, 0, 0, 0);
				}
			break;
		case 1:
			radioGroup.check(R.id.radio_02);
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset,three, 0, 0);
			}
			
		}
		// currIndex records the current tab so that the next call knows which way to slide.
		currIndex = pageIndex;
		// setFillAfter keeps the line at its end position after the 300 ms slide.
		animation.setFillAfter(true);
		animation.setDuration(300);
		imgLine.startAnimation(animation);
	}
	 /**
     * 底部切换的动画
     */
    private void initImg(){
    	imgLine = (ImageView)findViewById(R.id.img_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels; // 获取分辨率宽度
		// Each tab's indicator is half the screen wide, so offset works out to 0. Example: with
		// 1080 px, bmpW is 540 and offset is (540 - 540) / 2 = 0.
		bmpW = screenW / 2;
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The image matrix places the line at offset, its starting position under the first tab.
		matrix.postTranslate(offset, 0);
		System.out.println("offset:"+offset);
		imgLine.setImageMatrix(matrix);// 设置动画初始位置
    }
	 /**
	   * 网络请求回调
	   */
	  HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

			@Override
			public void onQueueStart(int tag) {
				// Both tags share this one dialog, so it is shown only when it is not already
				// visible.
				if(!loadDialog.isShowing()){
					loadDialog.show();
				}
			}
			@Override
			public void onCompleteSu(ResultBean result, int tag) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				if(result!=null){
					if(result.result==1){
						switch (tag) {
						case 0://用户的点评列表
							// Replace path: taken for the first page or after a header pull.
							if (page == 1 || isRefresh == true) {
								pullrefresh_lv.onHeaderRefreshComplete("更新于："+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
								pullrefresh_lv.onFooterRefreshComplete();
								if (isRefresh) {
									isRefresh = false;
								}
								//刷新
								UserReviewListEntity refreshList=JSONUtils.getObjectByJson(result.data, UserReviewListEntity.class);
								if(refreshList!=null){
									// A null data list becomes an empty list, so the empty check
									// below shows the no-data view.
									userReviewList=refreshList.getDataList()!=null ? refreshList.getDataList() : new ArrayList<UserReviewEntity>();
								}
								
							} else {
								pullrefresh_lv.onFooterRefreshComplete();
								//加载
								UserReviewListEntity loadedList =JSONUtils.getObjectByJson(result.data, UserReviewListEntity.class);
								// Append path: a page with no entries leaves the list unchanged.
								if(loadedList!=null && loadedList.getDataList()!=null){
									userReviewList.addAll(loadedList.getDataList());
								}
								
							}
							// An empty list hides the pull view and shows ll_nodata; otherwise the
							// adapter receives the current list together with status.
							if (userReviewList == null || userReviewList.size() == 0) {
								pullrefresh_lv.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}else{
								evaluateAdapter.setData(userReviewList,status);
								ll_nodata.setVisibility(View.GONE);
								pullrefresh_lv.setVisibility(View.VISIBLE);
							}
							
							break;
						case 4:// 中间小红点广播接收
		    				RedRemindEntity redRemindEntity=JSONUtils.getObjectByJson(result.data, RedRemindEntity.class);
		    				// The parsed reminder is broadcast on this action for whichever
		    				// receivers listen for it.
		    				Intent intent = new Intent("com.example.jpushdemo.RED_REMIND_ACTION");
		    				intent.putExtra("RedRemindEntity", redRemindEntity);
		    				sendBroadcast(intent);
		    				break;
						}
					}else{
						// A refused page past 1 steps back. Example: if page 3 is refused, page
						// returns to 2, so the next pull asks for 3 again.
						if(tag == 0 && page != 1){
							page--;
						}
						if(tag == 0){// 刷新没取到，下次上拉仍追加
							isRefresh = false;
						}
						MyApp.getInstance().ShowToast(result.message);
					}
				}else{
					// A null result means the reply could not be read, and the generic data-error
					// toast is shown.
					MyApp.getInstance().ShowToast(R.string.getdata_error);
				}
			}

			@Override
			public void onCompleteFail(VolleyError volleryError, int tag) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				// Same rollback as a refused reply, so a failed footer pull can be repeated.
				if(tag == 0 && page != 1){
					page--;
				}
				if(tag == 0){// 刷新没取到，下次上拉仍追加
					isRefresh = false;
				}
				// The network toast appears only for errors that carry no HTTP response; errors
				// that have a response show nothing here.
				if(volleryError.networkResponse==null){
					MyApp.getInstance().ShowToast(R.string.network_error);
				}
			}
			
		};

}
