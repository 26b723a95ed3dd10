/*
 * Carries three int counts, unPayOrder, mineRemind and unReview, each reading 0 until set and
 * stored without checks; it is Serializable so the counts can be serialized together.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class RedRemindEntity implements Serializable{

    private int unPayOrder;
    private int mineRemind;
    private int unReview;

    public void setUnPayOrder(int unPayOrder) {
        this.unPayOrder = unPayOrder;
    }

    public void setMineRemind(int mineRemind) {
        this.mineRemind = mineRemind;
    }

    public void setUnReview(int unReview) {
        this.unReview = unReview;
    }

    public int getUnPayOrder() {
        return unPayOrder;
    }

    public int getMineRemind() {
        return mineRemind;
    }

    public int getUnReview() {
        return unReview;
    }
}
