/*
 * Screen for creating, viewing, editing and deleting a department, with its behaviour set by the
 * integer OpenType from the launching intent: 0 creates, 1 shows a read-only view that can delete,
 * and 2 edits. onCreate loads the stored enterprise JSON, reads the intent extras and then sets up
 * views for the chosen mode in initView. onResume fetches the details again in view mode. Every
 * request goes through one HttpManager, whose shared callback tells requests apart by tag: 0 add,
 * 1 detail query, 2 delete, 3 update. Success on 0, 2 or 3 shows a toast and closes the screen a
 * second later, while success on 1 fills the fields. A rejected request shows its message in
 * tv_error for three seconds.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.DepartmentDetailEntity;
import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建部门、编辑部门
 * 查询部门详情
 * 删除部门
 */

public class AddDepartmentActivity extends BaseActivity implements View.OnClickListener{

    //【0】创建新部门  【1】用户查看已有部门  【2】直接编辑部门
    private int OpenType = 0;

    /**
     * Created in initView and used to close the screen 1000 ms after a successful add, update or
     * delete.
     */
    private Handler handler;

    /**
     * Shown when a queued request starts and dismissed on either success or failure, so one dialog
     * covers every request.
     */
    private LoaddingDialog loadDialog; // 加载框
    /**
     * setBackHint receives this activity, and onClick handles the dialog's button ids: tv_cancel
     * closes the dialog and the screen, while tv_ok only closes the dialog.
     */
    private InfoDialog infoDialog;
    private HttpManager mHttpClient;
    /**
     * 请求回调，对应的请求通过 tag 来区分
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
            // The isShowing check keeps a second request that starts while one is running from
            // calling show again on the dialog already open.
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
                // A result value of 1 means success, and any other value shows the server's
                // message through setHintText. A null result instead shows the generic data error
                // toast.
                if (result.result == 1) {
                    switch (tag){
                        // Add (0) and update (3) are handled the same way as delete (2): show the
                        // server message, then close the screen 1000 ms later.
                        case 0:
                        case 3:
                            MyApp.getInstance().ShowToast(result.message);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                            break;
                        case 1:
                            // Tag 1 replaces detailEntity with the server's copy, which the edit
                            // action then passes to the mode 2 screen.
                            detailEntity = JSONUtils.getObjectByJson(result.data, DepartmentDetailEntity.class);
                            et_department.setText(detailEntity.getName());
                            // The limit field is disabled in mode 1, so this text with a currency
                            // sign is display only. Mode 2 fills the same field through IntFormat,
                            // without the sign.
                            et_limit.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(detailEntity.getLimitAmount())));
                            et_name.setText(detailEntity.getNickname());
                            et_phone.setText(detailEntity.getPhone());
                            et_position.setText(detailEntity.getPosition());

                            // Only statuses 0 and 2 get a label; any other value leaves tv_status
                            // as the layout defines it.
                            if(detailEntity.getStatus() == 0){
                                tv_status.setText("正在验证");
                            }else if(detailEntity.getStatus() == 2){
                                tv_status.setText("已拒绝");
                            }
                            // The approving-manager block is shown only when that manager's phone
                            // is non-empty, and its status label is then always set to verifying.
                            if(detailEntity.getApproveMangerPhone() == null || detailEntity.getApproveMangerPhone().equals("")){
                                rl_top.setVisibility(View.GONE);
                                ll_data.setVisibility(View.GONE);
                            }else{
                                rl_top.setVisibility(View.VISIBLE);
                                ll_data.setVisibility(View.VISIBLE);
                                et_name2.setText(detailEntity.getApproveMangerName());
                                et_phone2.setText(detailEntity.getApproveMangerPhone());
                                et_position2.setText(detailEntity.getApproveMangerPostion());
                                tv_status2.setText("正在验证");
                            }
                            break;
                        case 2:
                            MyApp.getInstance().ShowToast(result.message);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                            break;
                    }
                } else {
                    setHintText(result.message);
                }
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            //请求执行失败回调
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // Only errors that carry no network response show the network toast; an error that has
            // a response just closes the loading dialog.
            if(volleryError.networkResponse == null){
                MyApp.getInstance().ShowToast(R.string.network_error);
            }
        }
    };

    private TextView tv_com,tv_error,tv_status,tv_status2;
    private RelativeLayout rl_top;
    private LinearLayout ll_data;
    private EditText et_department,et_limit,et_name,et_phone,et_position,et_name2,et_phone2,et_position2;

    //数据
    private EnterptiseDataEntity enterptiseDataEntity;
    /**
     * Comes from the intent. Its id is the deId for the delete, query and update requests, and its
     * name is the view-mode title, so modes 1 and 2 need it present.
     */
    private DepartmentEntity departmentEntity;
    /**
     * In mode 2 this comes from the intent; in mode 1 it is filled by the tag 1 response.
     */
    private DepartmentDetailEntity detailEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setbodyView must run before initView looks up the views, and the data and intent reads
        // must come first because initView branches on OpenType and reads both entities.
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_add_department);
        getEnterpriseData();
        getIntentInfo();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume reloads the details when the user returns from the edit screen
        // opened over this one.
        if(OpenType == 1){
            queryDepartmentDetails();
        }
    }

    private void getEnterpriseData(){
        // The stored enterprise JSON supplies the user and enterprise ids that submit sends with
        // each add or update.
        String EnterpriseData = MyApp.getInstance().get("enterprise",null);
        enterptiseDataEntity = JSONUtils.getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);
    }

    private void getIntentInfo(){
        departmentEntity = (DepartmentEntity) getIntent().getSerializableExtra("DepartmentEntity");
        detailEntity = (DepartmentDetailEntity) getIntent().getSerializableExtra("DepartmentDetailEntity");
        // With no OpenType extra the screen opens in create mode (0).
        OpenType = getIntent().getIntExtra("OpenType",0);
    }

    private void initView(){
        setBack(this);
        handler = new Handler();
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);
        loadDialog = new LoaddingDialog(this);
        infoDialog = new InfoDialog(this);

        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_error = (TextView)findViewById(R.id.tv_error);
        tv_com = (TextView)findViewById(R.id.tv_com);
        et_department = (EditText)findViewById(R.id.et_department);
        et_limit = (EditText)findViewById(R.id.et_limit);
        et_name = (EditText)findViewById(R.id.et_name);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_position = (EditText)findViewById(R.id.et_position);
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
        ll_data = (LinearLayout)findViewById(R.id.ll_data);
        tv_status2 = (TextView)findViewById(R.id.tv_status2);
        et_name2 = (EditText)findViewById(R.id.et_name2);
        et_phone2 = (EditText)findViewById(R.id.et_phone2);
        et_position2 = (EditText)findViewById(R.id.et_position2);


        if(OpenType == 0){ //创建新部门
            setTitleStr("新增部门");
            tv_com.setText("完成");
            rl_top.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
        }else if(OpenType == 1){ //查看部门
            // In view mode the approving-manager block keeps its layout visibility until the query
            // result decides it. The edit icon is registered with this activity as listener, and
            // onClick's img_collect case opens the edit screen.
            setTitleStr(departmentEntity.getName());
            setShareToHistory(R.mipmap.icon_editor,this);
            tv_com.setText("删除部门");
            et_department.setEnabled(false);
            et_limit.setEnabled(false);
            et_name.setEnabled(false);
            et_phone.setEnabled(false);
            et_position.setEnabled(false);
        }else{ //直接编辑
            rl_top.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            setTitleStr("编辑部门");
            tv_com.setText("完成");
            // The form is pre-filled only when a detail entity came with the intent; otherwise the
            // fields start empty.
            if(detailEntity != null){
                et_department.setText(detailEntity.getName());
                et_limit.setText(MyApp.getInstance().IntFormat(detailEntity.getLimitAmount()));
                et_name.setText(detailEntity.getNickname());
                et_phone.setText(detailEntity.getPhone());
                et_position.setText(detailEntity.getPosition());
            }
        }

        // What tv_com does depends on the mode: it submits in modes 0 and 2 and deletes in mode 1.
        findViewById(R.id.tv_com).setOnClickListener(this);

        //api >= 19 时，键盘弹出后按可见区域调整 scrollview 的底部边距
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            final ScrollView scrollView = (ScrollView)findViewById(R.id.scroll);
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    //获取当前窗口实际的可见区域
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int height = decorView.getRootView().getHeight();
                    // diff is the root height minus the bottom of the visible frame. For example,
                    // a root of 1920 with a keyboard leaving the frame bottom at 1100 gives a
                    // margin of 820; with the keyboard hidden the bottom is 1920 and the margin is
                    // 0.
                    int diff = height - r.bottom;
                    // The cast requires the ScrollView's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    // This listener runs on every layout pass, so it asks for a relayout only when
                    // the margin changes (asking every time never lets the layout settle).
                    if(params.bottomMargin != diff){
                        params.setMargins(0,0,0,diff);
                        scrollView.requestLayout();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_com: //完成 / 删除
                if(OpenType == 0){ //创建
                    submit();
                }else if(OpenType == 1){  //删除
                    deleteDepartment();
                }else{ //编辑
                    submit();
                }
                break;
            case R.id.ll_back:  //返回
                // Create and edit modes ask for confirmation before leaving, matching
                // dispatchKeyEvent; view mode closes at once.
                if(OpenType == 0 || OpenType == 2){ //创建 编辑
                    infoDialog.setBackHint(this);
                }else{
                    finish();
                }
                break;
            case R.id.img_collect: //直接编辑
                // A new instance opens in mode 2 with both entities. This view-mode screen stays
                // underneath and queries again when it resumes.
                Intent intent = new Intent(this,AddDepartmentActivity.class);
                intent.putExtra("DepartmentEntity",departmentEntity);
                intent.putExtra("DepartmentDetailEntity",detailEntity);
                intent.putExtra("OpenType",2);
                startActivity(intent);
                break;

            /****下面是 信息提示框 按钮处理事件****/
            case R.id.tv_cancel:
                infoDialog.dismiss();
                finish();
                break;
            case R.id.tv_ok:
                infoDialog.dismiss();
                break;
        }
    }

    //创建部门和编辑部门
    private void submit(){
        String department = et_department.getText().toString();
        // An empty field leaves the limit at 0, which then fails the monthly-limit check below, as
        // does an explicit input of "0".
        double limitAmount = 0;
        if(!TextUtils.isEmpty(et_limit.getText().toString())){
            limitAmount = Double.parseDouble(et_limit.getText().toString());
        }
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String position = et_position.getText().toString();

        // The checks run in order and only the first failure is shown; no request is sent until
        // all of them pass.
        if(TextUtils.isEmpty(department)){
            setHintText("请输入部门名称");
        }else if(limitAmount == 0){
            setHintText("请输入部门月额度");
        }else if(TextUtils.isEmpty(name)){
            setHintText("请输入部门负责人姓名");
        }else if(TextUtils.isEmpty(phone)){
            setHintText("请输入部门负责人手机号");
        }else if(!MyApp.getInstance().isMobileNO(phone)){
            setHintText("请输入正确的手机号！");
        }else if(TextUtils.isEmpty(position)){
            setHintText("请输入部门负责人职务");
        }else{
            Map<String, String> mapPost = new HashMap<>();
            // Ids are turned into strings by concatenating with an empty string.
            mapPost.put("userId",enterptiseDataEntity.getEnterpriseUser().getUser().getId()+"");
            mapPost.put("name",department);
            // The limit is sent as the double's string form, so an input of 500 goes out as
            // "500.0".
            mapPost.put("limitAmount",limitAmount+"");
            mapPost.put("userName",name);
            mapPost.put("phone",phone);
            mapPost.put("position",position);
            mapPost.put("epId",enterptiseDataEntity.getEnterprise().getId()+"");

            //判断是添加部门还是编辑部门
            if(OpenType == 0){ //添加部门
                EnterptiseDataEntity.EnterpriseUserEntity.UserEntity userEntity = enterptiseDataEntity.getEnterpriseUser().getUser();
                // The creator is the user's real name, or the account name when the real name is
                // null.
                mapPost.put("creator",userEntity.getRealname() != null ? userEntity.getRealname():userEntity.getName());
                mHttpClient.startQueuePost("https://api.app.example/enterpriseuser/addDepartment", mapPost, 0);
            }else if(OpenType == 2){//编辑部门
                // The admin and vice-admin flags from detailEntity are sent as "1" or "0".
                if(detailEntity.isAdmin()){
                    mapPost.put("isAdmin","1");
                }else{
                    mapPost.put("isAdmin","0");
                }
                if(detailEntity.isViceAdmin()){
                    mapPost.put("isViceAdmin","1");
                }else{
                    mapPost.put("isViceAdmin","0");
                }
                // deId comes from departmentEntity, not detailEntity, so the mode 2 intent must
                // carry both.
                mapPost.put("deId",departmentEntity.getId()+"");
                mapPost.put("modifier",enterptiseDataEntity.getEnterpriseUser().getNickName());
                mHttpClient.startQueuePost("https://api.app.example/enterpriseuser/updateDepartment", mapPost, 3);
            }
        }
    }

    //删除部门
    private void deleteDepartment(){
        // The department id is appended to the query string, and the request runs under tag 2,
        // which toasts and closes the screen on success.
        mHttpClient.startQueue("https://api.app.example/enterpriseuser/deleteDepartment?deId="+departmentEntity.getId(), 2);
    }


    //查看部门详情
    private void queryDepartmentDetails(){
        // Tag 1 routes the response to the branch that fills the form and the approving-manager
        // block.
        mHttpClient.startQueue("https://api.app.example/enterpriseuser/queryDepartmentDetails?deId="+departmentEntity.getId(),1);
    }

    /**
     * 当创建新部门和直接编辑部门时候
     * 点击 手机 返回键处理事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In modes 0 and 2 a back-key down is consumed here and returns false, and the press
        // instead asks for confirmation through infoDialog. In mode 1 and for other key events
        // it reaches super, so back leaves the view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(OpenType == 0 || OpenType == 2){
                infoDialog.setBackHint(this);
            }else{
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    //提示 框显示
    private void setHintText(String str){
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(str);
        // Each call schedules its own hide 3000 ms later, so a timer left from an earlier call
        // also hides any text set after it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_error.setVisibility(View.GONE);
            }
        },3000);
    }
}
