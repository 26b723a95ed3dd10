/*
 * Runs the user's center screen, which has two faces inside `layout`: a personal page (rl_person1)
 * and an enterprise management page (rl_person2), swapped by a two-stage 3D rotation. On every
 * resume it reads the stored login JSON and, when a user is logged in, queues a VIP-rank request
 * (tag 1) and a red-dot request (tag 4). All responses return through the shared onComplete
 * callback, which branches on the tag. A rank of type 1 marks an enterprise user, which enables
 * the switch and queues the enterprise-user request (tag 2); that result is cached under
 * "enterprise" and builds a role-dependent menu grid. The stored int "centerType" (0 personal, 1
 * enterprise) remembers which face is shown across launches, and the centerType field mirrors it.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrenia.adapter.HomeItemAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.EnterptiseDataEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.PointEntity;
import com.lanrenia.entity.RedRemindEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.NoScrollGridView;
import com.lanrenia.widget.Rotate3dAnimation;
import com.lanrenia.yan517.enterprise.AdminManagerActivity;
import com.lanrenia.yan517.enterprise.ConsumerRegistrationActivity;
import com.lanrenia.yan517.enterprise.ConsumerReportsActivity;
import com.lanrenia.yan517.enterprise.DepartmentManagerActivity;
import com.lanrenia.yan517.enterprise.EnterpriseMessageActivity;
import com.lanrenia.yan517.enterprise.HistoryOrderActivity;
import com.lanrenia.yan517.enterprise.LimitToApplyActivity;
import com.lanrenia.yan517.enterprise.MemberMangerActivity;
import com.lanrenia.yan517.enterprise.PersonMessageActivity;

public class PersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 个人/企业layout
     */
    private LinearLayout layout;
    /**
     * 个人页面
     */
    private View rl_person1, rl_person2;
    /**
     * 头像
     */
    private ImageLoader imageLoader;
    /**
     * 用户积分
     */
    private TextView tv_integral;
    /**
     * 用户姓名
     */
    private TextView tv_name;
    /**
     * 会员等级
     */
    private ImageView img_level;
    /**
     * 登录信息
     */
    private RelativeLayout rl_login, rl_info;
    /**
     * 头像
     */
    private ImageView img_head1;
    /**
     * 顶部
     */
    private LinearLayout ll_top;
    //企业管理页面
    private TextView tv_add;
    /**
     * 职位
     */
    private TextView tv_position;
    /**
     * 姓名
     */
    private TextView tv_name2;
    /**
     * 电话
     */
    private TextView tv_phone;
    /**
     * 部门名称
     */
    private TextView tv_deName;
    /**
     * 成员数量
     */
    private TextView tv_num;
    /**
     * 提示
     */
    private TextView tv_hint1, tv_hint2, tv_hint3;
    /**
     * 内容
     */
    private TextView tv_value1, tv_value2, tv_value3;
    /**
     * 头像
     */
    private ImageView img_head2;
    /**
     * 主页内容部分
     */
    private NoScrollGridView gv_content;
    /**
     * scrollView2 is looked up inside rl_person2 in initView.
     */
    private ScrollView scroll, scrollView2;
    /**
     * 部门已添加列表
     */
    private LinearLayout ll_detail;

    /**
     * 成员级别，标示进入那个部门
     */
    private int level = 1;// 1,2,3,4;
    /**
     * 管理员或副管理员1、部门经理或副经理2，成员3，管理4
     */
    private String[] level1Names = { "企业消费报表", "部门管理",
            "个人历史订单", "个人额度申请", "消费登记" };
    /**
     * Parallel to level1Names: the icon at index i is drawn with the name at index i, and
     * onItemClick's level 1 cases assume exactly this order of grid positions.
     */
    private int[] level1Icons = { R.mipmap.icon_en,
            R.mipmap.icon_department, R.mipmap.icon_history_order,
            R.mipmap.icon_quota_application,
            R.mipmap.icon_consumer_registration };
    // 部门经理或副经理
    private String[] level2Names = { "部门消费报表", "成员管理",
            "个人历史订单", "部门额度申请", "消费登记" };
    /**
     * Parallel to level2Names, in the order onItemClick's level 2 cases expect (report, members,
     * history, department quota, registration).
     */
    private int[] level2Icons = { R.mipmap.icon_consumer_reports,
            R.mipmap.icon_member, R.mipmap.icon_history_order,
            R.mipmap.icon_quota_application,
            R.mipmap.icon_consumer_registration };
    // 成员
    private String[] level3Names = { "个人额度申请", "个人历史订单", "消费登记" };
    /**
     * Parallel to level3Names; the three entries match positions 0 to 2 in onItemClick's level 3
     * cases.
     */
    private int[] level3Icons = { R.mipmap.icon_quota_application,
            R.mipmap.icon_history_order,
            R.mipmap.icon_consumer_registration };
    // 管理
    private String[] level4Names = { "企业消费报表", "部门管理",
            "部门消费报表", "成员管理", "部门额度申请", "个人历史订单", "消费登记" };
    /**
     * Parallel to level4Names; the seven entries match positions 0 to 6 in onItemClick's level 4
     * cases, which merge the level 1 and level 2 menus.
     */
    private int[] level4Icons = { R.mipmap.icon_en,
            R.mipmap.icon_department, R.mipmap.icon_consumer_reports,
            R.mipmap.icon_member, R.mipmap.icon_quota_application,
            R.mipmap.icon_history_order,
            R.mipmap.icon_consumer_registration };

    /**
     * Enterprise user data, first read from the "enterprise" cache in onCreate, then replaced by
     * each tag 2 response; setData and addPersonDetail read the role flags, department and user
     * from it.
     */
    private EnterptiseDataEntity enterptiseDataEntity;
    /**
     * Logged-in user parsed from the stored login string; null means logged out. It gates the
     * detail rows in onClick and supplies the userId embedded in every request URL.
     */
    private PersonDataEntity personData;

    /**
     * 个人/企业,类型，0个人，1企业
     */
    private int centerType;
    /**
     * 网络请求
     */
    private HttpManager mHttpClient;

    /**
     * The one callback for every request queued through mHttpClient; the tag passed to startQueue
     * picks the branch: 1 VIP rank on resume, 2 enterprise user, 3 VIP rank with its own face
     * switching, 4 red-dot counts. Only result 1 is parsed; any other result shows the server's
     * message, and a null result shows the generic data error.
     */
    HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

        @Override
        public void onQueueStart(int tag) {
        }

        // Every branch below runs after the request completes and updates views directly.
        @Override
        public void onCompleteSu(ResultBean result, int tag) {
            if (result != null) {
                if (result.result == 1) {
                    switch (tag) {
                        case 1:
                            // Tag 1: points and rank feed setEnterptiseData, which may in turn
                            // queue the tag 2 request.
                            PointEntity pointEntity = JSONUtils
                                    .getObjectByJson(result.data,
                                            PointEntity.class);
                            setEnterptiseData(pointEntity);
                            break;
                        case 2:
                            // Tag 2: the raw JSON is cached before parsing is used, so the next
                            // onCreate can build from it before the network answers; setData then
                            // rebuilds the grid for the user's role.
                            enterptiseDataEntity = JSONUtils
                                    .getObjectByJson(result.data,
                                            EnterptiseDataEntity.class);
                            MyApp.getInstance().save("enterprise",
                                    result.data);
                            setData();
                            // The title is only changed while the persisted face is enterprise; an
                            // empty enterprise name falls back to the generic enterprise title.
                            centerType = MyApp.getInstance().getInt(
                                    "centerType", 0);
                            if (centerType == 1) {
                                if (TextUtils.isEmpty(enterptiseDataEntity
                                        .getEnterprise().getName())) {
                                    setTitleStr("企业管理");
                                } else {
                                    setTitleStr(enterptiseDataEntity
                                            .getEnterprise().getName());
                                }
                            }
                            break;
                        case 3:
                            // Tag 3 repeats the face selection of setEnterptiseData, but shows the
                            // enterprise page only when the user is an enterprise user (type 1)
                            // and the persisted face is also 1.
                            PointEntity entity = JSONUtils
                                    .getObjectByJson(result.data,
                                            PointEntity.class);
                            centerType = MyApp.getInstance().getInt(
                                    "centerType", 0);
                            if (entity.getType() == 1
                                    && centerType == 1) {
                                if (TextUtils.isEmpty(enterptiseDataEntity
                                        .getEnterprise().getName())) {
                                    setTitleStr("企业管理");
                                } else {
                                    setTitleStr(enterptiseDataEntity
                                            .getEnterprise().getName());
                                }
                                // The enterprise page is shown by plain visibility changes with no
                                // rotation, since this restores a saved state rather than
                                // answering a tap.
                                setSwitchText("切到个人");
                                rl_person1.setVisibility(View.GONE);
                                rl_person2.setVisibility(View.VISIBLE);
                                centerType = 1;
                                if (enterptiseDataEntity != null) {
                                    setData();
                                }
                            } else {
                                // Any other combination falls back to the personal face without
                                // touching the persisted value.
                                setTitleStr("个人中心");
                                setSwitchText("切到企业");
                                centerType = 0;
                            }
                            // The container is revealed only after a face has been chosen, so the
                            // user does not see the wrong page first.
                            layout.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            //红点提醒
                            RedRemindEntity redRemindEntity = JSONUtils
                                    .getObjectByJson(result.data, RedRemindEntity.class);
                            // A count above zero shows the dot; zero hides it with INVISIBLE,
                            // which keeps its layout space.
                            if (redRemindEntity.getMineRemind() > 0) {
                                setPoint(View.VISIBLE);
                            } else {
                                setPoint(View.INVISIBLE);
                            }
                            //红点广播
                            Intent intent = new Intent("com.example.jpushdemo.RED_REMIND_ACTION");
                            intent.putExtra("RedRemindEntity", redRemindEntity);
                            sendBroadcast(intent);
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
            // A null networkResponse means no HTTP reply arrived at all, shown as a network error;
            // a reply with an error status shows the data error instead.
            if (volleryError.networkResponse == null) {
                // 没网
                MyApp.getInstance()
                        .ShowToast(R.string.network_error);
            } else {
                MyApp.getInstance().ShowToast(R.string.getdata_error);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: cached data is read before the views exist, and initView must run before
        // initListener, which uses gv_content and tv_add.
        super.onCreate(savedInstanceState);
        setbodyView(R.layout.activity_person);
        // 获取个人和企业数据
        getEnterpriseData();
        // 去掉返回按钮
        setBackGone();
        initView();
        initListener();
    }

    /**
     * 获取个人和企业数据
     */
    private void getEnterpriseData() {
        // Restores the enterprise data saved by the tag 2 handler so the enterprise face has
        // content before any new response.
        String EnterpriseData = MyApp.getInstance().get("enterprise", null);
        enterptiseDataEntity = JSONUtils
                .getObjectByJson(EnterpriseData, EnterptiseDataEntity.class);

        // A null or empty login string is treated as logged out.
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(
                    data, PersonDataEntity.class);
        } else {
            personData = null;
        }
    }

    @Override
    protected void onResume() {
        // The login is re-read on every resume, so returning from LoginActivity or from a logout
        // refreshes the page.
        super.onResume();
        String data = MyApp.getInstance().getLogin();
        if (data != null && !data.equals("")) {
            personData = JSONUtils.getObjectByJson(
                    data, PersonDataEntity.class);
        } else {
            personData = null;
        }
        // Logged in: shows the info row instead of the login prompt, loads the avatar, and queues
        // the rank and red-dot requests, both of which use personData's id.
        if (personData != null && !personData.equals("")) {
            tv_name.setText(personData.getRealname() != null ? personData
                    .getRealname() : personData.getName());
            rl_info.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
            imageLoader
                    .displayImage(personData.getHeadrealUrl(), img_head1);

            getVipRank();
            getRedRemind();
        } else {
            // Logged out: forces the personal face and default avatar, and reveals the container
            // that the request handlers would otherwise reveal.
            setTitleStr("个人中心");
            centerType = 0;
            layout.setVisibility(View.VISIBLE);
            img_head1.setImageResource(R.mipmap.default_head);
            rl_login.setVisibility(View.VISIBLE);
            rl_info.setVisibility(View.GONE);
        }
    }

    private void initView() {
        //分享
        setShareToMessage(this);

        // The client and its listener are set up here in onCreate, before onResume queues the
        // first requests.
        mHttpClient = new HttpManager(this);
        mHttpClient.setOnQueueCompleteListener(onComplete);

        layout = (LinearLayout) findViewById(R.id.layout);

        // Personal-page views are looked up inside rl_person1 because both pages reuse ids such as
        // tv_name; a scoped lookup picks the right copy.
        rl_person1 = findViewById(R.id.rl_person1);
        rl_login = (RelativeLayout) rl_person1.findViewById(R.id.rl_login);
        rl_info = (RelativeLayout) rl_person1.findViewById(R.id.rl_info);
        ll_top = (LinearLayout) rl_person1.findViewById(R.id.ll_top);
        tv_name = (TextView) rl_person1.findViewById(R.id.tv_name);
        img_level = (ImageView) rl_person1.findViewById(R.id.img_level);
        img_head1 = (ImageView) rl_person1.findViewById(R.id.img_head1);
        tv_integral = (TextView) rl_person1.findViewById(R.id.tv_integral);
        // The same loader draws both the personal avatar and the enterprise avatar in
        // addPersonDetail.
        imageLoader = MyApp.initImageLoader(this);

        // Enterprise-page views, again looked up inside rl_person2 for the same reason.
        rl_person2 = findViewById(R.id.rl_person2);
        scrollView2 = (ScrollView) rl_person2.findViewById(R.id.scroll);
        tv_add = (TextView) rl_person2.findViewById(R.id.tv_add);
        tv_position = (TextView) rl_person2.findViewById(R.id.tv_position);
        tv_name2 = (TextView) rl_person2.findViewById(R.id.tv_name);
        tv_phone = (TextView) rl_person2.findViewById(R.id.tv_phone);
        tv_deName = (TextView) rl_person2.findViewById(R.id.tv_deName);
        tv_num = (TextView) rl_person2.findViewById(R.id.tv_num);
        tv_hint1 = (TextView) rl_person2.findViewById(R.id.tv_hint1);
        tv_hint2 = (TextView) rl_person2.findViewById(R.id.tv_hint2);
        tv_hint3 = (TextView) rl_person2.findViewById(R.id.tv_hint3);
        tv_value1 = (TextView) rl_person2.findViewById(R.id.tv_value1);
        tv_value2 = (TextView) rl_person2.findViewById(R.id.tv_value2);
        tv_value3 = (TextView) rl_person2.findViewById(R.id.tv_value3);
        img_head2 = (ImageView) rl_person2.findViewById(R.id.img_head);
        ll_detail = (LinearLayout) rl_person2.findViewById(R.id.ll_detail);
        gv_content = (NoScrollGridView) rl_person2
                .findViewById(R.id.gv_content);
    }

    private void initListener() {
        // Every row and button below is routed to this activity's onClick.
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);
        findViewById(R.id.rl_sale).setOnClickListener(this);
        findViewById(R.id.rl_order).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_friend).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.rl_integral).setOnClickListener(this);
        findViewById(R.id.rl_evaluation).setOnClickListener(this);
        findViewById(R.id.rl_data).setOnClickListener(this);
        findViewById(R.id.rl_info).setOnClickListener(this);
        findViewById(R.id.img_head).setOnClickListener(this);
        // Grid taps go to onItemClick, which reads the position against the menu chosen by
        // `level`.
        gv_content.setOnItemClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ll_back and img_collect are not registered in
        // initListener but are still handled here.
        switch (v.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(this,
                        AdminManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_back:
                // Switching from personal to enterprise: the new face is persisted first, so later
                // reads of "centerType" (the response handlers, the dateType of getRedRemind)
                // agree with what is shown.
                if (centerType == 0) {
                    MyApp.getInstance().saveInt("centerType", 1);
                    centerType = 1;
                    // The null check gives the generic title when no enterprise data has been
                    // cached or loaded yet.
                    if (enterptiseDataEntity == null || TextUtils.isEmpty(enterptiseDataEntity
                            .getEnterprise().getName())) {
                        setTitleStr("企业管理");
                    } else {
                        setTitleStr(enterptiseDataEntity.getEnterprise()
                                .getName());
                    }
                    setSwitchText("切到个人");

                    // Position 0 with 0 to 90 degrees turns the personal face edge-on; the
                    // listener then shows the enterprise face and finishes the turn from 270 to
                    // 360.
                    applyRotation(0, 0, 90);
                } else {
                    MyApp.getInstance().saveInt("centerType", 0);
                    centerType = 0;
                    setTitleStr("个人中心");
                    setSwitchText("切到企业");

                    // The reverse turn: 360 to 270, then the listener shows the personal face and
                    // turns it from 90 back to 0.
                    applyRotation(1, 360, 270);
                }
                break;
            case R.id.img_collect:
                // 消息
                if (centerType == 0) {
                    // Message list chosen by the current face.
                    toActivity(PersonMessageActivity.class);
                } else {
                    toActivity(EnterpriseMessageActivity.class);
                }
                break;
            case R.id.tv_login:
            case R.id.img_head:
                // 登录
                toActivity(LoginActivity.class);
                break;
            case R.id.rl_data:
            case R.id.rl_info:
                // 我的资料
                if (personData != null && !personData.equals("")) {
                    toActivity(PersonDataActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_order:
                // 我的历史订单
                if (personData != null && !personData.equals("")) {
                    toActivity(HistoryActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_sale:
                // 我的代金券
                if (personData != null && !personData.equals("")) {
                    toActivity(CouponsActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_collect:
                // 我的收藏
                if (personData != null && !personData.equals("")) {
                    toActivity(CollectActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_integral:
                // 个人积分
                if (personData != null && !personData.equals("")) {
                    toActivity(IntegralActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_evaluation:
                // 个人评价
                if (personData != null && !personData.equals("")) {
                    toActivity(MyEvaluateActivity.class);
                } else {
                    // 登录
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_friend:
                // 好友界面
                toActivity(FriendActivity.class);
                break;
            case R.id.rl_share:
                // 分享
                showShare();
                break;
            case R.id.rl_set:
                // 设置
                toActivity(SetActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the target activity with an empty intent; callers that need extras build their own
     * intent instead.
     */
    private void toActivity(Class targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
    }

    /**
     * 分享
     */
    private void showShare() {
        // Builds a ShareSDK one-key share panel with a fixed title, text, link and image, with
        // single sign-on authorization turned off, and shows it over this activity.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("DineHub");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://m.dinehub.example/vipInfoController/down");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("【DineHub】注册送钱啦\n新注册用户立送500元代金券，赶紧去抢钱");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://m.dinehub.example/vipInfoController/down");
        // comment是我对这条分享的评论，仅在Evernote使用
        oks.setComment("【DineHub】注册送钱啦\n新注册用户立送500元代金券，赶紧去抢钱");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://m.dinehub.example/vipInfoController/down");

        // Image shown in the share card.
        oks.setImageUrl("http://www.dinehub.example/images/share_logo.png");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 根据用户id获得用户等级(做是否切换到企业用户的判断)
     */
    private void getVipRank() {
        // Tag 1 rank request; it needs a logged-in personData for its userId, which onResume
        // checks before calling.
        mHttpClient.startQueue("http://api.dinehub.example/user/getVipRank?userId=" + personData.getId(), 1);
    }

    /**
     * 根据用户id获得用户等级(做是否切换到企业用户的判断)
     */
    private void getVipRank2() {
        // The same rank request under tag 3, whose handler in onComplete chooses the face itself.
        mHttpClient.startQueue("http://api.dinehub.example/user/getVipRank?userId=" + personData.getId(), 3);
    }

    /**
     * 获得红点提醒
     */
    private void getRedRemind() {
        // dateType sends the persisted face (0 or 1), so the red-dot counts match the page the
        // user is on.
        mHttpClient
                .startQueue("http://api.dinehub.example/redRemind/getRedRemind?userId=" + personData.getId() + "&dateType=" + MyApp.getInstance().getInt("centerType", 0), 4);
    }

    /**
     * 获得用户详细信息
     */
    private void getEnterpriseUser() {
        // Tag 2 request for the enterprise user record, whose handler caches it and calls setData.
        mHttpClient
                .startQueue("http://api.dinehub.example/enterpriseuser/queryOneEnterpriseUser?userId=" + personData.getId(), 2);
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param position 0 to turn to the enterprise page, otherwise to the personal page
     * @param start    the start angle at which the rotation must begin
     * @param end      the end angle of the rotation
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = layout.getWidth() / 2.0f;
        // The pivot is the container's center; if the container has not been measured yet, both
        // values are 0 and the pivot becomes its top-left corner.
        final float centerY = layout.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        // The first half is short (150 ms) and the second half takes 500 ms. fillAfter keeps the
        // edge-on pose until the listener starts the second half, so the old face does not flash
        // back flat.
        rotation.setDuration(150);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener carries the target face and starts the second half once this first half
        // ends.
        rotation.setAnimationListener(new TurnToImageView(position));

        layout.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation. It then swaps the views
     * and starts the second half of the rotation.
     */
    class TurnToImageView implements Animation.AnimationListener {

        /**
         * 0 means show the enterprise page, any other value means show the personal page.
         */
        int position;

        public TurnToImageView(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The center is recomputed in case the container's size changed during the first half.
            final float centerX = layout.getWidth() / 2.0f;
            final float centerY = layout.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            // Position 0 swaps to the enterprise face and continues from 270 to 360, completing a
            // half turn that began at 0 to 90. Otherwise it swaps to the personal face and turns
            // from 90 back to 0, after a first half of 360 to 270.
            if (position == 0) {
                rl_person1.setVisibility(View.GONE);
                rl_person2.setVisibility(View.VISIBLE);
                // Focus moves to the newly visible page so it, not the hidden one, takes key
                // input.
                rl_person2.requestFocus();

                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            } else {
                rl_person2.setVisibility(View.GONE);
                rl_person1.setVisibility(View.VISIBLE);
                rl_person1.requestFocus();

                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            // Same interpolator and fillAfter as the first half, so the final pose stays in place.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());

            layout.startAnimation(rotation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // `level` is set by setData and fixes which menu the grid shows, so position means the
        // index in that level's names array. For example, level 2 at position 3 is the department
        // quota entry and opens LimitToApplyActivity with type 1. ConsumerReportsActivity gets
        // type 0 for the enterprise report and 1 for the department report; LimitToApplyActivity
        // gets 0 for a personal quota and 1 for a department quota.
        switch (level) {
            case 1:
                switch (position) {
                    case 0:
                        // 企业消费报表
                        Intent intent = new Intent(this,
                                ConsumerReportsActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        break;
                    case 1:
                        // 部门管理
                        Intent intent2 = new Intent(this,
                                DepartmentManagerActivity.class);
                        startActivity(intent2);
                        break;
                    case 2:
                        // 个人历史订单
                        toActivity(HistoryOrderActivity.class);
                        break;
                    case 3:
                        // 个人额度申请
                        Intent intent3 = new Intent(this,
                                LimitToApplyActivity.class);
                        intent3.putExtra("type", 0);
                        startActivity(intent3);
                        break;
                    case 4:
                        // 消费登记
                        toActivity(ConsumerRegistrationActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 0:
                        // 部门消费报表
                        Intent intent = new Intent(this,
                                ConsumerReportsActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                    case 1:
                        // 成员管理
                        Intent intent2 = new Intent(this,
                                MemberMangerActivity.class);
                        startActivity(intent2);
                        break;
                    case 2:
                        // 个人历史订单
                        toActivity(HistoryOrderActivity.class);
                        break;
                    case 3:
                        // 部门额度申请
                        Intent intent4 = new Intent(this,
                                LimitToApplyActivity.class);
                        intent4.putExtra("type", 1);
                        startActivity(intent4);
                        break;
                    case 4:
                        // 消费登记
                        toActivity(ConsumerRegistrationActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (position) {
                    case 0:
                        // 个人额度申请
                        Intent intent5 = new Intent(this,
                                LimitToApplyActivity.class);
                        intent5.putExtra("type", 0);
                        startActivity(intent5);
                        break;
                    case 1:
                        // 个人历史订单
                        toActivity(HistoryOrderActivity.class);
                        break;
                    case 2:
                        // 消费登记
                        toActivity(ConsumerRegistrationActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (position) {
                    case 0:
                        // 企业消费报表
                        Intent intent6 = new Intent(this,
                                ConsumerReportsActivity.class);
                        intent6.putExtra("type", 0);
                        startActivity(intent6);
                        break;
                    case 1:
                        // 部门管理
                        Intent intent7 = new Intent(this,
                                DepartmentManagerActivity.class);
                        startActivity(intent7);
                        break;
                    case 2:
                        // 部门消费报表
                        Intent intent8 = new Intent(this,
                                ConsumerReportsActivity.class);
                        intent8.putExtra("type", 1);
                        startActivity(intent8);
                        break;
                    case 3:
                        // 成员管理
                        Intent intent9 = new Intent(this,
                                MemberMangerActivity.class);
                        startActivity(intent9);
                        break;
                    case 4:
                        // 部门额度申请
                        Intent intent10 = new Intent(this,
                                LimitToApplyActivity.class);
                        intent10.putExtra("type", 1);
                        startActivity(intent10);
                        break;
                    case 5:
                        // 个人历史订单
                        toActivity(HistoryOrderActivity.class);
                        break;
                    case 6:
                        // 消费登记
                        toActivity(ConsumerRegistrationActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据级别，设置数据
     */
    private void setData() {
        // Reads the four role flags from the enterprise user; a NoScroll grid and tv_add are then
        // set up for the matching level.
        boolean admin = enterptiseDataEntity.getEnterpriseUser().getAdmin();// 管理员
        boolean viceAdmin = enterptiseDataEntity.getEnterpriseUser()
                .getViceAdmin();// 副管理员
        boolean manager = enterptiseDataEntity.getEnterpriseUser().getManager();// 部门经理
        boolean viceManager = enterptiseDataEntity.getEnterpriseUser()
                .getViceManager();// 部门副经理

        // Four branches cover every combination: admin or vice admin only gives 1, manager or vice
        // manager only gives 2, none gives 3, and both kinds give 4. For example, viceAdmin with
        // manager gives level 4 and the seven-entry menu.
        if ((admin || viceAdmin) && (!manager && !viceManager)) {
            // 管理员和副管理员，进入是一级
            level = 1;
            // The add button is made visible only for a full admin; for a vice admin this branch
            // leaves its visibility as it was.
            if (admin) {
                tv_add.setVisibility(View.VISIBLE);
            }
            addPersonDetail(level1Names, level1Icons);
        } else if ((manager || viceManager) && (!admin && !viceAdmin)) {
            // 部门经理和副经理
            level = 2;
            tv_add.setVisibility(View.GONE);
            addPersonDetail(level2Names, level2Icons);
        } else if (!admin && !viceAdmin && !manager && !viceManager) {
            // 普通员工
            level = 3;
            addPersonDetail(level3Names, level3Icons);
            tv_add.setVisibility(View.GONE);
        } else if ((admin || viceAdmin) && (manager || viceManager)) {
            // 既是管理员或副管理员，又是部门经理或副经理
            level = 4;
            addPersonDetail(level4Names, level4Icons);
            if (admin) {
                tv_add.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载个人各种信息
     */
    private void addPersonDetail(String[] names, int[] icons) {
        // The enterprise nickname is preferred, and the account name is used when it is null.
        String name;
        if (enterptiseDataEntity.getEnterpriseUser().getNickName() != null) {
            name = enterptiseDataEntity.getEnterpriseUser().getNickName();
        } else {
            name = enterptiseDataEntity.getEnterpriseUser().getUser()
                    .getName();
        }
        tv_name2.setText(name);
        tv_position.setText(enterptiseDataEntity.getEnterpriseUser()
                .getPosition());
        tv_phone.setText(enterptiseDataEntity.getEnterpriseUser().getUser()
                .getPhone());
        imageLoader.displayImage(
                enterptiseDataEntity.getEnterpriseUser().getUser()
                        .getHeadrealUrl(), img_head2);

        // A fresh adapter is set on every call, so the grid always matches the names and icons
        // passed in.
        HomeItemAdapter adapter = new HomeItemAdapter(this, names,
                icons);
        gv_content.setAdapter(adapter);
        // Removes child views left from any earlier call, so repeated calls do not stack them.
        ll_detail.removeAllViews();
        // Levels 1 and 3 show personal figures (available quota, meal time) and hide the third
        // column; levels 2 and 4 show department figures: member count, monthly limit, available
        // amount and requested extra amount.
        if (level == 1 || level == 3) {
            // 显示部门信息
            tv_deName.setText(enterptiseDataEntity.getEnterpriseUser()
                    .getDepartment().getName());
            tv_num.setVisibility(View.GONE);
            tv_hint1.setText("可用额度");
            double availableAmount = enterptiseDataEntity.getEnterpriseUser()
                    .getPersonAmount();
            tv_value1.setText("￥" + MyApp.getInstance().IntFormat(availableAmount));
            tv_hint2.setText("用餐时间");
            String dingTime = enterptiseDataEntity.getEnterpriseUser()
                    .getDingTime();
            // A null or empty meal time shows the placeholder text instead.
            if (dingTime != null && !dingTime.equals("")) {
                tv_value2.setText(dingTime);
            } else {
                tv_value2.setText("暂无");
            }
            // INVISIBLE rather than GONE keeps the three columns evenly spaced.
            tv_hint3.setVisibility(View.INVISIBLE);
            tv_value3.setVisibility(View.INVISIBLE);
        } else if (level == 2 || level == 4) {
            // 显示部门信息
            tv_deName.setText(enterptiseDataEntity.getEnterpriseUser()
                    .getDepartment().getName());
            // 显示成员数
            tv_num.setText(enterptiseDataEntity.getEnterpriseUser()
                    .getDepartment().getNumAmount()
                    + "");
            // The member count is shown only for department-level roles; levels 1 and 3 hide it.
            tv_num.setVisibility(View.VISIBLE);
            tv_hint1.setText("当月额度");
            double LimitAmount = enterptiseDataEntity.getEnterpriseUser()
                    .getDepartment().getLimitAmount();
            tv_value1.setText("￥" + MyApp.getInstance().IntFormat(LimitAmount));
            tv_hint3.setText("追加额度");
            double applyAmount = enterptiseDataEntity.getEnterpriseUser()
                    .getApplyAmount();
            tv_value3.setText("￥" + MyApp.getInstance().IntFormat(applyAmount));
            tv_hint2.setText("可用额度");
            double availableAmount = enterptiseDataEntity.getEnterpriseUser()
                    .getDepartment().getAvailableAmount();
            tv_value2.setText("￥" + MyApp.getInstance().IntFormat(availableAmount));
            // The third column is made visible again here, because an earlier levels 1 or 3 pass
            // may have hidden it.
            tv_hint3.setVisibility(View.VISIBLE);
            tv_value3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置积分、会员等级，并根据用户类型处理个人/企业切换
     *
     * @param pointEntity
     */
    private void setEnterptiseData(PointEntity pointEntity) {
        // Ranks 0 to 4 map to the level1 to level5 images; any other rank leaves the previous
        // image in place.
        tv_integral.setText("积分:" + pointEntity.getPoint());
        switch (pointEntity.getUserRank()) {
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
        }
        // Type 1 is an enterprise user: the switch is enabled, the enterprise record is requested
        // (tag 2), and the persisted face is restored without animation. The enterprise title is
        // set later by the tag 2 handler.
        if (pointEntity.getType() == 1) {
            // 企业用户
            setSwitch(this);

            getEnterpriseUser();

            centerType = MyApp.getInstance().getInt("centerType", 0);

            if (centerType == 1) {
                // 设置信息
                setSwitchText("切到个人");
                rl_person1.setVisibility(View.GONE);
                rl_person2.setVisibility(View.VISIBLE);
                centerType = 1;
            } else {
                setTitleStr("个人中心");
                setSwitchText("切到企业");
                centerType = 0;
            }
        } else {
            // 去掉切换
            setBackGone();
            if (centerType == 1) {

                applyRotation(1, 360, 270);
                centerType = 0;
                setTitleStr("个人中心");
            }
            MyApp.getInstance().saveInt("centerType", 0);
        }
        // The container is revealed here for the tag 1 path, as the tag 3 handler does for its own
        // path.
        layout.setVisibility(View.VISIBLE);
    }

}
