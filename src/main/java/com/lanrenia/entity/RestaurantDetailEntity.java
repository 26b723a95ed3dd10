/*
 * Describes one restaurant in full, as read-only Serializable data. It holds identity and
 * description, a small logo url, the address split into province, city, area, street and detail,
 * opening time, contact, coordinates, and a favourite flag. It also holds per-capita spend and
 * distance as doubles, an admin, and lists of tags, marketing entries, rooms and cuisines. Java
 * serialization of the whole object only succeeds if every element type is Serializable;
 * MarketingEntity and RestaurantTagEntity are.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RestaurantDetailEntity implements Serializable {

    /**
     * The id is kept as a String here, unlike the int ids of most other entities.
     */
    private String id;
    private String name;
    private String description;
    private String realLogSmallUrl;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String streetName;
    private String addressDetail;
    private String openTime;
    private String contact;
    private String contactPhone;
    /**
     * Latitude and longitude are strings, not numbers, so any distance or map arithmetic must
     * parse them first.
     */
    private String latitude;
    private String longitude;
    /**
     * Defaults to false when never set; perCapita and distance below likewise default to 0.
     */
    private boolean favorite;
    private double perCapita;
    private double distance;
    private AdminEntity admin;
    private ArrayList<RestaurantTagEntity> tags;
    private ArrayList<MarketingEntity> marketings;
    private ArrayList<RestaurantRoomsEntity> restaurantRooms;
    /**
     * The cuisines and cuisineAll lists share an element type but are filled and returned
     * separately; nothing keeps one a subset of the other.
     */
    private ArrayList<CuisineCategoryEntity.CuisinesEntity> cuisines;
    private ArrayList<CuisineCategoryEntity.CuisinesEntity> cuisineAll;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRealLogSmallUrl() {
        return realLogSmallUrl;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public double getPerCapita() {
        return perCapita;
    }

    public double getDistance() {
        return distance;
    }

    public AdminEntity getAdmin() {
        return admin;
    }

    public ArrayList<RestaurantTagEntity> getTags() {
        return tags;
    }

    public ArrayList<MarketingEntity> getMarketings() {
        return marketings;
    }

    public ArrayList<RestaurantRoomsEntity> getRestaurantRooms() {
        return restaurantRooms;
    }

    public ArrayList<CuisineCategoryEntity.CuisinesEntity> getCuisines() {
        return cuisines;
    }

    public ArrayList<CuisineCategoryEntity.CuisinesEntity> getCuisineAll() {
        return cuisineAll;
    }
}
