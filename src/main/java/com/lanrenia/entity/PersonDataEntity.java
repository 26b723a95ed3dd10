/*
 * Holds a user's profile as Serializable data: identity and contact details, personal details,
 * account figures such as point, cost total, growth value and rank, several long time values, and
 * a list of hobbies. Only some fields have getters. The rest, including password and accessToken,
 * are never read or written by this class's own methods. The real name and each hobby's check flag
 * are the only values that methods here can change.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonDataEntity implements Serializable {

    private int id;
    private String name;
    private String phone;
    private String password;
    private String realname;
    private int recommender;
    private double point;
    private long birthday;
    private long registerTime;
    private double costTotal;
    private String accessToken;
    private String headiconUrl;
    private int sex;
    private String idno;
    private String address;
    private long lastSharetime;
    private int shareCount;
    private int growthValue;
    private int userRank;
    private long dueDate;
    private long effectiveDate;
    private String headrealUrl;
    private int ueserRecommender;
    private int type;
    private boolean infoReplenished;
    private ArrayList<HobbyEntity> hobby;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * This is the outer class's only setter; every other field keeps whatever value it holds,
     * since no method here assigns it.
     */
    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadrealUrl() {
        return headrealUrl;
    }

    public String getIdno() {
        return idno;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getUserRank() {
        return userRank;
    }

    public boolean isInfoReplenished() {
        return infoReplenished;
    }

    public ArrayList<HobbyEntity> getHobby() {
        return hobby;
    }

    /**
     * One hobby: an id, a name and a check flag. The flag is the one field with a setter, so a
     * hobby can be marked or unmarked after the object exists. The class is Serializable so the
     * hobby list of PersonDataEntity can be serialized with it.
     */
    public static class HobbyEntity implements Serializable {
        private int id;
        private String name;
        private boolean isCheck;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
