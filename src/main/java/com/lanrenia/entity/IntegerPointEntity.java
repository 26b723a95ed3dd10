/*
 * Wraps a list of IntegerEntity items; getDataList returns null until the list is set.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class IntegerPointEntity {

    private ArrayList<IntegerEntity> dataList;

    public ArrayList<IntegerEntity> getDataList() {
        return dataList;
    }
}
