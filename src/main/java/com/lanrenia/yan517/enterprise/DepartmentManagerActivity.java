/*
 * Lists the enterprise's departments and lets the user add one, edit one, or change a department's
 * limit amount. The list is fetched with tag 0 on every onResume, so changes made in
 * AddDepartmentActivity show up on return. A limit change goes through ModifyDialog: modifyClick
 * records the row in selectPosition, and the dialog calls updateAmount. The update request then
 * uses that row's id with tag 1, and its success triggers a fresh tag 0 list fetch.
 * departmentLists is shared by the click handlers and must already hold the loaded rows.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.DepartmentAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.dialog.ModifyDialog;
import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class DepartmentManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DepartmentAdapter.ModifyClick, ModifyDialog.UpdateAmountListener {

    private ListView lv_manager;
    private LinearLayout ll_nodata;

    private EnterptiseDataEntity enterptiseDataEntity;
    private HttpManager mHttpClient;
    private LoaddingDialog loadDialog;
    private DepartmentAdapter departmentAdapter;
    /**
     * Replaced on each successful tag 0 reply and may be null or empty. The item-click and update
     * handlers index into it directly.
     */
    private ArrayList<DepartmentEntity> departmentLists;
    private ModifyDialog modifyDialog;
    /**
     * Row whose limit is being changed. Set in modifyClick and read later by updateDeAmount when
     * the dialog confirms.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_department_manager);
        getEnterpriseData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDepartmentList();
    }

    /**
     * 获取企业信息
     */
    private void getEnterpriseData() {
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
    }

    private void initView() {
        setTitleStr("部门管理");
        // Registers this activity as the click listener for the title-bar button handled as
        // img_collect in onClick.
        setShareToAdd(this);
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        modifyDialog = new ModifyDialog(this, this);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        lv_manager = (ListView) findViewById(R.id.lv_manager);
        departmentAdapter = new DepartmentAdapter(this, this);
        lv_manager.setAdapter(departmentAdapter);
    }

    private void initListener() {
        lv_manager.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_collect:
                Intent in = new Intent(this, AddDepartmentActivity.class);
                // OpenType 0 opens AddDepartmentActivity for a new department. 1 (in onItemClick)
                // opens it for the passed DepartmentEntity.
                in.putExtra("OpenType", 0);
                startActivity(in);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(this, AddDepartmentActivity.class);
        // The position is used directly as the list index because this ListView has no header
        // rows.
        in.putExtra("DepartmentEntity", departmentLists.get(position));
        in.putExtra("OpenType", 1);
        startActivity(in);
    }

    @Override
    public void modifyClick(int position) {
        selectPosition = position;
        if (!modifyDialog.isShowing()) {
            modifyDialog.show();
        }
    }

    @Override
    public void updateAmount(String amount) {
        updateDeAmount(amount);
    }


    private void getDepartmentList() {
        mHttpClient.startQueue("http://api.shop.example/enterpriseuser/queryDepartment?epId=" + enterptiseDataEntity.getEnterprise().getId(), 0);
    }

    private void updateDeAmount(String amount) {
        // The id comes from the row chosen in modifyClick, so this must follow that call.
        mHttpClient.startQueue("http://api.shop.example/enterpriseuser/updateDeAmount?deId=" + departmentLists.get(selectPosition).getId() + "&limitAmount=" + amount, 1);
    }

    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean resultBean, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            if (resultBean != null) {
                if (resultBean.result == 1) {
                    switch (tag) {
                        case 0:
                            departmentLists = JSONUtils.getListByJson(resultBean.data, DepartmentEntity.class);
                            // The adapter gets the parsed list in both branches, even a null or
                            // empty one. Only the no-data view's visibility differs.
                            if (departmentLists != null && departmentLists.size() != 0) {
                                departmentAdapter.setData(departmentLists);
                                ll_nodata.setVisibility(View.GONE);
                            } else {
                                departmentAdapter.setData(departmentLists);
                                ll_nodata.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            // After a successful limit update, the whole list is fetched again so
                            // that the new amount is shown.
                            getDepartmentList();
                            break;
                    }
                } else {
                    MyApp.getInstance().ShowToast(resultBean.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleyError, int tag) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // Only failures with no HTTP response show a toast. Others just close the loading
            // dialog.
            if (volleyError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };


}
