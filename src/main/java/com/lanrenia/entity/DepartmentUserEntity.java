/*
 * A user's department limit and the amount still available, both read-only.
 */
package com.lanrenia.entity;

public class DepartmentUserEntity {

    private double limitAmount;
    private double availableAmount;

    public double getLimitAmount() {
        return limitAmount;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }
}
