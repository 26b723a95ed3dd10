/*
 * Holds an int version code and a download url string, both read-only.
 */
package com.lanrenia.entity;

public class VersionEntity {

    private int code;
    private String downurl;

    public int getCode() {
        return code;
    }

    public String getDownurl() {
        return downurl;
    }
}
