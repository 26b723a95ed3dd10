/*
 * Collects the absolute backend endpoint addresses the app calls, grouped roughly by feature:
 * orders, restaurants, users, quotas, messages, enterprise staff and payments. Most constants end
 * in an open query parameter such as "?userId=", so callers build a request by appending one value
 * directly. The rest carry no query and are used as they are. All values are compile-time
 * constants, so they are inlined into calling classes, and a changed host needs those classes
 * rebuilt.
 */
package com.lanrenia.utils;

/**
 * Holds only static constants, and nothing here changes at run time.
 */
public class HttpUrl {
	/**
	 * Appending a user id gives, for example, ...userOrderList?userId=42. The value is
	 * concatenated unencoded, so it must already be URL-safe.
	 */
	public static final String GET_USERORDER = "http://api.diningapp.example/order/userOrderList?userId=";
	public static final String GET_ORDERDETAIL = "http://api.diningapp.example/order/myOrder?orderId=";
	/**
	 * Has no trailing parameter, unlike its neighbours, so nothing is meant to be appended
	 * directly.
	 */
	public static final String FINDRESTAURANT = "http://api.diningapp.example/restaurant/findRestaurantByCondition";
	/**
	 * Despite the coupon path, its only parameter is orderId, so the gift lookup is keyed by
	 * order.
	 */
	public static final String UserGetCoupons = "http://api.diningapp.example/coupon/user_coupon_gift?orderId=";
	public static final String GetMenuList = "http://api.diningapp.example/cuisine/findCuisineCategory?restaurantId=";
	/**
	 * user_id is left empty and phone comes last, so appending a value fills only phone. A user id
	 * would have to be inserted before the ampersand.
	 */
	public static final String FEEDBACK = "http://api.diningapp.example/feedback/add_feedback?user_id=&phone=";
	/**
	 * MESSAGE and AddOrder carry no query and are used unchanged.
	 */
	public static final String MESSAGE = "http://api.diningapp.example/message/message";
	public static final String GETCODE = "http://api.diningapp.example/user/newUserCode?phone=";
	public static final String AddOrder = "http://api.diningapp.example/order/addOrder";
	/**
	 * Ends at user_id, so the user id is the only parameter built into the address.
	 */
	public static final String Collect = "http://api.diningapp.example/favorite/add_favorite?user_id=";
	/** Server head */
	public static final String server_head = "http://api.diningapp.example/";
	
	/**Get exist update version data*/
	public static final String getVersion = "http://api.diningapp.example/sys/version/user/android";
	
	/** 登录 **/
	public static final String Login = "http://api.diningapp.example/user/newUserlogin";
	
	/** 快速登录 **/
	public static final String recomcode = "http://api.diningapp.example/user/recomcode?phone=";
	/** 快速登录验证 **/
	public static final String recomlogin = "http://api.diningapp.example/user/recomlogin?phone=";
	
	/**Get advertisements */
	public static final String getAd = "http://api.diningapp.example/advertisement/getad?platform=1";
	/**Get merchant detail */
	public static final String Restaurant_detail = "http://api.diningapp.example/restaurant/findRestByid?restaurantId=";
	/**Get photos of a restaurant */
	public static final String findPhotoByRest = "http://api.diningapp.example/restaurant/findPhotoByRest?restaurantId=";
	/**Get all the cuisine  */
	public static final String findAllCuisineType = "http://api.diningapp.example/cuisine/findAllCuisineType";
	/** Uploading user comments  */
	public static final String add_review = "http://api.diningapp.example/review/add_review";
	/**Get all user comments  */
	public static final String queryReview = "http://api.diningapp.example/review/queryReview?userId=";
	/** User reviews */
	public static final String user_review = "http://api.diningapp.example/review/user_review?user_id=";
	//我的收藏
	public static final String all_favorite = "http://api.diningapp.example/favorite/queryFavorite?user_id=";
	/**Update user info */
	public static final String updateUserInfo = "http://api.diningapp.example/user/updateUserInfo?userId=";
	
	/** User information*/
	/**Upload file */
	public static final String fileUpload = "http://api.diningapp.example/upload/fileUpload?userId=";
	
	/** 会员简介、额度信息**/
	/**企业简介、额度信息 **/
	public static final String getQuotaApply = "http://api.diningapp.example/quotaApply/getQuotaApply?userId=";
	
	/**新的提醒 **/
	public static final String getRedRemind = "http://api.diningapp.example/redRemind/getRedRemind?userId=";
	
	/**获取支付宝异步通知地址  **/
	public static final String getAliPayNotifyUrl = "http://api.diningapp.example/pay/getAliPayNotifyUrl";
	
	/**我的积分**/
	public static final String getPoint = "http://api.diningapp.example/user/getPoint?userId=";
	
   /**
    * Shares the userId suffix with getVipRank below, so both take the same id appended.
    */
   public static final String getVipInfo = "http://api.diningapp.example/user/getVipInfo?userId=";
   
   /**获取会员排名**/
   public static final String getVipRank = "http://api.diningapp.example/user/getVipRank?userId=";

   /**更改会员简介信息**/
   public static final String updateVipInfo = "http://api.diningapp.example/user/updateVipInfo";
   
   
   /**添加申请额度信息**/
   public static final String insertQuotaApplyInfo = "http://api.diningapp.example/quotaApply/insertQuotaApplyInfo";
   
   /**查看申请额度信息**/
   public static final String getQuotaApplyInfo = "http://api.diningapp.example/quotaApply/getQuotaApplyInfo?applyUserId=";
   
   /**添加部门**/
   
   public static final String insertDepartmentInfo = "http://api.diningapp.example/quotaApply/insertDepartmentInfo";

   /**返回部门信息 ，和申请额度上部的人选信息**/
   
   public static final String getSingleQuotaApply = "http://api.diningapp.example/quotaApply/getSingleQuotaApply?applyId=";
   /**部门名称**/
   public static final String getDepartmentUser = "http://api.diningapp.example/quotaApply/getDepartmentUser?userId=";
   /**
    * Has no query string, and nothing is appended to it.
    */
   public static final String offerQuotaApply = "http://api.diningapp.example/quotaApply/offerQuotaApply";
   
   /**
    * 添加用户消费记录
    */
   public static final String addComsumptionRecord = "http://api.diningapp.example/quotaApply/addComsumptionRecord";
   
   /**同意无忧卡申请**/
   public static final String replyToPassinApply = "http://api.diningapp.example/message/replyToPassinApply?applyId=";
   
   /**额度申请（两个同意额度申请和拒绝额度申请）**/
   
   public static final String replyToQuotaApply = "http://api.diningapp.example/message/replyToQuotaApply?applyId=";
   
   /**控制支出获取额度信息*/
   public static final String getQuotaForOrder = "http://api.diningapp.example/quotaApply/getQuotaForOrder?userId=";
   
   //消息盒子
   public static final String getMessageBox = "http://api.diningapp.example/message/getMessageBox?userId=";
   
   //删除消息
   public static final String deleteMessage = "http://api.diningapp.example/message/deleteMessage?id=";
   
   //用户爱好
   public static final String getHobbyInfo = "http://api.diningapp.example/user/getHobbyInfo";
   
   //放回用户客户总数
   public static final String queryCustomerTotal =
		   "http://api.diningapp.example/user/queryCustomerTotal?userId=";
   //融云获取token
   public static final String getToken = "http://api.diningapp.example/im/rong/user/getToken?userId=";
   
   
   /*****************************************企业订单********************************************/
   
   //企业快速下单

   public static final String enterpriseOrder = "http://api.diningapp.example/quickpay/enterpriseOrder";
   //更改部门额度
   public static final String updateDeAmount = "http://api.diningapp.example/enterpriseuser/updateDeAmount?deId=";
   
   /**
    * findResName, findQuickPayDiscountModel and addUserOrder all end in managerId=, so the same
    * manager id is appended directly to each.
    */
   public static final String findResName = "http://api.diningapp.example/quickpay/findResName?managerId=";
   public static final String findQuickPayDiscountModel ="http://api.diningapp.example/quickpay/findQuickPayDiscountModel?managerId=";
   /**
    * addUserOrder sits under quickpay rather than order, unlike AddOrder above.
    */
   public static final String addUserOrder ="http://api.diningapp.example/quickpay/addUserOrder?managerId=";
   /**
    * 企业订单确认
    * 
    */
	public static final String EnterPriseOrderList = "http://api.diningapp.example/order/userEnterPriseOrderList?userId=";
	/**
	 * Takes the order id appended, in the same way GET_ORDERDETAIL does.
	 */
	public static final String confirmEnterpriseOrder = "http://api.diningapp.example/order/confirmEnterpriseOrder?orderId=";
	/**
	 * 企业人员管理
	 */
	public static final String addDepartment ="http://api.diningapp.example/enterpriseuser/addDepartment";

	/**
	 * Deletion is keyed by department id (deId), while the add and update endpoints around it take
	 * no query.
	 */
	public static final String deleteDepartment ="http://api.diningapp.example/enterpriseuser/deleteDepartment?deId=";

	public static final String updateDepartment ="http://api.diningapp.example/enterpriseuser/updateDepartment";
	
	/**
	 * addEnterpriseUser, updateEnterpriseUser and AddOtherEnterpriseUser take no appended value.
	 * Only the delete and query endpoints end in an id parameter.
	 */
	public static final String addEnterpriseUser ="http://api.diningapp.example/enterpriseuser/addEnterpriseUser";

	/**
	 * Removal is keyed by userId, not by a separate enterprise-user id.
	 */
	public static final String deleteEnterpriseUser ="http://api.diningapp.example/enterpriseuser/deleteEnterpriseUser?userId=";

	public static final String updateEnterpriseUser ="http://api.diningapp.example/enterpriseuser/updateEnterpriseUser";

	public static final String AddOtherEnterpriseUser="http://api.diningapp.example/enterpriseuser/AddOtherEnterpriseUser";
	
	/**
	 * The parameter name is a capital "Id", unlike the deId and userId used elsewhere, so keep its
	 * case as written.
	 */
	public static final String queryEnterpriseUserDetails="http://api.diningapp.example/enterpriseuser/queryEnterpriseUserDetails?Id=";

	/**
	 * queryProDepartment and queryDepartment both take the enterprise id (epId) appended.
	 */
	public static final String queryProDepartment="http://api.diningapp.example/enterpriseuser/queryProDepartment?epId=";

	/**
	 * getAllEnterpriseUser and queryAllEnterpriseUser both take a department id (deId), so their
	 * users are listed per department.
	 */
	public static final String getAllEnterpriseUser="http://api.diningapp.example/enterpriseuser/getAllEnterpriseUser?deId=";

    public static final String queryDepartment="http://api.diningapp.example/enterpriseuser/queryDepartment?epId=";

    /**
     * Details are keyed by deId, the same id that updateDeAmount and deleteDepartment take.
     */
    public static final String queryDepartmentDetails="http://api.diningapp.example/enterpriseuser/queryDepartmentDetails?deId=";

	public static final String queryAllEnterpriseUser="http://api.diningapp.example/enterpriseuser/queryAllEnterpriseUser?deId=";
	
	/**
	 * City names are appended as text. Non-ASCII names must be URL-encoded first, because plain
	 * concatenation adds no encoding.
	 */
	public static final String getAreas="http://api.diningapp.example/city/getAreas?cityName=";

	/**
	 * Despite its name, this address queries a single enterprise user by userId.
	 */
	public static final String Enterprise_User="http://api.diningapp.example/enterpriseuser/queryOneEnterpriseUser?userId=";

	/**
	 * Uses a bare "id" parameter rather than epId or deId.
	 */
	public static final String enterpriseReportOrderList ="http://api.diningapp.example/enterpriseOrder/enterpriseReportOrderList?id=";

	/**
	 * enterpriseReports and departmentReports use the same report service, keyed by epId and
	 * deptId. Note that it is deptId here, versus deId elsewhere.
	 */
	public static final String enterpriseReports ="http://api.diningapp.example/report/enterpriseReports?epId=";

	public static final String departmentReports ="http://api.diningapp.example/report/departmentReports?deptId=";

    /**
     * Deposit count is keyed by restaurant id under restId, not the restaurantId used by the
     * restaurant endpoints.
     */
    public static final String countDeposit="http://api.diningapp.example/order/countDeposit?restId=";

    /**
     * Unlike fileUpload, this upload address takes no userId suffix.
     */
    public static final String fileUploadRecImg = "http://api.diningapp.example/upload/fileUploadRecImg";
    
    
	/*****************************************企业订单********************************************/
   
   /**Off-line payment*/
   /**Cancelling order*/
   public static final String cancelOrder = "http://api.diningapp.example/order/cancelOrder?"
			+ "statusRemark=&type=2&orderId=";
   /**Deleting order*/
   public static final String deleteOrder = "http://api.diningapp.example/order/deleteOrder?orderId=";
   /**Call off-line payment via Internet interface*/
   public static final String off_payInfo = "http://api.diningapp.example/order/payInfo?orderId=";
   /**My coupons*/
   public static final String my_coupons = "http://api.diningapp.example/coupon/my_coupon_view?userId=";
   //消费
   public static final String consumed_user_coupon = "http://api.diningapp.example/coupon/consumed_user_coupon?orderId=";
   /**银联支付*/
    public static final String unionPayOrder = "http://api.diningapp.example/pay/unionPayOrder?orderNo=";
    /**
     * Built like unionPayOrder: the order number is appended after orderNo=, giving for example
     * ...wxpayOrder?orderNo=A100.
     */
    public static final String wxpayOrder = "http://api.diningapp.example/pay/wxpayOrder?orderNo=";
}
