/*
 * Holds one coupon record with its amounts, time range and status flags, plus references to a
 * nested CreatorEntity and a RestaurantDetailEntity. Setters store values unchecked, and getters
 * return them as stored. Nothing here computes expired from endTime or ties used to any other
 * field, so callers must set each flag themselves. No serialVersionUID is declared, so adding or
 * removing a field changes the id Java derives, and older serialized copies then fail to load.
 */
package com.lanrenia.entity;

import java.io.Serializable;

/**
 * Serializable, as are the creator and restaurant it holds.
 */
public class CouponsEntity implements Serializable {

    /**
     * experience, used and expired all default to false. used is readable as both isUsed and
     * getUsed, which return the same field.
     */
    private boolean experience;
    private int id;
    private String name;
    private int source;
    private int couponType;
    private String rule;
    /**
     * Both amounts are stored as given, so nothing keeps the discount within the minimum. For
     * example, setMinAmount(50) followed by setDiscountAmount(80) keeps both values unchanged.
     */
    private int minAmount;
    private int discountAmount;
    /**
     * The three times are longs defaulting to 0, and no check keeps startTime before endTime, so a
     * reversed range is stored unchanged.
     */
    private long startTime;
    private long endTime;
    private long createTime;
    /**
     * Held by reference, and getCreator returns this same object, so changes made through it show
     * up here and in any other holder sharing it.
     */
    private CreatorEntity creator;
    private boolean used;
    private boolean expired;
    private RestaurantDetailEntity restaurant;

    public boolean isExperience() {
        return experience;
    }

    public void setExperience(boolean experience) {
        this.experience = experience;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(CreatorEntity creator) {
        this.creator = creator;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setRestaurant(RestaurantDetailEntity restaurant) {
        this.restaurant = restaurant;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getRule() {
        return rule;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public CreatorEntity getCreator() {
        return creator;
    }

    public boolean getUsed() {
        return used;
    }

    public RestaurantDetailEntity getRestaurant() {
        return restaurant;
    }


    /**
     * Account record with no explicit constructor: ints start at 0 and Object fields at null until
     * their setters run.
     */
    public static class CreatorEntity implements Serializable {

        /**
         * No field is transient, so every field, password included, is written out whenever the
         * coupon is serialized.
         */
        private int id;
        /**
         * username, password, realname, phone and restaurantId are typed Object. Serializing the
         * coupon succeeds only if the values put there are themselves Serializable; otherwise
         * writing throws NotSerializableException.
         */
        private Object username;
        private Object password;
        private Object realname;
        private Object phone;
        private int status;
        private int deleteflag;
        private Object restaurantId;
        /**
         * commissionRate, totalIncome and balance are ints set as given with no range check, so
         * negative values are kept.
         */
        private int commissionRate;
        private int totalIncome;
        private int balance;
        private int onDuty;
        private int usertype;

        public void setId(int id) {
            this.id = id;
        }

        public void setUsername(Object username) {
            this.username = username;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public void setRealname(Object realname) {
            this.realname = realname;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDeleteflag(int deleteflag) {
            this.deleteflag = deleteflag;
        }

        public void setRestaurantId(Object restaurantId) {
            this.restaurantId = restaurantId;
        }

        public void setCommissionRate(int commissionRate) {
            this.commissionRate = commissionRate;
        }

        public void setTotalIncome(int totalIncome) {
            this.totalIncome = totalIncome;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setOnDuty(int onDuty) {
            this.onDuty = onDuty;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public int getId() {
            return id;
        }

        public Object getUsername() {
            return username;
        }

        public Object getPassword() {
            return password;
        }

        public Object getRealname() {
            return realname;
        }

        public Object getPhone() {
            return phone;
        }

        public int getStatus() {
            return status;
        }

        public int getDeleteflag() {
            return deleteflag;
        }

        public Object getRestaurantId() {
            return restaurantId;
        }

        public int getCommissionRate() {
            return commissionRate;
        }

        public int getTotalIncome() {
            return totalIncome;
        }

        public int getBalance() {
            return balance;
        }

        public int getOnDuty() {
            return onDuty;
        }

        public int getUsertype() {
            return usertype;
        }
    }

}
