/*
 * Holds one restaurant order as a flat set of stored values: booking details such as restaurant,
 * guest count, dining time and room needs; the user and manager with their names and phones; a
 * spread of money fields for charges, discounts, commission, deposit, amounts to pay and settle;
 * status codes; and the ordered dishes as nested item objects. Every field is read and written
 * only through its own getter and setter, with no checks and no derived values, so any total must
 * be computed and set by the caller.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets a whole order, item list included, be written out with Java serialization;
 * every field type here, ArrayList and the nested item class among them, is serializable as well.
 */
public class OrderDetailEntity implements Serializable{

    /**
     * Pinned to 1 so that adding or removing fields does not by itself change the stream version;
     * older streams then load with unknown fields ignored and new ones left at defaults. Raise it
     * when old streams must be rejected instead.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * orderNo is a text identifier separate from the numeric id; neither is generated or checked
     * here.
     */
    private String orderNo;
    private int restaurantId;
    private int numCustomer;
    /**
     * The time fields diningTime, comsumptionTime, createTime and pickTime are longs that read 0
     * until set; the class fixes no unit for them.
     */
    private long diningTime;
    /**
     * roomRequirement, orderMethod, needReceipt and preparationMethod are bare int codes with no
     * named values in this class; each reads 0 until set.
     */
    private int roomRequirement;
    private int orderMethod;
    private int needReceipt;
    private String otherRequirement;
    private int preparationMethod;
    /**
     * The accessors are getComsumptionTime and setComsumptionTime, so any mapping by property name
     * must use comsumptionTime exactly.
     */
    private long comsumptionTime;
    private int managerId;
    private int userId;
    private String userName;
    private String phone;
    /**
     * The charge, discount and commission fields are stored independently: nothing here adds or
     * subtracts them, so consumptionAmount, needPay, totalPrice and settlementAmount hold only
     * what was set. With a consumption of 500, service charge 50 and discount 30, needPay stays 0
     * until a caller sets, say, 520.
     */
    private double serviceCharge;
    private double otherExpenses;
    private double discount;
    private double platformCommission;
    private double managerServiceCharge;
    private double recommendCharge;
    private double consumptionAmount;
    private String expenseRemark;
    private long createTime;
    private long pickTime;
    /**
     * status and payStatus are separate int codes; changing one never updates the other.
     */
    private int status;

    private double needPay;

    private int payStatus;

    /**
     * restaurantName and restLogoUrl are set on their own and are not looked up from restaurantId,
     * so nothing keeps them matched to it.
     */
    private String restaurantName;

    private double offlinePay;
    /**
     * couponPay is text while offlinePay is a double, so using couponPay in a sum needs it parsed
     * first, and a null or non-numeric value fails that parse.
     */
    private String couponPay;

    private double deposit;

    /**
     * manageName and managePhone are stored apart from managerId and are not filled from it.
     */
    private String manageName;
    private String managePhone;

    /**
     * isEvaluate is an int, so its getter is getIsEvaluate and bean tools see the property as
     * isEvaluate, unlike the boolean enterpriseOrder read through isEnterpriseOrder.
     */
    private int isEvaluate;

    private String restLogoUrl;

    private double totalPrice;

    private double priceBudget;// 预算

    private double settlementAmount;
    private String roomInfo;//包厢信息

    private double discountAmount;

    private double enterpriseQuota;//企业报销额度
    private boolean enterpriseOrder;

    public boolean isEnterpriseOrder() {
        return enterpriseOrder;
    }

    public void setEnterpriseOrder(boolean enterpriseOrder) {
        this.enterpriseOrder = enterpriseOrder;
    }

    public double getEnterpriseQuota() {
        return enterpriseQuota;
    }

    public void setEnterpriseQuota(double enterpriseQuota) {
        this.enterpriseQuota = enterpriseQuota;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public double getPriceBudget() {
        return priceBudget;
    }

    public void setPriceBudget(double priceBudget) {
        this.priceBudget = priceBudget;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getRestLogoUrl() {
        return restLogoUrl;
    }

    public void setRestLogoUrl(String restLogoUrl) {
        this.restLogoUrl = restLogoUrl;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public void setIsEvaluate(int isEvaluate) {
        this.isEvaluate = isEvaluate;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getNeedPay() {
        return needPay;
    }

    public void setNeedPay(double needPay) {
        this.needPay = needPay;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public double getOfflinePay() {
        return offlinePay;
    }

    public void setOfflinePay(double offlinePay) {
        this.offlinePay = offlinePay;
    }

    public String getCouponPay() {
        return couponPay;
    }

    public void setCouponPay(String couponPay) {
        this.couponPay = couponPay;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getNumCustomer() {
        return numCustomer;
    }

    public void setNumCustomer(int numCustomer) {
        this.numCustomer = numCustomer;
    }

    public long getDiningTime() {
        return diningTime;
    }

    public void setDiningTime(long diningTime) {
        this.diningTime = diningTime;
    }

    public int getRoomRequirement() {
        return roomRequirement;
    }

    public void setRoomRequirement(int roomRequirement) {
        this.roomRequirement = roomRequirement;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    public String getOtherRequirement() {
        return otherRequirement;
    }

    public void setOtherRequirement(String otherRequirement) {
        this.otherRequirement = otherRequirement;
    }

    public int getPreparationMethod() {
        return preparationMethod;
    }

    public void setPreparationMethod(int preparationMethod) {
        this.preparationMethod = preparationMethod;
    }

    public int getNeedReceipt() {
        return needReceipt;
    }

    public void setNeedReceipt(int needReceipt) {
        this.needReceipt = needReceipt;
    }

    public long getComsumptionTime() {
        return comsumptionTime;
    }

    public void setComsumptionTime(long comsumptionTime) {
        this.comsumptionTime = comsumptionTime;
    }

    public int getManagerId() {
        return managerId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getOtherExpenses() {
        return otherExpenses;
    }

    public void setOtherExpenses(double otherExpenses) {
        this.otherExpenses = otherExpenses;
    }

    public String getExpenseRemark() {
        return expenseRemark;
    }

    public void setExpenseRemark(String expenseRemark) {
        this.expenseRemark = expenseRemark;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPlatformCommission() {
        return platformCommission;
    }

    public void setPlatformCommission(double platformCommission) {
        this.platformCommission = platformCommission;
    }

    public double getManagerServiceCharge() {
        return managerServiceCharge;
    }

    public void setManagerServiceCharge(double managerServiceCharge) {
        this.managerServiceCharge = managerServiceCharge;
    }

    public double getRecommendCharge() {
        return recommendCharge;
    }

    public void setRecommendCharge(double recommendCharge) {
        this.recommendCharge = recommendCharge;
    }

    public double getConsumptionAmount() {
        return consumptionAmount;
    }

    public void setConsumptionAmount(double consumptionAmount) {
        this.consumptionAmount = consumptionAmount;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getManagePhone() {
        return managePhone;
    }

    public void setManagePhone(String managePhone) {
        this.managePhone = managePhone;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPickTime() {
        return pickTime;
    }

    public void setPickTime(long pickTime) {
        this.pickTime = pickTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    /**
     * Declared after the accessors but an ordinary field: it stays null until setOrderItems runs,
     * and the setter keeps the caller's list itself, so later changes to that list show through
     * getOrderItems. An order whose items were never set returns null rather than an empty list.
     */
    private ArrayList<OrderItemsEntity> orderItems;

    public ArrayList<OrderItemsEntity> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItemsEntity> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Static, so an item can be created without an enclosing order; its only link to an order is
     * the orderId number. Being Serializable lets items travel inside a serialized order's list.
     */
    public static class OrderItemsEntity implements Serializable{

        private int id;
        private int orderId;
        private String cuisineName;
        /**
         * price is text while num is a double, so a line total needs price parsed first; for price
         * 12.5 and num 2 that gives 25. A double num also allows fractional quantities such as
         * 0.5.
         */
        private String price;
        private int cuisineId;
        private double num;

        public double getNum() {
            return num;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setCuisineName(String cuisineName) {
            this.cuisineName = cuisineName;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCuisineId(int cuisineId) {
            this.cuisineId = cuisineId;
        }

        public int getId() {
            return id;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getCuisineName() {
            return cuisineName;
        }

        public String getPrice() {
            return price;
        }

        public int getCuisineId() {
            return cuisineId;
        }
    }
}
