/*
 * Coupons in three separate lists, experience, general and merchant, all of CouponsEntity. With no
 * initializer or setter, each list stays null until deserialization fills it.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class CouponsAllEntity {

    private ArrayList<CouponsEntity> experience;
    private ArrayList<CouponsEntity> general;
    private ArrayList<CouponsEntity> merchant;

    public ArrayList<CouponsEntity> getExperience() {
        return experience;
    }

    public ArrayList<CouponsEntity> getGeneral() {
        return general;
    }

    public ArrayList<CouponsEntity> getMerchant() {
        return merchant;
    }
}
