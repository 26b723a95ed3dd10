/*
 * Loads the stored login JSON in onCreate, then fetches the member profile from the server. A
 * successful fetch fills vipInfo, is saved back as login data, and setData copies it into the
 * form, the date picker and the level badge. Edits made through onClick (sex dialog, date picker,
 * hobby picker, head-image dialog) land in sex, c and hobbyList, which submit posts under the
 * UPDATE_VIPINFO tag. Both requests share the onComplete callback, which tells them apart by tag.
 * A new head image is uploaded on a background thread that reports to handler with codes 0 to 3,
 * and a successful upload fetches the profile again.
 */
package com.lanrenia.yan517;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrenia.config.MyApp;
import com.lanrenia.config.Tools;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.dialog.MyUpLoadImgDialog;
import com.lanrenia.dialog.SelectSexDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.InterFace;
import com.lanrenia.utils.JSONUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 *  会员资料页
 *
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_name,et_card,et_add;
	private TextView tv_phone,tv_birthday,tv_sex,tv_hobby;
	private LoaddingDialog loadDialog;
	/**
	 * Holds the chosen birthday. setData seeds it from the server and onDateSet overwrites it, and
	 * submit sends its millisecond time rather than the birthday text.
	 */
	private Calendar c;
	private DatePickerDialog dateDialog;
	private HttpManager mHttpClient;
	private ImageLoader imageLoader;
	/**
	 * personData is the locally stored login, which supplies the user id for every request;
	 * vipInfo is the server profile and stays null until the first successful GET_VIP_INFO.
	 */
	private PersonDataEntity personData,vipInfo;
	private SelectSexDialog sexDialog;
	/**
	 * setData shows 0 as 男 and any other value as 女; onClick sets only 0 or 1.
	 */
	private int sex;
	/**
	 * Tags passed to HttpManager with each request and handed back to onComplete to identify which
	 * request finished.
	 */
	private final static int GET_VIP_INFO = 0,UPDATE_VIPINFO = 1;
	private ImageView img_level,img_head;
	private ArrayList<PersonDataEntity.HobbyEntity> hobbyList;  //爱好可多选
	//数据请求回调
		HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
			
			@Override
			public void onQueueStart(int tag) {
				// The loading dialog appears only for the first profile fetch; later fetches
				// (vipInfo already set) and update requests run without it.
				if(!loadDialog.isShowing() && tag == GET_VIP_INFO && vipInfo == null){
					loadDialog.show();
				}
				else if(!loadDialog.isShowing() && tag == UPDATE_VIPINFO){
					
				}
			}
			
			@Override
			public void onCompleteSu(ResultBean result, int tag) {
				if(loadDialog.isShowing())loadDialog.dismiss();
				if(result != null){
					// A result code of 1 means success; any other code shows the server's message
					// instead.
					switch (result.result) {
					case 1:
						switch (tag) {
						case GET_VIP_INFO:
							// The raw JSON is both parsed and stored as the login data, so the
							// stored login matches the latest profile.
							vipInfo = JSONUtils.getObjectByJson(result.data, PersonDataEntity.class);
							MyApp.getInstance().saveLogin(result.data);
							setData();
							break;
						case UPDATE_VIPINFO:
							MyApp.getInstance().ShowToast("资料提交成功！");

							// The stored login is reloaded and only its real name is replaced by
							// the submitted text before saving; the other submitted fields are not
							// written into the stored copy.
							String data = MyApp.getInstance().getLogin(); //登录信息
							personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
							personData.setRealname(et_name.getText().toString());
							
							MyApp.getInstance().saveLogin(new Gson().toJson(personData));
							finish();
							break;

						default:
							break;
						}
						break;

					default:
						MyApp.getInstance().ShowToast(result.message);
						break;
					}
				}else{
					MyApp.getInstance().ShowToast(R.string.getdata_error);
				}
			}
			
			@Override
			public void onCompleteFail(VolleyError volleryError, int tag) {
				if(loadDialog.isShowing())loadDialog.dismiss();
				// Only failures with no HTTP response show the network error; a failure that did
				// get a response only closes the dialog.
				if(volleryError.networkResponse == null){
					MyApp.getInstance().ShowToast(R.string.network_error);
				}
			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setbodyView(R.layout.activity_person_data);
			// Parsed before initView because initView ends in getData, which builds its URL from
			// personData's id.
			String data = MyApp.getInstance().getLogin(); //登录信息
			if(data != null && !data.equals("")){
				personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			}
			initView();
			initListener();
		}
		
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Bitmap photo = null;
			Uri photoUri = null;
			// Request codes: 10 is gallery, 11 is camera, 100 is the
			// hobby picker started from onClick.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 10://从相册选取图片
					if (data != null) {//正常返回
						Uri uri = data.getData();
						// Resolves the picked file path, decodes it into a bitmap, inserts that
						// into the media store to get a content URI, then resolves the URI back to
						// a file path for upload.
						photoPath = Tools.getFilePathFromUri(uri,this);//取出用户选择的图片路径
						photo = MyApp.getInstance().setimage(photoPath);//设置图片
						/*-------------上传头像---------------*/
						photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo,null, null));
						String imgstring=uriToPath(photoUri);
						setPicToViewThread handlerThread= new setPicToViewThread(imgstring); 
						handlerThread.start(); 
					}else{
						photoPath="";
					}
					break;
					
				case 11://获取摄像图片
					Log.i("Shaitu_img", "Carmera" + photoPath);
					if (requestCode == 11) {//相机回调
						if (resultCode == RESULT_OK) {
							// photoPath is filled by cameraListener before the camera starts.
							// Empty means no target path was recorded.
							if (!photoPath.equals("")) {
								photo = MyApp.getInstance().setimage(photoPath);//设置图片
								/*------上传头像----------*/
								photoUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo,null, null));
								String imgstring = uriToPath(photoUri);
								setPicToViewThread handlerThread= new setPicToViewThread(imgstring); 
								handlerThread.start(); 
							}
						} else {
							photoPath="";
						}
					}
					break;
				case 100: //爱好
					// HobbyActivity returns the whole selection. Names are joined with "、", so [A,
					// B, C] shows as "A、B、C", and an empty list leaves the text empty.
					hobbyList = (ArrayList<PersonDataEntity.HobbyEntity>)data.getSerializableExtra("HobbyList");
					String hobbys = "";
					
					for (PersonDataEntity.HobbyEntity hb : hobbyList) {
						String hobby = hb.getName();
						if (hobbys.equals("")) {
							hobbys = hobby;
						} else {
							hobbys = hobbys + "、" + hobby;
						}
					}
					
					tv_hobby.setText(hobbys);

					break;
				}
			}
		}
		
		 /** 
         * 取出Uri对应图片的文件路径
         * @param uri 
         * @return 
         */  
        public String uriToPath(Uri uri){  
            // Reads the "_data" column of the first row for the URI, which holds the file path.
            // Returns null when the query yields no cursor.
            String[] projection = { "_data" };
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if(cursor!=null){
            getContentResolver();
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
            }
            else{
            	 return null;
            }
        }  
		private void initView() {
			setTitleStr("会员资料");
			setRegist(this);
			// 初始化日历
			c = Calendar.getInstance();
			imageLoader = MyApp.initImageLoader(this);

			// 联网初始化
			mHttpClient = new HttpManager(this);
			mHttpClient.setOnQueueCompleteListener(onComplete);

			// dialog初始化
			loadDialog = new LoaddingDialog(this);
			sexDialog = new SelectSexDialog(this, this);

			et_name = (EditText) findViewById(R.id.et_name);
			et_card = (EditText) findViewById(R.id.et_card);
			et_add = (EditText) findViewById(R.id.et_add);
			tv_birthday = (TextView) findViewById(R.id.tv_birthday);
			tv_sex = (TextView) findViewById(R.id.tv_sex);
			tv_phone = (TextView) findViewById(R.id.tv_phone);
			tv_hobby = (TextView) findViewById(R.id.tv_hobby);
			img_level = (ImageView) findViewById(R.id.img_level);
			img_head = (ImageView) findViewById(R.id.img_head);

			
			//当键盘弹出时将输入框上移
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
				final View decorView = getWindow().getDecorView();
				decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);

						int screenHeight = decorView.getRootView().getHeight();
						int heightDifference = screenHeight - rect.bottom;

						LinearLayout.LayoutParams scrollParms = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
						// The view is relaid only when the margin changes, since each
						// requestLayout causes another global layout pass and an unconditional
						// call would repeat without end.
						if (scrollParms.bottomMargin != heightDifference) {
							scrollParms.setMargins(0, 0, 0, heightDifference);

							scrollView.requestLayout();
						}
					}
				});
			}
			
			// Runs last, after mHttpClient and loadDialog exist, because the request callbacks use
			// loadDialog.
			getData();
		}

		private void initListener() {
			tv_birthday.setOnClickListener(this);
			tv_sex.setOnClickListener(this);
			tv_hobby.setOnClickListener(this);
			findViewById(R.id.rl_head).setOnClickListener(this);
			findViewById(R.id.rl_level).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_regist:    //提交资料
				submit();
				break;
			case R.id.rl_head:
				MyUpLoadImgDialog upLoadImgDialog=new MyUpLoadImgDialog(this,cameraListener);
				upLoadImgDialog.setCanceledOnTouchOutside(true);
				upLoadImgDialog.show();
				break;
			case R.id.rl_level: //等级
				// The level page needs vipInfo's rank, so taps are ignored until the profile has
				// loaded.
				if (vipInfo == null) {
					break;
				}
				Intent vIntent = new Intent(this, VipIntroduceActivity.class);
				vIntent.putExtra("UserRank", vipInfo.getUserRank());
				vIntent.putExtra("UserId", personData.getId());
				startActivity(vIntent);
				break;
			case R.id.tv_sex: //性别
				sexDialog.show();
				break;
			case R.id.tv_birthday: //生日
				// dateDialog is built in setData, so tapping the birthday does nothing before the
				// profile arrives.
				if (dateDialog != null && !dateDialog.isShowing()) {
					dateDialog.show();
				}
				break;
			case R.id.tv_hobby: //爱好
				Intent intent = new Intent(this, HobbyActivity.class);
				// Passes the current selection to the picker; the result comes back in
				// onActivityResult under request code 100.
				intent.putExtra("HobbyList", hobbyList);
				startActivityForResult(intent, 100);
				break;
			
			case R.id.tv_type1:
				sex = 0;
				tv_sex.setText("男");
				sexDialog.dismiss();
				break;
			case R.id.tv_type2: 
				sex = 1;
				tv_sex.setText("女");
				sexDialog.dismiss();
				break;
			}
		}
		
		private void submit(){
			String realName = et_name.getText().toString().trim();
			String birthday = tv_birthday.getText().toString();
			String card = et_card.getText().toString().trim(); //身份证号码
			String address = et_add.getText().toString().trim(); //地址
			
			// Name and birthday text are required, while the ID card number and address may be
			// sent empty.
			if(TextUtils.isEmpty(realName)){
				MyApp.getInstance().ShowToast("请输入真实姓名！");
			}else if(TextUtils.isEmpty(birthday)){
				MyApp.getInstance().ShowToast("请选择您的生日！");
			}else{
				Map<String,String> mapPost = new HashMap<String, String>();
				mapPost.put("userId", personData.getId()+"");
				mapPost.put("realname", realName);
				mapPost.put("sex", sex+"");
				// The birthday is sent as epoch milliseconds taken from c, not parsed from
				// tv_birthday.
				mapPost.put("birthday", c.getTime().getTime()+"");
				mapPost.put("idno", card);
				mapPost.put("address", address);	
				mapPost.put("isInfoReplenished", vipInfo.isInfoReplenished() + "");
				
				// Hobby ids are joined with commas, so ids 3 and 7 become "3,7", and an empty list
				// sends "".
				String hobbyIds = "";
				for (PersonDataEntity.HobbyEntity h : hobbyList) {
					if (hobbyIds.equals("")) {
						hobbyIds = h.getId() + "";
					} else {
						hobbyIds = hobbyIds + "," + h.getId();
					}
				}
				
				mapPost.put("hobbyIds", hobbyIds);
			
				Log.i("Hobby", new Gson().toJson(mapPost));
				mHttpClient.startQueuePost("https://api.app.example/user/updateVipInfo", mapPost, UPDATE_VIPINFO);
			}
		}
		
		//获取会员资料
		private void getData() {

			// 请求参数
			String url = "https://api.app.example/user/getVipInfo?userId=" + personData.getId();
			mHttpClient.startQueue(url, GET_VIP_INFO);
		}
		
		private void setData() {			 
			 // The server's hobby list replaces any selection that has not been submitted yet.
			 hobbyList = vipInfo.getHobby();  //爱好
			 
			 et_name.setText(vipInfo.getRealname() != null ? vipInfo.getRealname() : ""); //真实姓名
			 et_name.setSelection(vipInfo.getRealname() != null ? vipInfo.getRealname().length() : 0); //光标放至最后一个字符后面
			 tv_phone.setText(vipInfo.getPhone()); //手机号
			 et_card.setText(vipInfo.getIdno() != null ? vipInfo.getIdno() : ""); //身份证
			 et_add.setText(vipInfo.getAddress() != null ? vipInfo.getAddress() : ""); //地址
			 tv_sex.setText( vipInfo.getSex() == 0 ? "男" : "女");  //性别
			 sex = vipInfo.getSex();
			 
			 imageLoader.displayImage(vipInfo.getHeadrealUrl(), img_head);
			 
			 String hobbys = "";
			 
			 for (PersonDataEntity.HobbyEntity hb : hobbyList) {
				 String hobby = hb.getName();
				 if (hobbys.equals("")) {
					 hobbys = hobby;
				 } else {
					 hobbys = hobbys + "、" + hobby;
				 }
			 }
			 
			 tv_hobby.setText(hobbys);
			 
			 SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

			 // A birthday of 0 means unset: the text stays empty and c keeps its current value, so
			 // the picker opens on that date.
			 if (vipInfo.getBirthday() != 0) {
				 String birthday = sf.format(new Date(vipInfo.getBirthday()));
				 tv_birthday.setText(birthday);
			 }
			 
			 // Only the setTime call depends on the check; y, m and d are read from c in either
			 // case.
			 if (vipInfo.getBirthday() != 0)
				 c.setTime(new Date(vipInfo.getBirthday()));
				int y = c.get(Calendar.YEAR);    //西元年
				int m = c.get(Calendar.MONTH);   //從0算，0代表1月
				int d = c.get(Calendar.DAY_OF_MONTH);
			 
			 dateDialog = new DatePickerDialog(this, new onDateSelect(), y, m, d);//构造函数的参数 ─ 各为 Context, 监听 Listener, 以及初始的年, 月, 日

			 // Ranks 0 to 4 map to the img_level1 to img_level5 images; any other rank leaves the
			 // badge unchanged.
			 switch (vipInfo.getUserRank())
		 		{
		 			case 0:
		 				img_level.setBackgroundResource(R.mipmap.img_level1);
		 				break;
		 			case 1:
		 				img_level.setBackgroundResource(R.mipmap.img_level2);
		 				break;
		 			case 2:
		 				img_level.setBackgroundResource(R.mipmap.img_level3);
		 				break;
		 			case 3:
		 				img_level.setBackgroundResource(R.mipmap.img_level4);
		 				break;
		 			case 4:
		 				img_level.setBackgroundResource(R.mipmap.img_level5);
		 				break;
		 			default:
		 				break;
		 		}
		}
		
		
		
		 /**
		  * cameraListener sets this before the camera starts, and the camera branch of
		  * onActivityResult reads it; an empty value skips the upload.
		  */
		 private String photoPath="";  //获取摄像头路径
		 private MyUpLoadImgDialog.onCameraListern cameraListener=new MyUpLoadImgDialog.onCameraListern() {
			    @Override
			    public void onCameraStart(String filePath) {
			        photoPath=filePath;
			    }
			};
			
			
			/**
			 * Uploads the head image off the main thread. It first sends 0 to show the loading
			 * dialog, then 1 with the parsed bean on success, 2 with the raw response when the
			 * server code is not 1, or 3 when no bean was parsed.
			 */
			private class setPicToViewThread extends Thread { 
				 String filePath;
				 public setPicToViewThread(String path){ 
					 
					 filePath=path;
				 }
				 
				 public void run() { 
					
					 handler.sendEmptyMessage(0);
					 Looper.prepare();
					  String result=null;
					  ResultBean resultBean = null;		
						  try {
						
							  result = InterFace.uploadImage(personData.getId()+"", filePath);
							  resultBean = JSONUtils.getResult(result);
							
						} catch (ClientProtocolException e) {
							// These codes are kept in result, but resultBean stays null on an
							// exception, so the handler receives message 3.
							result="1";
							e.printStackTrace();
						} catch (IOException e) {
							result="2";
							e.printStackTrace();
						}
						  if(resultBean!=null){
							  if(resultBean.result==1){
								  Message msg=new Message();
								  msg.what=1;
								  msg.obj=resultBean;
								  handler.sendMessage(msg);
							  }else{
								  Message msg=new Message();
								  msg.what=2;
								  msg.obj=result;
								  
								  handler.sendMessage(msg);
							  }
						  }else{
							  handler.sendEmptyMessage(3);
						  }
				 } 
			 }; 
			 
			 /**
			  * The handler is created while the activity is built, so handleMessage runs on that
			  * thread, where dialogs and getData may be touched.
			  */
			 private Handler handler = new Handler(){
					public void handleMessage(Message msg){
						switch(msg.what){
						case 0:
							if(!loadDialog.isShowing())loadDialog.show();
							break;
						case 1:
							loadDialog.dismiss();
							// Fetches the profile again so the new head image URL is displayed;
							// the loading dialog is not shown this time because vipInfo is already
							// set.
							getData();  //获取会员资料
							break;
						case 2:
							loadDialog.dismiss();
							
							break;
						case 3: 
							loadDialog.dismiss();
							break;
						}
					}
				}; 
		
		private class onDateSelect implements DatePickerDialog.OnDateSetListener {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The chosen date is written into c, the same calendar submit reads, so the shown
				// text and the sent value stay in step.
				c.set(year, monthOfYear, dayOfMonth);
				tv_birthday.setText(DateFormat.format("yyyy-MM-dd", c));
			}
			
		}
	
}
