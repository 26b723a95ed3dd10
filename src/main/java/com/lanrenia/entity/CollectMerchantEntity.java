/*
 * A collected restaurant with id, name, opening time text, address and a list of tag names. It has
 * getters only and, unlike most entities here, is not Serializable, so it cannot travel as a
 * Serializable extra.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class CollectMerchantEntity {

    private int restaurantId;
    private String restaurantName;
    private String opentime;
    private String addressDetail;
    private ArrayList<TagsEntity> tags;

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    /**
     * Returns the held list itself, not a copy, and null when the field was never filled.
     */
    public ArrayList<TagsEntity> getTags() {
        return tags;
    }

    public static class TagsEntity {
        private String name;

        public String getName() {
            return name;
        }
    }
}
