/*
 * Shows a grid of dish photos that can be favourited or unfavourited in place. newInstance() packs
 * the list, the user, the screen width and a type into the arguments, and onCreate() reads them
 * back and builds the HTTP client and loading dialog. When a heart is tapped, OnCollectListener
 * records the item's position in CheckPosition and calls Collect(). When the request succeeds,
 * onComplete flips that item's isFcuisine flag and redraws the grid. CheckPosition is the only
 * link between a request and its response.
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
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.PhotoListAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.PhotoEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.yan517.ImagePagerActivity;
import com.lanrenia.yan517.LoginActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class PhotoFragment extends Fragment {
    private ArrayList<PhotoEntity> list;
    private PhotoListAdapter listAdapter;
    private GridView gridView;
    private Context context;
    private int screenW;
    private int type;
    private InfoDialog infoDialog;
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;
    private PersonDataEntity personData;
    /**
     * Set on every favourite tap and read both when the request is built and when its success is
     * handled.
     */
    private int CheckPosition;
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
        public void onQueueStart(int task) {
            if (!loadDialog.isShowing())
                loadDialog.show();
        }

        // Only task 0 is ever sent here, so the task id is ignored.
        public void onCompleteSu(ResultBean result, int task) {
            if (loadDialog.isShowing())
                loadDialog.dismiss();
            if (result != null) {
                if (result.result == 1) {
                	// Flips the flag locally instead of reloading. For example, an item at
                	// position 3 with isFcuisine true becomes false and shows the removal toast.
                	if(list.get(CheckPosition).isFcuisine()){
                		list.get(CheckPosition).setFcuisine(false);
                		MyApp.getInstance().ShowToast("取消收藏成功");
                	}else{
                		list.get(CheckPosition).setFcuisine(true);
                		MyApp.getInstance().ShowToast("收藏成功");
                	}
                	// notifyDataSetChanged redraws the grid so the heart icon follows the new
                	// flag.
                	listAdapter.notifyDataSetChanged();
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
            // Only a failure with no HTTP response at all gives a network toast.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    /**
     * personData goes in as a Serializable; a null user means that taps on favourites open the
     * login screen.
     */
    public static PhotoFragment newInstance(ArrayList<PhotoEntity> list, PersonDataEntity personData, int screenW, int type) {

        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        bundle.putSerializable("PersonDataEntity", personData);
        bundle.putInt("screenW", screenW);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        list = (ArrayList<PhotoEntity>) getArguments().getSerializable("list");
        personData = (PersonDataEntity) getArguments().getSerializable("PersonDataEntity");
        screenW = getArguments().getInt("screenW");
        type = getArguments().getInt("type");
        // The client and dialog are made here, before any tap can reach Collect() or the
        // callbacks.
        mHttpClient = new HttpManager(getActivity());
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_content);
        // The adapter gets screenW and type together with the favourite-tap listener.
        listAdapter = new PhotoListAdapter(context, list, screenW, type, new OnCollectListener());
        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent image_Intent = new Intent(getActivity(), ImagePagerActivity.class);
                // The whole photo list and the tapped index are passed, so the pager opens on the
                // tapped photo.
                image_Intent.putExtra("image_urls", list);
                image_Intent.putExtra("image_index", position);
                startActivity(image_Intent);
            }
        });

        return view;
    }

    private class OnCollectListener implements PhotoListAdapter.CollectClick {
        @Override
        public void collectClick(int position) {
            CheckPosition = position;
            // With no user, the tap opens LoginActivity and sends no request.
            if (personData == null || personData.equals("")) {
                Intent Login_Intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(Login_Intent);
            } else {
            	// A favourited item sends state 0 to remove it; any other item sends state 1 to
            	// add it.
            	if(list.get(position).isFcuisine()){
            		Collect(0);
            	}else{
            		Collect(1);
            	}
            }
        }
    }

    /**
     * The dish id comes from list.get(CheckPosition), so CheckPosition must already point at the
     * tapped item; restaurant_id is left empty.
     */
    private void Collect(int state) {
        mHttpClient.startQueue(
                "http://api.foodhub.example/favorite/" + "add_favorite?user_id="
                        + personData.getId() + "&cuisine_id="
                        + list.get(CheckPosition).getCuisineId()
                        + "&restaurant_id=&state=" + state, 0);
    }
}
