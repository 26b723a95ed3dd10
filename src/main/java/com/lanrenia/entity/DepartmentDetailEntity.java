/*
 * Detail of one department member: department name and limit; the member's nick name, phone,
 * position and int status; admin and vice-admin flags; and the approving manager's name, phone and
 * position. Getters only and Serializable.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class DepartmentDetailEntity implements Serializable {

    private String name;
    private double limitAmount;
    private String nickname;
    private String phone;
    private String position;
    private int status;
    /**
     * The admin and viceAdmin flags are independent booleans, both false by default.
     */
    private boolean admin;
    private boolean viceAdmin;
    private String approveMangerName;
    private String approveMangerPhone;
    private String approveMangerPostion;

    public String getName() {
        return name;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isViceAdmin() {
        return viceAdmin;
    }

    public String getApproveMangerName() {
        return approveMangerName;
    }

    public String getApproveMangerPhone() {
        return approveMangerPhone;
    }

    public String getApproveMangerPostion() {
        return approveMangerPostion;
    }
}
