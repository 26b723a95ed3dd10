/*
 * Shows the logged-in user's favourite restaurants, loaded from the server through HttpManager
 * with type=1. onCreateView() builds the client, reads the login data, creates the dialog and
 * finds the views, then sends the only request, which uses task 0. The shared callback fills
 * MerchantList and the adapter, or shows the no-data layout. Tapping a row opens the detail screen
 * for that restaurant.
 */
package com.lanrenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.MerchantsCollectAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CollectMerchantEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.R;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import java.util.ArrayList;

public class MerchantsFragment extends Fragment implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView lv_content;
	private LinearLayout ll_nodata;
	private MerchantsCollectAdapter listAdapter;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	PersonDataEntity personData;
	private ArrayList<CollectMerchantEntity> MerchantList;
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		public void onQueueStart(int task) {
			// Shows the dialog when a request starts, unless it is already showing.
			if (!loadDialog.isShowing())
				loadDialog.show();
		}

		public void onCompleteSu(ResultBean result, int task) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
			if (result != null) {
				// The task id isn't checked, since this fragment only ever sends task 0.
				if (result.result == 1) {

					MerchantList = JSONUtils
							.getListByJson(result.data,
									CollectMerchantEntity.class);
					// A null or empty parse result hides the ListView and shows ll_nodata.
					if (MerchantList == null || MerchantList.size() == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						lv_content.setVisibility(View.GONE);
					} else {
						listAdapter = new MerchantsCollectAdapter(context,
								MerchantList);
						lv_content.setAdapter(listAdapter);
						ll_nodata.setVisibility(View.GONE);
						lv_content.setVisibility(View.VISIBLE);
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
			// Only a failure with no HTTP response at all gives a network toast; other failures
			// just close the dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	public static MerchantsFragment newInstance() {
		return new MerchantsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_merchants, container, false);
		// Unlike MenuFragment, the client, login data and dialog are set up here, so each new view
		// rebuilds them before getCollectList() uses them.
		mHttpClient = new HttpManager(context);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		String data = MyApp.getInstance().getLogin();
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data,
					PersonDataEntity.class);
		}
		loadDialog = new LoaddingDialog(getActivity());
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		// Row positions index MerchantList directly, because the adapter is built from that same
		// list.
		lv_content.setOnItemClickListener(this);
		getCollectList();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detail_Intent = new Intent(context, ProductDetailActivity.class);
		// The restaurant id is turned into a String, because the detail screen reads
		// "RestaurantId" as text.
		detail_Intent.putExtra("RestaurantId",
				"" + MerchantList.get(position).getRestaurantId());
		startActivity(detail_Intent);
	}

	private void getCollectList() {
		mHttpClient
				.startQueue("http://api.foodhub.example/favorite/"
						+ "queryFavorite?user_id=" + personData.getId()
						+ "&type=1", 0);
	}
}
