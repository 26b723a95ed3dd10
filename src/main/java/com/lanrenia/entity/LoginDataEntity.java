/*
 * Pairs a PersonDataEntity, held in the capitalised field User, with a user type string; both are
 * read-only.
 */
package com.lanrenia.entity;

public class LoginDataEntity {

    private PersonDataEntity User;
    private String userType;

    public PersonDataEntity getUser() {
        return User;
    }

    public String getUserType() {
        return userType;
    }
}
