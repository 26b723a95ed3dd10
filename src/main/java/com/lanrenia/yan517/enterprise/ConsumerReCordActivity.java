/*
 * Lists consumption records for one id and data type in a pull-to-refresh list, filtered by month
 * and by amount range. The intent supplies type, id and date, and every fetch builds one URL from
 * them plus page and sAType and runs it through HttpManager with tag 1. Pulling down resets page
 * to 1 and sets isRefresh, so the next response replaces recordList; pulling up raises page, so
 * the response is appended; a failed request undoes the page step. Choosing an entry in the
 * drop-down popup sets sAType from its position and reloads from page 1.
 */
package com.lanrenia.yan517.enterprise;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.ConsumerRecordAdapter;
import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.ConsumerRecordEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConsumerReCordActivity extends BaseActivity implements View.OnClickListener
,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private LinearLayout ll_data;
	private LinearLayout ll_nodata;
	private ListView lv_order;
	private PullToRefreshView pullrefresh_lv;
	/**
	 * Opens the amount-range popup when tapped and shows the chosen label afterwards.
	 */
	private TextView tv_date;
	
	/**
	 * Built anew by initPopupWindow on each tap of tv_date.
	 */
	private PopupWindow pop;
	private PopWindowArrayAdapter adapter;
	private View popView;
	
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private ConsumerRecordAdapter consumerRecordAdapter;
	/**
	 * Holds every loaded page: replaced on the first page or on a refresh, appended to otherwise,
	 * and given whole to the adapter.
	 */
	private ArrayList<ConsumerRecordEntity.RecordEntity> recordList = new ArrayList<ConsumerRecordEntity.RecordEntity>();
	/**下拉列表数据源*/
	private ArrayList<String> list;
	
	/**
	 * Sent as dataType; 0 when the intent carries no value.
	 */
	private int type;
	/**
	 * Sent as id; 0 when the intent carries no value.
	 */
	private int id;
	/**
	 * Month label from the intent; it must be non-null, because enterpriseReportOrderList calls
	 * replace on it.
	 */
	private String date;
	
	/**刷新时的页码*/
	private int page=1;
	/**是否是刷新操作*/
	private boolean isRefresh=false;
	/**金额区间*/
	private int sAType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_consumer_record);
			
		getIntentInfo();
		initView();
		initListener();
	}
	
	private void getIntentInfo()
	{
		// Read before initView, which already starts the first request with these values.
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		date = getIntent().getStringExtra("date");
	}
	
	private void initView()
	{
		setTitleStr("消费记录");
		
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		
		lv_order = (ListView) findViewById(R.id.lv_order);
		tv_date = (TextView) findViewById(R.id.tv_date);
		consumerRecordAdapter = new ConsumerRecordAdapter(this);
		lv_order.setAdapter(consumerRecordAdapter);
		
		// Order matters, since a label's index is sent as sAType: 全部 is 0, 小于500元 1, 500-1000元 2
		// and 大于1000元 3.
		list=new ArrayList<String>();
		list.add("全部");
		list.add("小于500元");
		list.add("500-1000元");
		list.add("大于1000元");
		
		enterpriseReportOrderList();
	}
	
	private void initListener()
	{
		tv_date.setOnClickListener(this);
		pullrefresh_lv.setOnHeaderRefreshListener(this);
    	pullrefresh_lv.setOnFooterRefreshListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Builds a fresh popup as wide as the tapped view.
		initPopupWindow(v.getWidth());
		if(pop.isShowing())
		{
			pop.dismiss();
		}
		 else
		 {
			 // Fills the popup with the range labels before it drops below the tapped view.
			 adapter.setData(list);
			 pop.showAsDropDown(v);
		 }
	}
	
	 @Override
	 public void onFooterRefresh(PullToRefreshView view)
	 {
		 // Moves to the next page, and onCompleteFail steps it back on failure. Example: from page
		 // 2 a pull-up asks for page 3, and a failure returns page to 2.
		 page+=1;
			
		 enterpriseReportOrderList();
			
		// The refresh indicators close here at once, without waiting for the response.
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	 }
	    
	 @Override
	 public void onHeaderRefresh(PullToRefreshView view)
	 {
		 // Back to page 1 with isRefresh set, so the response replaces the list instead of being
		 // appended to it.
		 page=1;
		 isRefresh=true;
		 
		 enterpriseReportOrderList();
			
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	 }
		
	/**获取订单记录*/
	private void enterpriseReportOrderList()
	{
		// Strips the 年 and 月 characters, so only the digits of the label are sent as month.
		String month=date.replace("年", "").replace("月", "");
		// Tag 1 is the only tag this screen uses.
		mHttpClient.startQueue("http://api.dining.example/enterpriseOrder/enterpriseReportOrderList?id="
				+ id + "&dataType=" + type + "&page=" + page+"&sAType="+sAType+ "&month=" + month, 1);
	}
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete()
	{
		
		@Override
		public void onQueueStart(int tag)
		{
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
				if (result.result == 1)
				{
					switch (tag)
					{
						case 1:
							
							// The first page or a pull-down refresh replaces the list; later pages
							// are added after it.
							if(page==1||isRefresh)
							{
								pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
								pullrefresh_lv.onFooterRefreshComplete();
								
								// Cleared after use, so the next pull-up appends.
								if(isRefresh){isRefresh=false;}
								
								ConsumerRecordEntity consumerRecordEntity=JSONUtils.getObjectByJson(result.data, ConsumerRecordEntity.class);
								if(consumerRecordEntity!=null)
								{
									// If parsing fails, the previous list is kept.
									recordList = consumerRecordEntity.getDataList();
								}
								
							}
							else
							{
								pullrefresh_lv.onFooterRefreshComplete();
								
								ConsumerRecordEntity consumerRecordEntity=JSONUtils.getObjectByJson(result.data, ConsumerRecordEntity.class);
								if(consumerRecordEntity!=null)
								{
									recordList.addAll(consumerRecordEntity.getDataList());
								}
							}
							
							
							// An empty result swaps the list for the no-data layout; otherwise the
							// adapter gets the whole accumulated list.
							if(recordList==null||recordList.size()==0)
							{
								pullrefresh_lv.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}
							else
							{
								consumerRecordAdapter.setData(recordList);
								
								pullrefresh_lv.setVisibility(View.VISIBLE);
								ll_nodata.setVisibility(View.GONE);
							}
						break;
							
						default:
						break;
					}
				}
				else
				{
					MyApp.getInstance().ShowToast(result.message);
				}
			}
			else
			{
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
			
			// Only errors that carry no HTTP response get the network toast.
			if(volleryError.networkResponse==null)
			{
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
			if(page>1)// 加载更多失败，页码退回
			{
				page--;
			}
			isRefresh=false;// 刷新没取到，下次上拉仍追加
		}
	};
	
	 private void initPopupWindow(int viewWidht)
	 {
		popView = View.inflate(this, R.layout.layout_list, null);
		// Matches the width of the view it drops from, with the height set by its content.
		pop = new PopupWindow(popView, viewWidht, ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView lv_content = (ListView) popView.findViewById(R.id.lv_content);

		adapter = new PopWindowArrayAdapter(this);
		lv_content.setAdapter(adapter);
		 
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				
				tv_date.setText(list.get(position));
				// The list position is the range code, in the order listed in initView.
				sAType=position;
				// a new filter starts again from the first page
				page=1;
				
				enterpriseReportOrderList();
			}
		});
			
		// Outside touch and focus, with a background drawable set, let a touch outside the popup
		// or the back key close it.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	 }
}
