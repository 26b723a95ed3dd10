/*
 * Holds a quick bill: the order amount, discount and amount to pay, a list of coupons, and a
 * nested quota entry recording which application's quota is used, when, and how much. Values are
 * stored as set; nothing here derives one from another.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class QuickBillEntity {

    private QuotaMapEntity quotaMap;
    private double orderAmount;
    private double discountAmount;
    /**
     * payAmount is not computed from orderAmount and discountAmount; an order of 100 with a
     * discount of 20 pays 80 only if the caller sets 80.
     */
    private double payAmount;
    private ArrayList<CouponsEntity> coupons;

    public QuotaMapEntity getQuotaMap() {
        return quotaMap;
    }

    public void setQuotaMap(QuotaMapEntity quotaMap) {
        this.quotaMap = quotaMap;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public ArrayList<CouponsEntity> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponsEntity> coupons) {
        this.coupons = coupons;
    }

    /**
     * Static nested, so a quota entry can be built on its own; its applyId, time and useAmount
     * match the same-named fields of QuotaApplyEntity, though nothing links the two types.
     */
    public static class QuotaMapEntity {

        private int applyId;
        private long time;
        private double useAmount;

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public double getUseAmount() {
            return useAmount;
        }

        public void setUseAmount(double useAmount) {
            this.useAmount = useAmount;
        }
    }
}
