/*
 * Collects a new administrator's name, phone, department and position, and posts them to the
 * server together with the current enterprise user's id and department id. onCreate loads the
 * stored enterprise record before building the views. Tapping next runs submit, which checks the
 * fields in order and posts with tag 0, and the callback closes the screen when the server reports
 * success.
 */
package com.lanrenia.yan517.enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加管理员
 */
public class AddAdminActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_name,et_phone,et_department,et_position;
    private CheckBox checkBox;
    /**
     * Parsed from the stored "enterprise" JSON; submit reads the user id and department id from
     * it.
     */
    private EnterptiseDataEntity enterptiseDataEntity;
    private LoaddingDialog loadDialog;
    private HttpManager mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_add_admin);
        getEnterpriseData();
        initView();
    }

    /**
     * Reads the "enterprise" record with a null default, so that record must already be stored
     * before this screen opens and submit dereferences it.
     */
    private void getEnterpriseData(){
        String EnterpriseData = MyApp.getInstance().get("enterprise",null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
    }

    private void initView(){
        setTitleStr("添加管理员");
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        et_name = (EditText)findViewById(R.id.et_name);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_department = (EditText)findViewById(R.id.et_department);
        et_position = (EditText)findViewById(R.id.et_position);
        checkBox = (CheckBox)findViewById(R.id.check);

        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                submit();
                break;
        }
    }

    /**
     * Fields are checked in order name, phone, department, position, and the first empty one shows
     * its own toast and stops; for example, a filled name with an empty phone shows only the phone
     * prompt and sends nothing.
     */
    private void submit(){
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String department = et_department.getText().toString();
        String position = et_position.getText().toString();
        if(TextUtils.isEmpty(name)){
            MyApp.getInstance().ShowToast("请输入管理员姓名");
        }else if(TextUtils.isEmpty(phone)){
            MyApp.getInstance().ShowToast("请输入管理员手机号");
        }else if(TextUtils.isEmpty(department)){
            MyApp.getInstance().ShowToast("请输入管理员的部门");
        }else if(TextUtils.isEmpty(position)){
            MyApp.getInstance().ShowToast("请输入管理员的职务");
        }else{
            Map<String, String> mapPost = new HashMap<String, String>();
            // The ids come from the signed-in enterprise user, not from the form.
            mapPost.put("userId ", "" + enterptiseDataEntity.getEnterpriseUser().getUser().getId());
            mapPost.put("deId ", "" + enterptiseDataEntity.getEnterpriseUser().getDepartment().getId());
            // The department text is sent under "name", while the person's name goes under the
            // userName key.
            mapPost.put("name", department);
            mapPost.put("userName ", name);
            mapPost.put("phone", phone);
            mapPost.put("position", position );
            // The checkbox becomes "1" when checked and "0" otherwise.
            if (checkBox.isChecked()){
                mapPost.put("isAdmin","1");
            } else {
                mapPost.put("isAdmin","0");
            }
            mHttpClient.startQueuePost("http://api.restaurant.example/enterpriseuser/AddOtherEnterpriseUser", mapPost, 0);
        }
    }

    /**
     * Only one request is ever issued here, so the tag is not examined.
     */
    HttpManager.OnQueueComplete  onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
            if (!loadDialog.isShowing()){
                loadDialog.show();
            }
        }

        @Override
        public void onCompleteSu(ResultBean result, int tag) {
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            if (result != null) {
                // On result 1 the activity finishes and still shows the server's message; any
                // other result keeps the form open with that message.
                if (result.result == 1) {
                    finish();
                    MyApp.getInstance().ShowToast(result.message);
                } else {
                    MyApp.getInstance().ShowToast(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            if (loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            // Only failures that carry no network response show a toast; the others just close the
            // loading dialog.
            if (volleryError.networkResponse == null) {
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

}
