/*
 * A restaurant tag holding just a name; it is Serializable so it can sit inside
 * RestaurantDetailEntity.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class RestaurantTagEntity implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
