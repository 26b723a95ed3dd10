/*
 * Summarizes a restaurant's reviews and orders: environment, service and taste totals, a review
 * count, two order totals and income. It is Serializable so the summary can be serialized as one
 * object.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class ReviewTotal implements Serializable {

    /**
     * The totals and income are kept as String, not numbers, so averaging or adding them needs
     * parsing first, and a null or non-numeric text fails that parse; only userReviewCount is an
     * int, which reads 0 until set.
     */
    private String environmentTotal;
    private String serviceTotal;
    private String tasteTotal;
    private int userReviewCount;
    private String validateOrderTotal;
    private String normalOrderTotal;
    private String restaurantIncome;

    public String getEnvironmentTotal() {
        return environmentTotal;
    }

    public void setEnvironmentTotal(String environmentTotal) {
        this.environmentTotal = environmentTotal;
    }

    public String getServiceTotal() {
        return serviceTotal;
    }

    public void setServiceTotal(String serviceTotal) {
        this.serviceTotal = serviceTotal;
    }

    public String getTasteTotal() {
        return tasteTotal;
    }

    public void setTasteTotal(String tasteTotal) {
        this.tasteTotal = tasteTotal;
    }

    public int getUserReviewCount() {
        return userReviewCount;
    }

    public void setUserReviewCount(int userReviewCount) {
        this.userReviewCount = userReviewCount;
    }

    public String getValidateOrderTotal() {
        return validateOrderTotal;
    }

    public void setValidateOrderTotal(String validateOrderTotal) {
        this.validateOrderTotal = validateOrderTotal;
    }

    public String getNormalOrderTotal() {
        return normalOrderTotal;
    }

    public void setNormalOrderTotal(String normalOrderTotal) {
        this.normalOrderTotal = normalOrderTotal;
    }

    public String getRestaurantIncome() {
        return restaurantIncome;
    }

    public void setRestaurantIncome(String restaurantIncome) {
        this.restaurantIncome = restaurantIncome;
    }
}
