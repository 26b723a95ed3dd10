/*
 * Records one offline payment: a double amount, a long payment time, a pay type string and a
 * remark, all read-only.
 */
package com.lanrenia.entity;

public class OffPayInfoEntity {

    private double amount;
    private long payTime;
    private String payType;
    private String remark;

    public double getAmount() {
        return amount;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }
}
