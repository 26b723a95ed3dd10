/*
 * Bundles an enterprise record with a member record, and the member in turn holds a user account
 * and a department, giving a graph of plain holders. Setters store values without checks, and
 * getters return the stored objects themselves, so callers share the nested records rather than
 * copies. Every class here implements Serializable and holds only primitives, Strings and these
 * nested types, so serializing the outer object writes the whole graph. None declares a
 * serialVersionUID, so changing any class's fields stops earlier serialized copies from loading.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class EnterptiseDataEntity implements Serializable {

    /**
     * Both fields are null until set. Nothing links enterprise to the member's department, whose
     * own enterPrise field is only a String.
     */
    private EnterpriseEntity enterprise;

    private EnterpriseUserEntity enterpriseUser;

    /**
     * Replaces the enterprise reference; the previous object is neither copied nor changed.
     */
    public void setEnterprise(EnterpriseEntity enterprise) {
        this.enterprise = enterprise;
    }

    public void setEnterpriseUser(EnterpriseUserEntity enterpriseUser) {
        this.enterpriseUser = enterpriseUser;
    }

    public EnterpriseEntity getEnterprise() {
        return enterprise;
    }

    public EnterpriseUserEntity getEnterpriseUser() {
        return enterpriseUser;
    }

    /**
     * Enterprise record with no explicit constructor: id, createTime and updateTime start at 0 and
     * the Strings at null. No check keeps updateTime at or after createTime.
     */
    public static class EnterpriseEntity implements Serializable{
        private int id;
        private String name;
        private long createTime;
        private String creator;
        private long updateTime;
        private String modifier;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreator() {
            return creator;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getModifier() {
            return modifier;
        }
    }

    /**
     * Member record whose user and department fields point to the nested UserEntity and
     * DepartmentEntity. The four role booleans are independent, so nothing stops admin and
     * viceAdmin, or manager and viceManager, from all being true at once.
     */
    public static class EnterpriseUserEntity implements Serializable{
        /**
         * status is an int code defaulting to 0, and its setter accepts any value.
         */
        private int status;
        private int id;

        /**
         * Held by reference, and getUser returns this same object, so edits through it change what
         * this member holds.
         */
        private UserEntity user;

        /**
         * Null until setDepartment is called, so readers must check it before reaching into
         * department fields.
         */
        private DepartmentEntity department;
        private String position;
        private String nickName;
        private long createTime;
        /**
         * Stored as given with no range enforced, so 0, negative values or values above 1 are all
         * kept.
         */
        private double floatRate;
        private boolean admin;
        private boolean viceAdmin;
        private boolean manager;
        private boolean viceManager;
        /**
         * Read through isCheck() but written through setIsCheck(). Under JavaBean naming the
         * getter stands for a property called check and the setter for one called isCheck, so
         * name-based tools see two properties. Renaming either method changes which property such
         * a tool reads or writes.
         */
        private boolean isCheck;
        /**
         * replyAmount, usedAmount, personAmount and applyAmount are separate doubles, and no
         * setter derives one from another. For example, setting usedAmount to 30 while
         * personAmount is 20 keeps both values, so any difference between them must be computed by
         * the caller.
         */
        private  double replyAmount;
        private double usedAmount;
        private double personAmount;
        /**
         * dingTime and timeType are free Strings; no format is parsed or checked here.
         */
        private String dingTime;
        private String timeType;
        private double applyAmount;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public double getReplyAmount() {
            return replyAmount;
        }

        public void setReplyAmount(double replyAmount) {
            this.replyAmount = replyAmount;
        }

        public double getUsedAmount() {
            return usedAmount;
        }

        public void setUsedAmount(double usedAmount) {
            this.usedAmount = usedAmount;
        }

        public double getPersonAmount() {
            return personAmount;
        }

        public void setPersonAmount(double personAmount) {
            this.personAmount = personAmount;
        }

        public String getDingTime() {
            return dingTime;
        }

        public void setDingTime(String dingTime) {
            this.dingTime = dingTime;
        }

        public String getTimeType() {
            return timeType;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public double getApplyAmount() {
            return applyAmount;
        }

        public void setApplyAmount(double applyAmount) {
            this.applyAmount = applyAmount;
        }

        /**
         * Each role flag has both an isX and a getX accessor returning the same field, so either
         * name can be used and both always agree.
         */
        public boolean isAdmin() {
            return admin;
        }

        public boolean isViceAdmin() {
            return viceAdmin;
        }

        public boolean isManager() {
            return manager;
        }

        public boolean isViceManager() {
            return viceManager;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setDepartment(DepartmentEntity department) {
            this.department = department;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setFloatRate(double floatRate) {
            this.floatRate = floatRate;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public void setViceAdmin(boolean viceAdmin) {
            this.viceAdmin = viceAdmin;
        }

        public void setManager(boolean manager) {
            this.manager = manager;
        }

        public void setViceManager(boolean viceManager) {
            this.viceManager = viceManager;
        }

        public int getId() {
            return id;
        }

        public UserEntity getUser() {
            return user;
        }

        public DepartmentEntity getDepartment() {
            return department;
        }

        public String getPosition() {
            return position;
        }

        public String getNickName() {
            return nickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public double getFloatRate() {
            return floatRate;
        }

        public boolean getAdmin() {
            return admin;
        }

        public boolean getViceAdmin() {
            return viceAdmin;
        }

        public boolean getManager() {
            return manager;
        }

        public boolean getViceManager() {
            return viceManager;
        }

        /**
         * Account record nested inside EnterpriseUserEntity, so outside code names it
         * EnterptiseDataEntity.EnterpriseUserEntity.UserEntity. Every field has a plain getter and
         * setter with no checks.
         */
        public static class UserEntity implements Serializable{
            /**
             * id defaults to 0 and the String fields to null until set, since no constructor is
             * declared.
             */
            private int id;
            private String name;
            private String phone;
            /**
             * password and accessToken are ordinary String fields, not transient, so they are
             * written out with the rest whenever this object is serialized.
             */
            private String password;
            private String realname;
            private int recommender;
            /**
             * point and costTotal are doubles, while growthValue, shareCount and userRank are
             * ints. The setters accept any value, negatives included.
             */
            private double point;
            /**
             * birthday, registerTime, lastSharetime, dueDate and effectiveDate are longs
             * defaulting to 0. Nothing keeps effectiveDate before dueDate or fills any of them
             * automatically.
             */
            private long birthday;
            private long registerTime;
            private double costTotal;
            private String accessToken;
            /**
             * headiconUrl and headrealUrl are separate fields, and setting one never changes the
             * other.
             */
            private String headiconUrl;
            /**
             * sex, idno and address are free Strings; no format is checked.
             */
            private String sex;
            private String idno;
            private String address;
            private long lastSharetime;
            private int shareCount;
            private int growthValue;
            private int userRank;
            private long dueDate;
            private long effectiveDate;
            private String headrealUrl;
            /**
             * ueserRecommender and recommender are two distinct int fields, and setting one leaves
             * the other unchanged.
             */
            private int ueserRecommender;
            private int type;
            private boolean infoReplenished;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public int getRecommender() {
                return recommender;
            }

            public void setRecommender(int recommender) {
                this.recommender = recommender;
            }

            public double getPoint() {
                return point;
            }

            public void setPoint(double point) {
                this.point = point;
            }

            public long getBirthday() {
                return birthday;
            }

            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }

            public long getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(long registerTime) {
                this.registerTime = registerTime;
            }

            public double getCostTotal() {
                return costTotal;
            }

            public void setCostTotal(double costTotal) {
                this.costTotal = costTotal;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
            }

            public String getHeadiconUrl() {
                return headiconUrl;
            }

            public void setHeadiconUrl(String headiconUrl) {
                this.headiconUrl = headiconUrl;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getIdno() {
                return idno;
            }

            public void setIdno(String idno) {
                this.idno = idno;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public long getLastSharetime() {
                return lastSharetime;
            }

            public void setLastSharetime(long lastSharetime) {
                this.lastSharetime = lastSharetime;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getGrowthValue() {
                return growthValue;
            }

            public void setGrowthValue(int growthValue) {
                this.growthValue = growthValue;
            }

            public int getUserRank() {
                return userRank;
            }

            public void setUserRank(int userRank) {
                this.userRank = userRank;
            }

            public long getDueDate() {
                return dueDate;
            }

            public void setDueDate(long dueDate) {
                this.dueDate = dueDate;
            }

            public long getEffectiveDate() {
                return effectiveDate;
            }

            public void setEffectiveDate(long effectiveDate) {
                this.effectiveDate = effectiveDate;
            }

            public String getHeadrealUrl() {
                return headrealUrl;
            }

            public void setHeadrealUrl(String headrealUrl) {
                this.headrealUrl = headrealUrl;
            }

            public int getUeserRecommender() {
                return ueserRecommender;
            }

            public void setUeserRecommender(int ueserRecommender) {
                this.ueserRecommender = ueserRecommender;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isInfoReplenished() {
                return infoReplenished;
            }

            public void setInfoReplenished(boolean infoReplenished) {
                this.infoReplenished = infoReplenished;
            }
        }

        /**
         * Department record nested inside EnterpriseUserEntity. Its enterPrise field is a String
         * rather than an EnterpriseEntity, so it carries no object link back to the enterprise
         * record.
         */
        public static class DepartmentEntity implements Serializable{
            private int id;
            private String name;
            private String enterPrise;
            /**
             * limitAmount and availableAmount are separate doubles, with no check that the
             * available amount stays within the limit. numAmount is an int count kept as given.
             */
            private double limitAmount;
            private double availableAmount;
            private int numAmount;
            /**
             * creator and modifier are Strings and createTime and updateTime are longs, the same
             * fields EnterpriseEntity has. None is filled automatically.
             */
            private String creator;
            private long createTime;
            private long updateTime;
            private String modifier;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEnterPrise() {
                return enterPrise;
            }

            public void setEnterPrise(String enterPrise) {
                this.enterPrise = enterPrise;
            }

            public double getLimitAmount() {
                return limitAmount;
            }

            public void setLimitAmount(double limitAmount) {
                this.limitAmount = limitAmount;
            }

            public double getAvailableAmount() {
                return availableAmount;
            }

            public void setAvailableAmount(double availableAmount) {
                this.availableAmount = availableAmount;
            }

            public int getNumAmount() {
                return numAmount;
            }

            public void setNumAmount(int numAmount) {
                this.numAmount = numAmount;
            }

            public String getCreator() {
                return creator;
            }

            public void setCreator(String creator) {
                this.creator = creator;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public String getModifier() {
                return modifier;
            }

            public void setModifier(String modifier) {
                this.modifier = modifier;
            }
        }
    }


}
