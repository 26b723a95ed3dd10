/*
 * Holds a user's point record: the user id, real name, rank, point count and a type code, each
 * stored and returned as set with no checks.
 */
package com.lanrenia.entity;

public class PointEntity {

    private String realname;
    private int userRank;
    private int userId;
    private int point;
    /**
     * type is a bare int code with no named values here; like the other int fields it reads 0
     * until set.
     */
    private int type;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserId() {
        return userId;
    }

    public int getPoint() {
        return point;
    }

    public String getRealname() {
        return realname;
    }
}
