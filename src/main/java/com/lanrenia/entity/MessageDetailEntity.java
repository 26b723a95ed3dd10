/*
 * Carries the details of one message that pairs an applied amount with a replied amount, alongside
 * department, reason, nick name, dinner time and several int status codes. Every value is stored
 * and returned exactly as set, with no checks and no derived values.
 */
package com.lanrenia.entity;

public class MessageDetailEntity {

    private int id;
    private String deptName;
    private String reason;
    private String nickName;
    /**
     * dinnerTime is kept as text while createTime is a long, so the two times are not in the same
     * form and need separate handling when compared or shown.
     */
    private String dinnerTime;
    /**
     * type, useStatus, quotaType and applyStatus are bare int codes; the class defines no named
     * values for them, and each reads 0 until set.
     */
    private int type;
    private int useStatus;
    private int quotaType;
    /**
     * Both amounts are doubles and are independent: setting applyAmount never touches replyAmount,
     * and neither is capped by the other.
     */
    private double applyAmount;
    private double replyAmount;
    private long createTime;
    private int applyStatus;

    public double getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(double applyAmount) {
        this.applyAmount = applyAmount;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDinnerTime(String dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public void setQuotaType(int quotaType) {
        this.quotaType = quotaType;
    }

    public void setReplyAmount(double replyAmount) {
        this.replyAmount = replyAmount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getReason() {
        return reason;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public int getType() {
        return type;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public int getQuotaType() {
        return quotaType;
    }

    public double getReplyAmount() {
        return replyAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getApplyStatus() {
        return applyStatus;
    }
}
