/*
 * Shows the logged-in merchant's message box as a list and lets the user delete messages or answer
 * quota applications through the adapter's callbacks. Every request goes through one HttpManager,
 * and its single completion listener tells the requests apart by integer tag. A message-box load
 * fills messageList and the adapter, and a successful reply or delete starts a reload. Delete,
 * reply and item click all index into messageList, so their positions refer to the last loaded
 * list. Agreeing takes two steps: agree stores the position, and the request is sent only after
 * the confirm button in the dialog.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.EnterpriseMessageAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterpriseMessageEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.swipe.XListView;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 商家 消息 
 */
public class EnterpriseMessageActivity extends BaseActivity implements EnterpriseMessageAdapter.DeleteCLick, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private XListView mListView;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	private InfoDialog infoDialog;
	private EnterpriseMessageAdapter messageAdapter;
	private ArrayList<EnterpriseMessageEntity> messageList;
	/**
	 * Position remembered by agree and read by onClick after confirmation; only the most recent
	 * agree is kept.
	 */
	private int checkPosition;
	private PersonDataEntity personData;// 个人信息实体

	/**
	 * 获取META_DATA(消息盒子)
	 */
	private final int GETMESSAGEBOX = 1;

	/**
	 * 回复接口(回复额度申请)
	 */
	private final int REPLYTOQUOTAAPPLY = 2;

	/**
	 * 删除消息
	 */
	private final int DELETEMESSAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_enterprise_message);
		// The id from this login entity goes into every request URL below.
		personData = JSONUtils.getObjectByJson(MyApp.getInstance().getLogin(), PersonDataEntity.class);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list when the user returns, for example from
		// ApplyDetailActivity.
		getMessageBox();
	}

	private void initView() {
		setTitleStr("企业消息");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		mListView = (XListView) findViewById(R.id.lv_content);
		messageAdapter = new EnterpriseMessageAdapter(this, this);
		mListView.setAdapter(messageAdapter);
		// Both pull gestures are switched off, which matches the empty onRefresh and onLoadMore
		// bodies.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	@Override
	public void delete(int position) {
		deleteMessage(position);
	}

	/**
	 * 拒绝
	 */
	@Override
	public void refuse(int position) {
		// A refusal is sent at once with status 0 and an empty replyAmount, without any
		// confirmation.
		replyToQuotaApply(position, 0, "");
	}

	/**
	 * 同意
	 */
	@Override
	public void agree(int position) {
		checkPosition = position;
		// Skips the call when the dialog is already open, so a second agree tap does not show it
		// again.
		if (!infoDialog.isShowing()) {
			infoDialog.setTextInfo("确定同意吗?", EnterpriseMessageActivity.this);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:// 弹框确定（setTextInfo里tv_cancel显示“确定”）
			// Status 1 marks agreement, for the position that agree saved earlier.
			replyToQuotaApply(checkPosition, 1, "");
			infoDialog.dismiss();
			break;
		case R.id.tv_ok:
			infoDialog.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only messages of type 2 open a detail screen, and the whole entity is handed over as an
		// extra.
		if (messageList.get((int) id).getType() == 2) {
			Intent intent = new Intent(this, ApplyDetailActivity.class);
			intent.putExtra("EnterpriseMessageEntity", messageList.get((int) id));
			startActivity(intent);
		}

	}

	/**
	 * Serves all three requests; the tag passed to startQueue picks the branch in onCompleteSu.
	 */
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
				// A result of 1 means success, and any other value shows the server's message as a
				// toast.
				if (result.result == 1) {
					switch (tag) {
					case GETMESSAGEBOX:
						// Replaces the whole list, so positions from earlier callbacks no longer
						// apply after a reload.
						messageList = JSONUtils.getListByJson(result.data, EnterpriseMessageEntity.class);
						messageAdapter.setData(messageList);
						break;

					case REPLYTOQUOTAAPPLY:
						getMessageBox();
						break;

					case DELETEMESSAGE:// 删除消息
						MyApp.getInstance().ShowToast("删除成功！");
						getMessageBox();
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
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// A toast appears only when no HTTP response came back; error responses from the
			// server just close the loading dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}

		}
	};

	/**
	 * 获取META_DATA(消息盒子)
	 */
	private void getMessageBox() {
		mHttpClient.startQueue("http://api.shop.example/message/getMessageBox?userId=" + personData.getId() + "&dataType=1", GETMESSAGEBOX);
	}

	/**
	 * 回复接口(回复额度申请)
	 */
	private void replyToQuotaApply(int position, int status, String price) {
		// The message's relatedId is sent as applyId, tying the reply to the application behind
		// the message.
		int applyId = messageList.get(position).getRelatedId();
		mHttpClient.startQueue("http://api.shop.example/message/replyToQuotaApply?applyId=" + applyId + "&userId=" + personData.getId() + "&status=" + status
				+ "&replyAmount=" + price, REPLYTOQUOTAAPPLY);
	}

	/**
	 * 删除消息
	 */
	private void deleteMessage(int position) {
		// Deletion uses the message's own id, whereas the reply uses relatedId.
		mHttpClient.startQueue("http://api.shop.example/message/deleteMessage?id=" + messageList.get(position).getId(), DELETEMESSAGE);
	}

}
