/*
 * Consumption report holding a grand total and a list of rows. Each ReportEntity places department
 * figures beside person figures: department id, name, limit, quota used and added amount, then
 * user id, nick name, position, personal quota used and personal amount applied for.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class ConsumerReportEntity {

    private double totalAmount;
    private ArrayList<ReportEntity> list;

    public double getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<ReportEntity> getList() {
        return list;
    }

    /**
     * No setters, so a field missing from the source data stays 0 or null. A zero limit therefore
     * reads the same as an absent one.
     */
    public static class ReportEntity {
        private int deptId;
        private String deptName;
        private double limitAmount;
        private double totalUseQuota;
        private double addedAdmount;
        private int userId;
        private String nickName;
        private String position;
        private double personalTotalUseQuota;
        private double personalTotalApplyAmount;

        public int getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public double getLimitAmount() {
            return limitAmount;
        }

        public double getTotalUseQuota() {
            return totalUseQuota;
        }

        public double getAddedAdmount() {
            return addedAdmount;
        }

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPosition() {
            return position;
        }

        public double getPersonalTotalUseQuota() {
            return personalTotalUseQuota;
        }

        public double getPersonalTotalApplyAmount() {
            return personalTotalApplyAmount;
        }
    }
}
