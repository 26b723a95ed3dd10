/*
 * Holds one token string behind a getter, with no way to set it.
 */
package com.lanrenia.entity;

public class TokenEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
