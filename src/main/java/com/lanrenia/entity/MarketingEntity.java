/*
 * Describes one marketing entry: name, description, and a start and end date held as long values.
 * It is read-only and Serializable, so it can sit in the marketings list of
 * RestaurantDetailEntity.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class MarketingEntity implements Serializable {

    private String name;
    private String description;
    private long startDate;
    private long endDate;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
