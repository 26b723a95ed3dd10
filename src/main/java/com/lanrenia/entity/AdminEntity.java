/*
 * Read-only admin record with id, real name and phone. With no setters, its private fields are
 * filled only by deserialization.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class AdminEntity implements Serializable {

    private int id;
    private String realname;
    private String phone;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }
}
