/*
 * Carries a contact's name and phone number in two public, unchecked fields.
 */
package com.lanrenia.entity;

public class ContactBean {
    public String name;
    public String phoneNum;
}
