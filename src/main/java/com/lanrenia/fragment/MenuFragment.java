/*
 * Shows the logged-in user's favourite dishes, grouped by restaurant, loaded from the server
 * through HttpManager. All requests share one OnQueueComplete callback and are told apart by task
 * id: 0 queries the list and 1 removes a favourite. When task 1 succeeds, the list is fetched
 * again. onCreate() sets up the client, the callback, the login data and the dialog before
 * onCreateView() measures the screen and sends the first request. Taps on rows reach the fragment
 * through LookMerchantListener.
 */
package com.lanrenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.CuisineCollectAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CollectCuisineEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.ImagePager3Activity;
import com.lanrenia.yan517.R;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import java.util.ArrayList;

public class MenuFragment extends Fragment {
	private Context context;
	private ListView lv_content;
	private LinearLayout ll_nodata;
	private ArrayList<CollectCuisineEntity> cuisineList;
	private CuisineCollectAdapter listAdapter;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	PersonDataEntity personData;
	int width;
	int padding;
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		// Shows the loading dialog once per request, and only if it isn't already showing.
		public void onQueueStart(int task) {
			if (!loadDialog.isShowing())
				loadDialog.show();
		}

		public void onCompleteSu(ResultBean result, int task) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
			if (result != null) {
				// A result of 1 means success; any other value shows the server's message as a
				// toast.
				if (result.result == 1) {
					switch (task) {
					case 0:
						cuisineList = JSONUtils
								.getListByJson(result.data,
										CollectCuisineEntity.class);
						if (cuisineList == null || cuisineList.size() == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							lv_content.setVisibility(View.GONE);
						} else {

							// Each thumbnail is a third of the screen width minus six paddings.
							// For example, width 1080 with a 30 px padding gives (1080 - 180) / 3
							// = 300 px.
							listAdapter = new CuisineCollectAdapter(context,
									cuisineList, (width - padding * 6)
											/ 3,
									new LookMerchantListener());
							lv_content.setAdapter(listAdapter);
							ll_nodata.setVisibility(View.GONE);
							lv_content.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						// After a dish is removed, the whole list is requested again instead of
						// editing cuisineList in place, so the rows match the server.
						getCollectList();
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

		public void onCompleteFail(VolleyError volleryError, int task) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
			// A toast is shown only when no HTTP response arrived at all; a failure that carries a
			// response just closes the dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	public static MenuFragment newInstance() {
		return new MenuFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		mHttpClient = new HttpManager(context);
		// The listener is set here, before onCreateView sends the first request, so that request's
		// callbacks reach onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		String data = MyApp.getInstance().getLogin();
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data,
					PersonDataEntity.class);
		}
		loadDialog = new LoaddingDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_menu, container, false);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// width and padding must be set before getCollectList(), because the success callback uses
		// them to size the adapter's images.
		width = wm.getDefaultDisplay().getWidth();
		padding = (int) getResources().getDimension(R.dimen.padding_10);
		getCollectList();
		return view;
	}

	private void getCollectList() {
		// Task id 0 sends the success callback to the case that rebuilds the list. type=0 selects
		// dish favourites here, where MerchantsFragment sends type=1.
		mHttpClient
				.startQueue("http://api.foodhub.example/favorite/"
						+ "queryFavorite?user_id=" + personData.getId()
						+ "&type=0", 0);
	}

	/**
	 * Sends state 0 with an empty restaurant_id under task id 1, so a success reloads the list
	 * instead of redrawing it.
	 */
	private void Collect(int cuisine_id) {
		mHttpClient
				.startQueue("http://api.foodhub.example/favorite/"
						+ "add_favorite?user_id=" + personData.getId()
						+ "&cuisine_id=" + cuisine_id
						+ "&restaurant_id=&state=" + 0, 1);
	}

	private class LookMerchantListener implements
			CuisineCollectAdapter.CheckMerchantListener {
		@Override
		public void LookMerchant(int position) {
			// The restaurant id is sent as a String extra under "RestaurantId", the same key
			// MerchantsFragment uses.
			Intent detail_Intent = new Intent(context,
					ProductDetailActivity.class);
			detail_Intent.putExtra("RestaurantId",
					"" + cuisineList.get(position).getRestaurant_id());
			startActivity(detail_Intent);
		}

		@Override
		public void UnFavorite(int position, int childPosition) {
			// position picks the restaurant group and childPosition the dish within it; that
			// dish's id is the one removed.
			Collect(cuisineList.get(position).getCuisine()
					.get(childPosition).getId());
		}

		@Override
		public void LookPhoto(int position, int childPosition) {

			Intent image_Intent = new Intent(context,
					ImagePager3Activity.class);
			// Passes the group's whole dish list along with the tapped index, so the pager opens
			// on that photo.
			image_Intent.putExtra("image_urls", cuisineList.get(position)
					.getCuisine());
			image_Intent.putExtra("image_index", childPosition);
			startActivity(image_Intent);
		}
	}
}
