/*
 * One review a user wrote: the order and restaurant ids, the restaurant's name and small logo url,
 * the amount spent, a long consumption time, three double scores for environment, service and
 * taste, and the review text. The field names mix snake_case and camelCase, and the getters follow
 * them, for example getOrder_id.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class UserReviewEntity implements Serializable {

    private int order_id;
    private int restaurant_id;
    private String restaurantName;
    private String realLogSmallUrl;
    private double consumptionAmount;
    /**
     * The spelling comsumption_time is carried into getComsumption_time, so renaming the field
     * also renames the accessor that callers use.
     */
    private long comsumption_time;
    private double environment;
    private double service;
    private double taste;
    private String content;

    public int getOrder_id() {
        return order_id;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRealLogSmallUrl() {
        return realLogSmallUrl;
    }

    public double getConsumptionAmount() {
        return consumptionAmount;
    }

    public long getComsumption_time() {
        return comsumption_time;
    }

    public double getEnvironment() {
        return environment;
    }

    public double getService() {
        return service;
    }

    public double getTaste() {
        return taste;
    }

    public String getContent() {
        return content;
    }
}
