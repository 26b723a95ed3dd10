/*
 * Lets the user build a dish order for one restaurant: a sectioned menu list with a category index
 * beside it, plus a cart panel whose entries, count badge and total price are kept in step.
 * onCreate reads the order map and quota from the Intent, restores any saved cart from DbManager,
 * then requests the category list. When that arrives, restored cart entries are swapped for the
 * matching menu objects, so both lists hold the same entities and one setProductNum shows in both.
 * Every add or cut callback changes an entity's count, the cart list and buyNum, then recalculates
 * the total with getPriceAll.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.CuisineAdapter;
import com.lanrenia.adapter.MenuListAdapter;
import com.lanrenia.adapter.ShopCarAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.db.DbManager;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.BadgeView;
import com.lanrenia.widget.PinnedHeaderListView;
import com.lanrenia.yan517.detail.OrderDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MenuListActivity extends BaseActivity implements  AdapterView.OnItemClickListener,
View.OnClickListener, AbsListView.OnScrollListener, MenuListAdapter.OnClick, CompoundButton.OnCheckedChangeListener, ShopCarAdapter.OnShopCarListener{

	private PinnedHeaderListView lv_menu;
	private ListView lv_cuisine, lv_shopcar;
	
	private InfoDialog infoDialog;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	private QuotaApplyEntity quotaApplyEntity;//用户得额度
	/**
	 * Order parameters passed in under "OrderMap"; restaurantId is read from it to restore the
	 * cart, and caidanIds is added to it before it is forwarded.
	 */
	private Map<String,String> mapPost;
	private CheckBox ck_shopcar;
	private ViewGroup anim_mask_layout;//动画层
	private BadgeView buyNumView;//显示加入购物车的数量
	private ImageView buyImg;//移动动画的数据(就是现在屏幕上显示的假数据)
	private TextView tv_delete,tv_allPrice,tv_sure,tv_available;
	private LinearLayout ll_shopcar;
	private View transView;
	/**
	 * Total units in the cart across all dishes, shown on the badge; a menu add raises it only
	 * when the fly animation ends, while every other change applies it at once.
	 */
	private int buyNum = 0;
	/**
	 * Server categories with their dishes, indexed by section and position in the MenuListAdapter
	 * callbacks; empty until the request succeeds.
	 */
	private ArrayList<CuisineCategoryEntity> CuisineCategorys=new ArrayList<CuisineCategoryEntity>();
	/**
	 * Cart contents, one entry per dish with a count above zero; once the menu loads these are the
	 * same objects as in CuisineCategorys.
	 */
	private ArrayList<CuisineCategoryEntity.CuisinesEntity> CuisineList = new ArrayList<CuisineCategoryEntity.CuisinesEntity>();
	private MenuListAdapter sectionedAdapter;
	private CuisineAdapter cuisineAdapter;
	private ShopCarAdapter shopCarAdapter;
	/**
	 * Set from the quota only when centerType is not 0; left at 0 otherwise, which turns off the
	 * red over-quota color in getPriceAll.
	 */
	private double personAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_menu_list);
		
		getEnterpriseData();
		// Must be read before initView, which looks up the saved cart by this map's restaurantId.
		mapPost = (Map<String, String>) getIntent().getSerializableExtra("OrderMap");
		
		initView();
		initListener();
	}
	private void getEnterpriseData() {
		quotaApplyEntity=(QuotaApplyEntity) getIntent().getSerializableExtra("QuotaApplyEntity");
	}

	private void initView() {
		setTitleStr("自主点菜");
		setShareGone();
		
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		
		lv_menu =(PinnedHeaderListView) findViewById(R.id.lv_menu);
		sectionedAdapter=new MenuListAdapter(this, this);
		lv_menu.setAdapter(sectionedAdapter);
		
		lv_cuisine = (ListView) findViewById(R.id.lv_cuisine);
		cuisineAdapter=new CuisineAdapter(this);
		lv_cuisine.setAdapter(cuisineAdapter);
		
		lv_shopcar = (ListView) findViewById(R.id.lv_shopcar);
		shopCarAdapter = new ShopCarAdapter(this,this);
		lv_shopcar.setAdapter(shopCarAdapter);
		transView = findViewById(R.id.trans_view);
		
		ll_shopcar =(LinearLayout) findViewById(R.id.ll_shopcar);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setVisibility(View.GONE);
		ck_shopcar =(CheckBox) findViewById(R.id.ck_shopcar);
		buyNumView = new BadgeView(this,ck_shopcar);
		buyNumView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundResource(R.drawable.shape_badge_bg);
		buyNumView.setTextSize(12);
		
		// A null or empty result leaves the cart panel, badge and confirm button hidden.
		CuisineList = DbManager.getShopProductList(mapPost.get("restaurantId"));
		if(CuisineList!=null&&CuisineList.size()!=0){
			shopCarAdapter.setData(CuisineList);
			// 恢复的购物车计入数量，并显示角标、总价和确定按钮
			for (CuisineCategoryEntity.CuisinesEntity item : CuisineList) {
				// Badge shows the sum of counts, e.g. saved dishes with counts 2 and 3 give 5.
				buyNum += item.getProductNum();
			}
			buyNumView.setText(buyNum+"");
			buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			buyNumView.show();
			tv_sure.setVisibility(View.VISIBLE);
			tv_allPrice.setVisibility(View.VISIBLE);
			getPriceAll();
		}
		
		tv_available = (TextView) findViewById(R.id.tv_available);
		// With centerType 0 the quota line is hidden; otherwise a QuotaApplyEntity must have come
		// with the Intent, since its amount is read here.
		if(MyApp.getInstance().getInt("centerType",0)==0){
			tv_available.setVisibility(View.GONE);
		}else{
			personAmount = quotaApplyEntity.getUseAmount();
			tv_available.setText("可用额度："+MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(personAmount)));
		}
		
		// Requested last so the restored cart is already in CuisineList when the response merges
		// it with the menu.
		getMenuList();
	}

	private void initListener() {
		lv_menu.setOnItemClickListener(this);
		lv_menu.setOnScrollListener(this);
		lv_cuisine.setOnItemClickListener(this);
		tv_sure.setOnClickListener(this);
		transView.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		ck_shopcar.setOnCheckedChangeListener(this);
	}
	
	private void getMenuList(){
		// Tag 0 comes back in onComplete; the restaurant id here comes from MyApp, not from
		// mapPost.
		mHttpClient.startQueue("http://api.diningapp.example/cuisine/findCuisineCategory?restaurantId="
				+ MyApp.getInstance().getRestaurantId(),0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_cuisine:
			// Each section of the pinned list takes one header row plus its items, so category n
			// starts at the sum of (count + 1) over earlier sections, e.g. sections of 3 and 4
			// items put category 2 at row 4 + 5 = 9.
			int rightSection = 0;
			for (int i = 0; i < position; i++) {
				rightSection += sectionedAdapter.getCountForSection(i)+1;
			}
			lv_menu.setSelection(rightSection);
			cuisineAdapter.setCheckPosition(position);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Keeps the index highlight on the section of the first visible menu row whenever
		// scrolling starts or stops.
		cuisineAdapter.setCheckPosition(sectionedAdapter.getSectionForPosition(lv_menu.getFirstVisiblePosition()));
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure://跳转到订单确定页面
			// Builds comma-separated "id=count" pairs, e.g. "12=2,15=1"; with an empty cart it
			// stays null.
			String caidanIds = null;
			for (CuisineCategoryEntity.CuisinesEntity itemEntity : CuisineList) {
				String id = itemEntity.getId();
				int num = itemEntity.getProductNum();
				if(caidanIds==null){
					caidanIds=id+"="+num;
				}else{
					caidanIds+=","+id+"="+num;
				}
			}
			mapPost.put("caidanIds", caidanIds);
			MyApp.getLog().i(mapPost.toString());
			Intent intent =new Intent(this,OrderDetailActivity.class);
			intent.putExtra("OrderMap", (Serializable)mapPost);
			intent.putExtra("QuotaApplyEntity", quotaApplyEntity);
			intent.putExtra("CuisineList",(Serializable)CuisineList);
			startActivity(intent);
			break;
		case R.id.trans_view:
			ck_shopcar.setChecked(false);
			break;
		case R.id.tv_delete:
			// 每次删除第一项，直到购物车清空
			for(int i=0;i<CuisineList.size();){
				CuisineList.get(i).setProductNum(0);
				CuisineList.remove(i);
				shopCarAdapter.notifyDataSetChanged();
				sectionedAdapter.notifyDataSetChanged();
			}
			buyNum=0;
			buyNumView.setText(buyNum+"");
			if(buyNum==0){
				tv_sure.setVisibility(View.GONE);
				buyNumView.hide();
				transView.setVisibility(View.GONE);
				ll_shopcar.setVisibility(View.GONE);
				tv_allPrice.setVisibility(View.GONE);
			}
			getPriceAll();
			break;
		case R.id.tv_cancel://对取消键进行监听(取消弹出框)
			infoDialog.dismiss();
			break;
		case R.id.tv_ok://对确定按键进行监听(状态为1时按键为确定)
			finish();
			infoDialog.dismiss();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The panel opens only when the cart holds units; unchecking, or tapping transView which
		// unchecks, closes it.
		if(isChecked){
			if(buyNum>0){
				transView.setVisibility(View.VISIBLE);
				ll_shopcar.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(this, "购物车是空的", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			transView.setVisibility(View.GONE);
			ll_shopcar.setVisibility(View.GONE);
		}
	}

	@Override
	public void AddClick(int section,int position,int[] start_location) {
		buyImg = new ImageView(this);// buyImg是动画里飞舞的点
		buyImg.setImageResource(R.mipmap.addshopcart_sign);
		setAnim(buyImg, start_location);// 开始执行动画
		
		int num = CuisineCategorys.get(section).getCuisines().get(position).getProductNum();
		num++;
		CuisineCategorys.get(section).getCuisines().get(position).setProductNum(num);
		sectionedAdapter.notifyDataSetChanged();
		
		String id = CuisineCategorys.get(section).getCuisines().get(position).getId();
		// A count of 1 means the dish just entered the cart, so the menu entity itself is
		// appended; higher counts only update the cart entry with the same id.
		if(num==1){
			CuisineList.add(CuisineCategorys.get(section).getCuisines().get(position));
			shopCarAdapter.setData(CuisineList);
		}else{
			for (CuisineCategoryEntity.CuisinesEntity item : CuisineList) {
				if(item.getId().equals(id)){
					item.setProductNum(num);
				}
			}
			shopCarAdapter.notifyDataSetChanged();
		}
		tv_allPrice.setVisibility(View.VISIBLE);
		getPriceAll();
	}
	@Override
	public void CutClick(int section, int position) {
		int num = CuisineCategorys.get(section).getCuisines().get(position).getProductNum();
		num--;
		CuisineCategorys.get(section).getCuisines().get(position).setProductNum(num);
		sectionedAdapter.notifyDataSetChanged();
		
		String id = CuisineCategorys.get(section).getCuisines().get(position).getId();
		// At zero the first cart entry with this id is removed; otherwise its count is updated.
		if(num==0){
			for(int i=0;i<CuisineList.size();i++){
				if(CuisineList.get(i).getId().equals(id)){
					CuisineList.remove(i);
					break;
				}
			}
		}else{
			for (CuisineCategoryEntity.CuisinesEntity item : CuisineList) {
				if(item.getId().equals(id)){
					item.setProductNum(num);
				}
			}
		}
		shopCarAdapter.notifyDataSetChanged();
		
		// Unlike AddClick, the badge drops immediately with no animation.
		buyNum--;
		buyNumView.setText(buyNum+"");
		if(buyNum==0){
			tv_sure.setVisibility(View.GONE);
			buyNumView.hide();
			tv_allPrice.setVisibility(View.GONE);
		}
		getPriceAll();
	}
	
	@Override
	public void ShopCarAddClick(int position) {
		// position is the index in CuisineList as shown by ShopCarAdapter.
		CuisineCategoryEntity.CuisinesEntity item = CuisineList.get(position);
		int itemNum = item.getProductNum();
		itemNum++;
		item.setProductNum(itemNum);
		shopCarAdapter.notifyDataSetChanged();
		sectionedAdapter.notifyDataSetChanged();
		
		buyNum++;
		buyNumView.setText(buyNum+"");
		tv_allPrice.setVisibility(View.VISIBLE);
		getPriceAll();
	}
	@Override
	public void ShopCarCutClick(int position) {
		CuisineCategoryEntity.CuisinesEntity item = CuisineList.get(position);
		int itemNum = item.getProductNum();
		itemNum--;
		// At zero the entry leaves the cart, and the count of 0 set below still reaches the shared
		// menu entity.
		if(itemNum==0){
			CuisineList.remove(position);
		}
		item.setProductNum(itemNum);
		shopCarAdapter.notifyDataSetChanged();
		sectionedAdapter.notifyDataSetChanged();
		
		buyNum--;
		buyNumView.setText(buyNum+"");
		if(buyNum==0){
			tv_sure.setVisibility(View.GONE);
			buyNumView.hide();
			transView.setVisibility(View.GONE);
			ll_shopcar.setVisibility(View.GONE);
			tv_allPrice.setVisibility(View.GONE);
		}
		getPriceAll();
	}
	/**
	 * Last computed cart total.
	 */
	double priceAll=0d;
	/**
	 * Sums count × unit price over the cart, e.g. 2 × 12.5 + 1 × 8 = 33.0; shown red when it
	 * reaches or passes a non-zero quota, white otherwise.
	 */
	private void getPriceAll() {
		priceAll = 0d;
		for (CuisineCategoryEntity.CuisinesEntity itemEntity : CuisineList) {
			int num = itemEntity.getProductNum();
			double price = itemEntity.getPrice();
			priceAll+=num*price;
		}
		tv_allPrice.setText("￥"+MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(priceAll)));
		if(priceAll>=personAmount&&personAmount!=0){
			tv_allPrice.setTextColor(getResources().getColor(R.color.color_red));
		}else{
			tv_allPrice.setTextColor(getResources().getColor(R.color.white_background));
		}
	}
	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// The window's decor view, so each call stacks a new full-screen transparent layer above
		// all content.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将要执行动画的view 添加到动画层
	 * @param vg
	 *            动画层
	 * @param view
	 *            要移动的View
	 * @param location
	 *            动画开始的地方
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The start point becomes the view's margins inside the full-screen layer, placing it
		// where the tap was before it moves.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 开始执行动画
	 * @param v
	 *            执行动画的view
	 * @param start_location
	 *            动画起始
	 */
	private void setAnim(final View v, int[] start_location) {
		// A fresh layer is created for every flight.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储动画结束位置的X，Y坐标
		ck_shopcar.getLocationInWindow(end_location);// ck_shopcar是那个购物车
		
		// 计算位移
		int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		// Linear horizontal motion with accelerating vertical motion traces a falling curve.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator; the duration set below applies to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// Counted as the dot reaches the cart, then the badge is moved to the top right
				// and shown.
				buyNum++;
				buyNumView.setText(buyNum+"");
				buyNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				buyNumView.show();
				
				if(buyNum!=0){
					tv_sure.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	/**
	 * Handles the tag-0 category request; the loading dialog covers the request.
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
				if (result.result==1) {
					CuisineCategorys = JSONUtils.getListByJson(result.data,
							CuisineCategoryEntity.class);
					// 恢复的购物车条目换成同id的菜单条目（带上数量），两边是同一对象
					for (int i = 0; CuisineCategorys != null && i < CuisineList.size(); i++) {
						for (CuisineCategoryEntity category : CuisineCategorys) {
							if (category.getCuisines() == null) {
								continue;
							}
							for (CuisineCategoryEntity.CuisinesEntity dish : category.getCuisines()) {
								if (CuisineList.get(i).getId().equals(dish.getId())) {
									dish.setProductNum(CuisineList.get(i).getProductNum());
									CuisineList.set(i, dish);
								}
							}
						}
					}
					// Cart and total are refreshed before the menu and index get their data.
					shopCarAdapter.notifyDataSetChanged();
					getPriceAll();
					sectionedAdapter.setData(CuisineCategorys);
					cuisineAdapter.setData(CuisineCategorys);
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
			// Only failures without a network response show a toast.
			if(volleryError.networkResponse==null){
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	
}
