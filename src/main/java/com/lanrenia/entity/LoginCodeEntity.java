/*
 * Carries a single code string, read through its only getter.
 */
package com.lanrenia.entity;

public class LoginCodeEntity {

    private String code;

    public String getCode() {
        return code;
    }
}
