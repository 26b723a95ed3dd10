/*
 * Records one quota application: the amount applied for, the amount granted in reply, the amount
 * used, and its timing both as a long time and as dingTime and timeType text. Each value is kept
 * as set, and the class is Serializable so a record can be serialized whole.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class QuotaApplyEntity implements Serializable{

    /**
     * id and applyId are separate ints; the class sets neither from the other.
     */
    private int id;
    private int applyId;
    private double applyAmount;
    private double replyAmount;
    private long time;
    /**
     * useAmount is not limited by replyAmount here; a use of 150 against a reply of 100 is stored
     * unchanged.
     */
    private double useAmount;
    private String dingTime;
    private String timeType;

    public double getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(double useAmount) {
        this.useAmount = useAmount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public double getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(double applyAmount) {
        this.applyAmount = applyAmount;
    }

    public double getReplyAmount() {
        return replyAmount;
    }

    public void setReplyAmount(double replyAmount) {
        this.replyAmount = replyAmount;
    }

    public String getDingTime() {
        return dingTime;
    }

    public void setDingTime(String dingTime) {
        this.dingTime = dingTime;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }
}
