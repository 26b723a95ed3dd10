/*
 * A department with its limit, its available amount and its members as EnterpriseUserEntity
 * records. Only the member list has a setter, so a screen can attach or replace members after the
 * department itself has been read.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DepartmentEntity implements Serializable {

    private int id;
    private String name;
    private double limitAmount;
    private double availableAmount;
    private ArrayList<EnterptiseDataEntity.EnterpriseUserEntity> enterpriseUserList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public ArrayList<EnterptiseDataEntity.EnterpriseUserEntity> getEnterpriseUserList() {
        return enterpriseUserList;
    }

    public void setEnterpriseUserList(ArrayList<EnterptiseDataEntity.EnterpriseUserEntity> enterpriseUserList) {
        // Stores the given list itself, not a copy, so later changes to it show here.
        this.enterpriseUserList = enterpriseUserList;
    }
}
