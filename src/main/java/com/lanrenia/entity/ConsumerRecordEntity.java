/*
 * Wrapper for a set of consumption records. Each RecordEntity in dataList carries an order number,
 * user, restaurant, amount spent, enterprise quota used, a time as a long and an int status.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class ConsumerRecordEntity {

    private ArrayList<RecordEntity> dataList;

    public ArrayList<RecordEntity> getDataList() {
        return dataList;
    }

    /**
     * Getters only, so every field stays at its default (null, 0 or false) unless deserialization
     * fills it.
     */
    public static class RecordEntity {
        private String orderNo;
        private String userName;
        private String restaurantName;
        private double consumptionAmount;
        private double enterpriseQuota;
        private long comsumptionTime;
        private int status;

        public String getOrderNo() {
            return orderNo;
        }

        public String getUserName() {
            return userName;
        }

        public String getRestaurantName() {
            return restaurantName;
        }

        public double getConsumptionAmount() {
            return consumptionAmount;
        }

        public double getEnterpriseQuota() {
            return enterpriseQuota;
        }

        public long getComsumptionTime() {
            return comsumptionTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
