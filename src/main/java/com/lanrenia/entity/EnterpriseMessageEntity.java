/*
 * Holds one enterprise message as read-only data: its id, owning user, title, a long time value,
 * type, a related id and status. It has getters but no setters, and it is Serializable.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class EnterpriseMessageEntity implements Serializable {

    private int id;
    private int userId;
    private String title;
    private long time;
    private int type;
    private int relatedId;
    private int status;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getRelatedId() {
        return relatedId;
    }

    public int getStatus() {
        return status;
    }
}
