/*
 * Records a consumption against the logged-in user's quota: on start it asks the server for the
 * usable quota, then lets the user enter an amount, choose a date and time, and attach a receipt
 * photo. The photo is decoded from a gallery or camera result, shown, copied into MediaStore to
 * get a file path, and uploaded on a worker thread whose results come back through a Handler that
 * stores the returned quotaUrl. Submission needs both the amount and that quotaUrl, and posts to
 * the server. HttpManager callbacks tell the two requests apart by tag: 0 for the quota lookup and
 * 1 for the submission.
 */
package com.lanrenia.yan517.enterprise;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lanrenia.config.MyApp;
import com.lanrenia.config.Tools;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.dialog.MyUpLoadImgDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.InterFace;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * 消费登记
 */
public class ConsumerRegistrationActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_com, tv_date, tv_time;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	/**
	 * quotaUrl stays empty until a photo upload succeeds and the handler parses it, so submission
	 * is blocked until then; address is filled at the same moment.
	 */
	private String quotaUrl,address, photoPath ="";
	private InfoDialog infoDialog;
	private EditText et_price;
	private QuotaApplyEntity quotaApplyEntity;
	private ImageView add_photo;
	/**
	 * Records the file the camera will write to before the camera starts, so that request code 11
	 * in onActivityResult can read the image back from photoPath.
	 */
	private MyUpLoadImgDialog.onCameraListern cameraListener = new MyUpLoadImgDialog.onCameraListern() {
		@Override
		public void onCameraStart(String filePath) {
			photoPath = filePath;
		}
	};
	/**
	 * Holds the consumption time the user has chosen; it starts at "now" and is changed only when
	 * a picker value passes the not-in-the-past check.
	 */
	private Calendar c;
	/** 登录的用户信息 */
	private PersonDataEntity personData;
	private String userId;
	/**
	 * Year through Minute mirror the date and time accepted so far, so the date picker can
	 * validate against the stored hour and minute, and the time picker against the stored date.
	 */
	private int Year;
	private int MonthOfYear;
	private int DayOfMonth;
	private int HourOfDay;
	private int Minute;
	private DatePickerDialog dateDialog;
	private TimePickerDialog timeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_consumer_registration);
		// With no stored login, personData and userId stay null.
		String data = MyApp.getInstance().getLogin();
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			userId = personData.getId() + "";
		}
		initView();
		initListener();
	}

	private void initView() {
		setTitleStr("消费登记");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		tv_com = (TextView) findViewById(R.id.tv_com);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_price = (EditText) findViewById(R.id.et_price);
		add_photo = (ImageView) findViewById(R.id.add_photo);
		// The calendar must be set before getQuotaForOrder, because the tag 0 callback writes c
		// into the date and time labels.
		c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		MonthOfYear = c.get(Calendar.MONTH);
		DayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		HourOfDay = c.get(Calendar.HOUR_OF_DAY);
		Minute = c.get(Calendar.MINUTE);
		tv_date.setText(DateFormat.format("MM-dd", c));
		tv_time.setText(DateFormat.format("HH:mm", c));
		getQuotaForOrder();
	}

	private void initListener() {
		add_photo.setOnClickListener(this);
		tv_com.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_cancel and tv_ok are not set up in initListener; they arrive here because
		// infoDialog.setTextInfo receives this activity as its listener.
		switch (v.getId()) {
		case R.id.tv_com://申请
			String price = et_price.getText().toString();
			if (TextUtils.isEmpty(price)) {
				MyApp.getInstance().ShowToast("请输入您的消费金额");
			} else if(TextUtils.isEmpty(quotaUrl)){
				MyApp.getInstance().ShowToast("请上传流水照片");
			}else{
				double amount;
				try {
					amount = Double.parseDouble(price);
				} catch (NumberFormatException e) {
					MyApp.getInstance().ShowToast("请输入您的消费金额");
					break;
				}
				// Compares against the usable amount from the quota lookup. For example, with a
				// usable amount of 500, entering 600 opens the warning dialog and 500 submits
				// directly.
				if(amount>quotaApplyEntity.getUseAmount()){
					if (!infoDialog.isShowing()) {
						infoDialog.show();
						infoDialog.setTextInfo("该金额超过额度限制范围！", this);
					}
				}else{
					addConsumptionRecord();
				}
			}
			break;
		case R.id.tv_date:
			// Seeded from c, so the dialog reopens on the last accepted date rather than on today.
			dateDialog = new DatePickerDialog(this, new onDateSelect(),
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			if (!dateDialog.isShowing()) {
				dateDialog.show();
			}
			break;
		case R.id.add_photo://上传流水单
			MyUpLoadImgDialog upLoadImgDialog = new MyUpLoadImgDialog(this,
					cameraListener
					);
			upLoadImgDialog.setCanceledOnTouchOutside(true);
			upLoadImgDialog.show();
			break;
		case R.id.tv_time:
			timeDialog = new TimePickerDialog(this, new onTimeSelect(),
					c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE) , true);
			if (!timeDialog.isShowing()) {
				timeDialog.show();
			}
			break;
		// The warning dialog's tv_cancel button still submits the record, while tv_ok only closes
		// the dialog.
		case R.id.tv_cancel:
			addConsumptionRecord();
			infoDialog.dismiss();
			break;
		case R.id.tv_ok:
			infoDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes run the same chain: decode the bitmap, show it, insert it into
		// MediaStore, turn the new URI into a file path, and upload that path on a worker thread.
		if (resultCode == RESULT_OK) { 
			switch (requestCode) {
			// Code 10 carries the chosen image as a content URI in the result Intent, which is
			// first resolved to a file path for decoding.
			case 10:
				if(data!=null){
					Uri uri = data.getData();
					if (uri != null) {
						photoPath = Tools.getFilePathFromUri(uri, this);
						Bitmap photo = MyApp.getInstance().setimage(photoPath);
						if (photo != null) {
							add_photo.setImageBitmap(photo);
							Uri uri2 = Uri.parse(MediaStore.Images.Media
									.insertImage(getContentResolver(), photo, null, null));
							String imgstring = uriToPath(uri2);
							new setPicToViewThread(imgstring).start();
						} else {
							MyApp.getInstance().ShowToast("获取图片失败");
						}
					}
				}else{
					photoPath="";
				}
				break;
			// Code 11 carries no URI; the image is read from photoPath, which the camera listener
			// set before launch.
			case 11:
				Log.i("Shaitu_img", "Carmera" + photoPath);
						
				if (resultCode == RESULT_OK) {
					if (!photoPath.equals("")) {
						Bitmap photo = MyApp.getInstance().setimage(photoPath);
						if (photo == null) {
							MyApp.getInstance().ShowToast("获取图片失败");
							break;
						}
						add_photo.setImageBitmap(photo);
						/** 上传图像到服务器 */
						Uri uri2 = Uri.parse(MediaStore.Images.Media
								.insertImage(getContentResolver(), photo, null, null));
						String imgstring = uriToPath(uri2);
						new setPicToViewThread(imgstring).start();
					}
				}else{
					photoPath="";
				}
				break;
			}
		}
	}

	/**
	 * Reads the DATA column from the first row of the query. It returns null when the query gives
	 * no cursor. managedQuery ties the cursor's life to this activity.
	 */
	public String uriToPath(Uri uri) {
		String pathstring = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			pathstring = cursor.getString(columnIndex);
		}
		return pathstring;

	}

	/** 网络相关 */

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
				if (result.result == 1) {
					switch (tag) {
					case 0:
						quotaApplyEntity = JSONUtils.getObjectByJson(result.data,QuotaApplyEntity.class);
						// A missing entity or a usable amount of 0 disables the submit button. The
						// button is never enabled again on this screen.
						if(quotaApplyEntity != null&&quotaApplyEntity.getUseAmount()!=0){
							// A time of 0 means the server fixed no time, so the user's picks in c
							// are used. A non-zero time is shown and both pickers are locked,
							// matching addConsumptionRecord, which then sends the server's time.
							if(quotaApplyEntity.getTime()==0){
								tv_date.setText(DateFormat.format("MM-dd",c));
								tv_time.setText(DateFormat.format("HH:mm",c));
							}else{
								tv_date.setText(DateFormat.format("MM-dd", quotaApplyEntity.getTime()));
								tv_date.setEnabled(false);
								tv_time.setText(DateFormat.format("HH:mm", quotaApplyEntity.getTime()));
								tv_time.setEnabled(false);
							}
						}else{
							tv_com.setEnabled(false);
							tv_com.setBackgroundResource(R.drawable.shape_btn_select_gray);
							MyApp.getInstance().ShowToast("没有可用额度！");
						}
			            break;
					case 1:
						MyApp.getInstance().ShowToast("提交成功！");
						// The one-second delay lets the success toast show before the activity
						// closes.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 1000);
						break;

					}

				}else{
					MyApp.getInstance().ShowToast(result.message);
					// Only a failed quota lookup disables submission; a failed submit just shows
					// the server's message, so the user can retry.
					if(tag==0){
						tv_com.setEnabled(false);
						tv_com.setBackgroundResource(R.drawable.shape_btn_select_gray);
						MyApp.getInstance().ShowToast("没有可用额度！");
					}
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
			// As with an unsuccessful quota result, a failed lookup leaves the user unable to
			// submit.
			if (tag == 0) {
				tv_com.setEnabled(false);
				tv_com.setBackgroundResource(R.drawable.shape_btn_select_gray);
				MyApp.getInstance().ShowToast("没有可用额度！");
			}
			// A null networkResponse means no HTTP reply arrived at all; failures with an HTTP
			// status show only the tag-based handling above.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	private void getQuotaForOrder() {
		mHttpClient.startQueue("http://api.app.example/quotaApply/getQuotaForOrder?userId="+userId, 0);
	}

	private void addConsumptionRecord() {
		String price = et_price.getText().toString();
	
		// The server-supplied time wins when it is non-zero; otherwise the time comes from c as
		// epoch milliseconds.
		long consumptionTime = 0;
		if(quotaApplyEntity != null&&quotaApplyEntity.getTime()==0){
			 consumptionTime = c.getTime().getTime();
		}else{
			 consumptionTime = quotaApplyEntity.getTime();
		}
		
		// These checks repeat those in onClick because this method is also reached from the
		// warning dialog's tv_cancel path.
		if (TextUtils.isEmpty(price)) {
			MyApp.getInstance().ShowToast("请输入您的消费金额");
		} else if(TextUtils.isEmpty(quotaUrl)){
			MyApp.getInstance().ShowToast("请上传流水照片");
		}else{
			Map<String, String> mapPost = new HashMap<String, String>();
			mapPost.put("filePath", quotaUrl);
			mapPost.put("userId", userId+"");
			mapPost.put("applyId", quotaApplyEntity.getApplyId()+"");
			mapPost.put("consumptionTime", consumptionTime+"");
			mapPost.put("consumptionAmount", price);
			MyApp.getLog().i(new Gson().toJson(mapPost));
			mHttpClient.startQueuePost("http://api.app.example/quotaApply/addComsumptionRecord", mapPost, 1);
		
		}
	}

	/**
	 * Runs the upload off the main thread and talks back only through handler messages: 0 to show
	 * loading, 1 on success with the ResultBean, 2 with the server's message, and 3 when nothing
	 * could be parsed.
	 */
	private class setPicToViewThread extends Thread {

		String filePath;

		public setPicToViewThread(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void run() {
			// The loading message is sent before the blocking upload, so the dialog appears while
			// the request runs.
			handler.sendEmptyMessage(0);
			Looper.prepare();
			String result = "";
			ResultBean resultBean = null;
			try {
				result = InterFace.uploadRecImg(filePath);
				resultBean = JSONUtils.getResult(result);
			} catch (ClientProtocolException e) {
				result = "1";
				e.printStackTrace();
			} catch (IOException e) {
				result = "2";
				e.printStackTrace();
			}
			// If either exception is caught, resultBean stays null and message 3 only closes the
			// loading dialog, with no toast.
			if (resultBean != null) {
				if (resultBean.result == 1) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = resultBean;
					handler.sendMessage(msg);
					MyApp.getInstance().ShowToast(resultBean.data);
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = resultBean.message;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		}

	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread and may
	 * touch views and dialogs sent from the worker thread.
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
				loadDialog.dismiss();
				ResultBean resultBean = (ResultBean) msg.obj;
				try {
					JSONObject obj = new JSONObject(resultBean.data);
					// If the data is not JSON or lacks either key, the exception is logged and
					// quotaUrl keeps its previous value, so submission stays blocked until an
					// upload yields it.
					quotaUrl = obj.getString("quotaUrl");
					address = obj.getString("address");
				} catch (Exception e) {
					MyApp.getLog().e("====================== Paras LYResult ======================");
					MyApp.getLog().e(e.toString());
				}
				MyApp.getInstance().ShowToast(resultBean.message);
				break;
			case 2:
				loadDialog.dismiss();
				MyApp.getInstance().ShowToast((String) msg.obj);
				break;
			case 3:
				loadDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * 选择日期
	 */
	private class onDateSelect implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			// Rejects the pick when the picked date combined with the stored HourOfDay and Minute
			// is earlier than the current minute, comparing field by field. For example, at 14:30
			// with a stored time of 14:20, picking today is rejected but picking tomorrow is
			// accepted.
			if (selectedYear <= calendar.get(Calendar.YEAR)
					&& (selectedYear != calendar.get(Calendar.YEAR) || monthOfYear <= calendar
							.get(Calendar.MONTH))
					&& (selectedYear != calendar.get(Calendar.YEAR)
							|| monthOfYear != calendar.get(Calendar.MONTH) || dayOfMonth <= calendar
							.get(Calendar.DAY_OF_MONTH))
					&& (selectedYear != calendar.get(Calendar.YEAR)
							|| monthOfYear != calendar.get(Calendar.MONTH)
							|| dayOfMonth != calendar.get(Calendar.DAY_OF_MONTH) || HourOfDay <= calendar
							.get(Calendar.HOUR_OF_DAY))
					&& (selectedYear != calendar.get(Calendar.YEAR)
							|| monthOfYear != calendar.get(Calendar.MONTH)
							|| dayOfMonth != calendar.get(Calendar.DAY_OF_MONTH)
							|| HourOfDay != calendar.get(Calendar.HOUR_OF_DAY) || Minute < calendar
							.get(Calendar.MINUTE))) {
				tv_date.setText(DateFormat.format("MM-dd", c));
				tv_time.setText(DateFormat.format("HH:mm", c));
				MyApp.getInstance().ShowToast("不能选择过去的时间");
			} else {
				// Only year, month and day change here; hour and minute in c keep the last
				// accepted time.
				c.set(selectedYear, monthOfYear, dayOfMonth);
				tv_date.setText(DateFormat.format("MM-dd", c));
				Year = selectedYear;
				MonthOfYear = monthOfYear;
				DayOfMonth = dayOfMonth;
			}
		}
	}

	/**
	 * 选择时间
	 */
	private class onTimeSelect implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			Calendar calendar = Calendar.getInstance();
			// Mirrors the date check, but uses the stored date with the newly picked hour and
			// minute. For example, on today's date at 09:15, picking 09:10 is rejected and 09:15
			// is accepted, because only a strictly smaller minute fails.
			if (Year <= calendar.get(Calendar.YEAR)
					&& (Year != calendar.get(Calendar.YEAR) || MonthOfYear <= calendar
							.get(Calendar.MONTH))
					&& (Year != calendar.get(Calendar.YEAR)
							|| MonthOfYear != calendar.get(Calendar.MONTH) || DayOfMonth <= calendar
							.get(Calendar.DAY_OF_MONTH))
					&& (Year != calendar.get(Calendar.YEAR)
							|| MonthOfYear != calendar.get(Calendar.MONTH)
							|| DayOfMonth != calendar.get(Calendar.DAY_OF_MONTH) || hourOfDay <= calendar
							.get(Calendar.HOUR_OF_DAY))
					&& (Year != calendar.get(Calendar.YEAR)
							|| MonthOfYear != calendar.get(Calendar.MONTH)
							|| DayOfMonth != calendar.get(Calendar.DAY_OF_MONTH)
							|| hourOfDay != calendar.get(Calendar.HOUR_OF_DAY) || minute < calendar
							.get(Calendar.MINUTE))) {
			
				tv_time.setText(DateFormat.format("HH:mm", c));
				MyApp.getInstance().ShowToast("不能选择过去的时间");
			} else {
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				// Clearing seconds and milliseconds makes the submitted consumptionTime an exact
				// minute.
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				tv_time.setText(DateFormat.format("HH:mm", c));
				HourOfDay = hourOfDay;
				Minute = minute;
			}
		}
	}
}
