/*
 * Gathers one enterprise member's detail: the member as an
 * EnterptiseDataEntity.EnterpriseUserEntity, a total applied amount, and quota applications in two
 * separate lists of the same nested type. Nothing here links the two lists. Everything is read
 * through getters, and Java serialization of the whole object needs each nested type to be
 * Serializable as well.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberDetailEntity implements Serializable {

    private EnterptiseDataEntity.EnterpriseUserEntity enterpriseUser;
    private double applyAmountCount;
    private ArrayList<QuotaApplyEntity> quotaApplys;
    private ArrayList<QuotaApplyEntity> quotaApplyList;

    public EnterptiseDataEntity.EnterpriseUserEntity getEnterpriseUser() {
        return enterpriseUser;
    }

    public double getApplyAmountCount() {
        return applyAmountCount;
    }

    public ArrayList<QuotaApplyEntity> getQuotaApplys() {
        return quotaApplys;
    }

    public ArrayList<QuotaApplyEntity> getQuotaApplyList() {
        return quotaApplyList;
    }

    /**
     * One quota application: its id, the amount asked, the amount granted (both doubles), an int
     * status code and an audit time as a long.
     */
    public static class QuotaApplyEntity implements Serializable {
        private int applyId;
        private double applyAmount;
        private double replyAmount;
        private int applyStatus;
        private long auditTime;

        public int getApplyId() {
            return applyId;
        }

        public double getApplyAmount() {
            return applyAmount;
        }

        public double getReplyAmount() {
            return replyAmount;
        }

        public int getApplyStatus() {
            return applyStatus;
        }

        public long getAuditTime() {
            return auditTime;
        }
    }
}
