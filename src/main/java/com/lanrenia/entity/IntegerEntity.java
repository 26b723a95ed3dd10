/*
 * Holds one points-change record for a user: a point type, the amount gained in that change, a
 * running total, when it happened and whose record it is. Each field is a plain stored value
 * behind its own getter and setter, and nothing is checked or computed.
 */
package com.lanrenia.entity;

public class IntegerEntity {

    private int id;
    private int pointType;
    private int gainAmount;
    /**
     * totalAmount is not derived from gainAmount; it holds whatever total the setter was given.
     */
    private int totalAmount;
    private long changeTime;
    private int userId;

    public void setId(int id) {
        this.id = id;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setGainAmount(int gainAmount) {
        this.gainAmount = gainAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public int getPointType() {
        return pointType;
    }

    public int getGainAmount() {
        return gainAmount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public int getUserId() {
        return userId;
    }
}
