/*
 * Carries a single result string, read through its only getter.
 */
package com.lanrenia.entity;

public class RongResultEntity {

    private String result;

    public String getResult() {
        return result;
    }
}
