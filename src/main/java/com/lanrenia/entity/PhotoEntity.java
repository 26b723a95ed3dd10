/*
 * Describes one photo: its id, the cuisine it may belong to with that cuisine's name and price
 * text, and four URL strings for the image. Every field is stored and returned as set; the class
 * computes nothing and is Serializable so instances can be serialized whole.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class PhotoEntity implements Serializable {

    private int id;

    /**
     * cuisineId reads 0 until set; the class does not tell a photo with no cuisine from one whose
     * cuisine id is 0.
     */
    private int cuisineId;
    private String url;
    private String realUrl;
    private String cuisineName;
    /**
     * price is text, so any arithmetic on it needs parsing first, and a null or non-numeric value
     * fails that parse.
     */
    private String price;
    /**
     * fcuisine is a boolean with an is-prefixed getter, so bean tools see the property as
     * fcuisine; it defaults to false.
     */
    private boolean fcuisine;
    private String realLogSmallUrl;
    private String realLogMediumUrl;

    public String getRealLogMediumUrl() {
        return realLogMediumUrl;
    }

    public void setRealLogMediumUrl(String realLogMediumUrl) {
        this.realLogMediumUrl = realLogMediumUrl;
    }

    public String getRealLogSmallUrl() {
        return realLogSmallUrl;
    }

    public void setRealLogSmallUrl(String realLogSmallUrl) {
        this.realLogSmallUrl = realLogSmallUrl;
    }

    public boolean isFcuisine() {
        return fcuisine;
    }

    public void setFcuisine(boolean fcuisine) {
        this.fcuisine = fcuisine;
    }

    public String getCuisineName() {
        return cuisineName;
    }

    public void setCuisineName(String cuisineName) {
        this.cuisineName = cuisineName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCuisineId(int cuisineId) {
        this.cuisineId = cuisineId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public int getId() {
        return id;
    }

    public int getCuisineId() {
        return cuisineId;
    }

    public String getUrl() {
        return url;
    }

    public String getRealUrl() {
        return realUrl;
    }
}
