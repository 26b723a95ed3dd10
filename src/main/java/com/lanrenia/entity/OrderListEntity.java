/*
 * Wraps a list of OrderDetailEntity items behind a single getter.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class OrderListEntity {

    private ArrayList<OrderDetailEntity> dataList;

    public ArrayList<OrderDetailEntity> getDataList() {
        return dataList;
    }
}
