/*
 * Shows a paged list of system messages with pull-to-refresh. A header pull resets page to 1 and
 * sets isRefresh; a footer pull asks for the next page. Each response reaches onComplete: page 1
 * or a refresh replaces messageList, later pages append to it, and an empty result hides the list
 * and shows the no-data view. On failure the page number steps back, so the next footer pull asks
 * for the same page again.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.MessageAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.MessageEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private PullToRefreshView pullrefresh_lv;
	private ListView lv_message;
	private LinearLayout ll_nodata;
	
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private MessageAdapter messageAdapter;
	
	/**
	 * 1-based page number sent with each request.
	 */
	private int page=1;
	/**
	 * Set by a header pull and cleared when its response or failure arrives.
	 */
	private boolean isRefresh=false;
	private ArrayList<MessageEntity> messageList = new ArrayList<MessageEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_message);
		
		initView();
	}

	private void initView() {
		setTitleStr("系统消息");
		
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		pullrefresh_lv.setOnFooterRefreshListener(this);
		
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		lv_message = (ListView) findViewById(R.id.lv_message);
		messageAdapter = new MessageAdapter(this);
		lv_message.setAdapter(messageAdapter);
		
		getMessageList();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is sent with the request and decides, in onCompleteSu, whether the response
		// replaces or extends messageList.
		page++;
		getMessageList();
		// Pull indicators are reset right after queuing, before the response; onCompleteSu resets
		// them again.
		pullrefresh_lv.onHeaderRefreshComplete("更新于："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page=1;
		isRefresh = true;
		getMessageList();
		pullrefresh_lv.onHeaderRefreshComplete("更新于："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}
	
	
	private void getMessageList(){
		mHttpClient.startQueue("http://api.diningapp.example/message/message?page=" + page, 0);
	}
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}

		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result==1) {
					// Page 1 or a refresh replaces the list; later pages append, e.g. page 3 adds
					// its items after those of pages 1 and 2.
					if (page == 1||isRefresh) {
						pullrefresh_lv.onHeaderRefreshComplete("更新于："
								+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(new Date()));
						pullrefresh_lv.onFooterRefreshComplete();
						if (isRefresh) {
							isRefresh = false;
						}
						messageList = JSONUtils.getListByJson(result.data,
								MessageEntity.class);
					} else {
						pullrefresh_lv.onFooterRefreshComplete();
						messageList.addAll(JSONUtils.getListByJson(result.data,
								MessageEntity.class));
					}
					// A null or empty list hides the pull view and shows the no-data view.
					if(messageList==null||messageList.size()==0){
						pullrefresh_lv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					}else{
						messageAdapter.setData(messageList);
						ll_nodata.setVisibility(View.GONE);
					}
				}else{
					MyApp.getInstance().ShowToast(result.message);
				}
			}else{
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
			

		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// 下一页没取到，页码退回，下次上拉再取这一页
			if (page > 1) {
				// E.g. a failure on page 3 returns page to 2, so the next footer pull asks for
				// page 3 again.
				page--;
			}
			isRefresh = false;// 刷新没取到，下次上拉仍追加
			if(volleryError.networkResponse==null){
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
			
		}
	};
	
}
