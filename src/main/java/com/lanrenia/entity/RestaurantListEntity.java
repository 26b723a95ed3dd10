/*
 * Wraps the list of RestaurantDetailEntity items returned by getDataList, which is null if never
 * set.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class RestaurantListEntity {

    private ArrayList<RestaurantDetailEntity> dataList;

    public ArrayList<RestaurantDetailEntity> getDataList() {
        return dataList;
    }
}
