/*
 * Wraps the list of UserReviewEntity items that getDataList returns, which is null if never set.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class UserReviewListEntity {

    private ArrayList<UserReviewEntity> dataList;

    public ArrayList<UserReviewEntity> getDataList() {
        return dataList;
    }
}
