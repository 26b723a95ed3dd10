/*
 * Holds one record of ids, a type code, a restaurant id and name, a creation time and a state
 * flag, plus a list of nested CuisineEntity dish records. Both levels are plain holders: setters
 * store values without checks, and getters return the stored references themselves, so callers
 * share the list and its elements rather than copies. Only the nested CuisineEntity implements
 * Serializable; the outer class does not, so the record as a whole cannot go through Java
 * serialization unless it is changed.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No explicit constructor, so instances start empty and are filled one field at a time through the
 * setters.
 */
public class CollectCuisineEntity {

    /**
     * Several fields are typed Object, so they accept any value including null, and readers must
     * cast or inspect what they get back.
     */
    private Object id;
    /**
     * favorite_type and restaurant_id are primitive ints, so they read as 0 when never set, while
     * the Object fields read as null.
     */
    private int favorite_type;
    private Object cuisine_id;
    private Object user_id;
    private int restaurant_id;
    private String restaurantName;
    private Object create_time;
    private boolean state;

    /**
     * Null until setCuisine is called. getCuisine hands back this same list, so edits through it
     * change this record.
     */
    private ArrayList<CuisineEntity> cuisine;

    public void setId(Object id) {
        this.id = id;
    }

    public void setFavorite_type(int favorite_type) {
        this.favorite_type = favorite_type;
    }

    public void setCuisine_id(Object cuisine_id) {
        this.cuisine_id = cuisine_id;
    }

    public void setUser_id(Object user_id) {
        this.user_id = user_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public void setCreate_time(Object create_time) {
        this.create_time = create_time;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setCuisine(ArrayList<CuisineEntity> cuisine) {
        this.cuisine = cuisine;
    }

    public Object getId() {
        return id;
    }

    public int getFavorite_type() {
        return favorite_type;
    }

    public Object getCuisine_id() {
        return cuisine_id;
    }

    public Object getUser_id() {
        return user_id;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public Object getCreate_time() {
        return create_time;
    }

    /**
     * Named getState rather than isState. JavaBean naming accepts a get prefix for a boolean too,
     * and the value defaults to false.
     */
    public boolean getState() {
        return state;
    }

    public ArrayList<CuisineEntity> getCuisine() {
        return cuisine;
    }

    /**
     * Serializable, but each Object-typed field is written with whatever it holds, so storing a
     * non-Serializable value there makes writing fail with NotSerializableException. No
     * serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
     * retyping a field stops older serialized copies from being read back.
     */
    public static class CuisineEntity implements Serializable {
        private int id;
        private Object restaurantId;
        private Object restaurantName;
        private String name;
        /**
         * price and originalPrice are typed Object, so nothing here makes them numbers or compares
         * them. Any arithmetic on them needs a cast by the caller.
         */
        private Object price;
        private Object description;
        private Object recommended;
        private Object recommendReason;
        private Object specialOffer;
        private Object originalPrice;
        /**
         * offerStartTime and offerEndTime are independent Object fields, and no check keeps the
         * start before the end.
         */
        private Object offerStartTime;
        private Object offerEndTime;
        private Object categoryId;
        private Object cuisineCategoryName;
        private Object tagName;
        private Object cuisinePhoto;
        /**
         * No bounds check in setQuantity, so zero or negative counts are stored as given; the
         * value starts at 0.
         */
        private int quantity;
        private Object createTime;
        private Object status;
        private Object deleteFlag;
        private Object lastUpdate;
        /**
         * photoUrl, realUrl and the two realLog URL fields are separate Strings, and setting one
         * never fills or changes another.
         */
        private String photoUrl;
        private Object tagId;
        private String realUrl;
        private Object photoId;
        private Object tag;
        /**
         * Read by both isFcuisine and getFcuisine, which return this same field, so the two always
         * agree.
         */
        private boolean fcuisine;

        private String realLogMediumUrl;
        private String realLogSmallUrl;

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

        public void setId(int id) {
            this.id = id;
        }

        public void setRestaurantId(Object restaurantId) {
            this.restaurantId = restaurantId;
        }

        public void setRestaurantName(Object restaurantName) {
            this.restaurantName = restaurantName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(Object price) {
            this.price = price;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setRecommended(Object recommended) {
            this.recommended = recommended;
        }

        public void setRecommendReason(Object recommendReason) {
            this.recommendReason = recommendReason;
        }

        public void setSpecialOffer(Object specialOffer) {
            this.specialOffer = specialOffer;
        }

        public void setOriginalPrice(Object originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setOfferStartTime(Object offerStartTime) {
            this.offerStartTime = offerStartTime;
        }

        public void setOfferEndTime(Object offerEndTime) {
            this.offerEndTime = offerEndTime;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }

        public void setCuisineCategoryName(Object cuisineCategoryName) {
            this.cuisineCategoryName = cuisineCategoryName;
        }

        public void setTagName(Object tagName) {
            this.tagName = tagName;
        }

        public void setCuisinePhoto(Object cuisinePhoto) {
            this.cuisinePhoto = cuisinePhoto;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setDeleteFlag(Object deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public void setLastUpdate(Object lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setTagId(Object tagId) {
            this.tagId = tagId;
        }

        public void setRealUrl(String realUrl) {
            this.realUrl = realUrl;
        }

        public void setPhotoId(Object photoId) {
            this.photoId = photoId;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setFcuisine(boolean fcuisine) {
            this.fcuisine = fcuisine;
        }

        public int getId() {
            return id;
        }

        public Object getRestaurantId() {
            return restaurantId;
        }

        public Object getRestaurantName() {
            return restaurantName;
        }

        public String getName() {
            return name;
        }

        public Object getPrice() {
            return price;
        }

        public Object getDescription() {
            return description;
        }

        public Object getRecommended() {
            return recommended;
        }

        public Object getRecommendReason() {
            return recommendReason;
        }

        public Object getSpecialOffer() {
            return specialOffer;
        }

        public Object getOriginalPrice() {
            return originalPrice;
        }

        public Object getOfferStartTime() {
            return offerStartTime;
        }

        public Object getOfferEndTime() {
            return offerEndTime;
        }

        public Object getCategoryId() {
            return categoryId;
        }

        public Object getCuisineCategoryName() {
            return cuisineCategoryName;
        }

        public Object getTagName() {
            return tagName;
        }

        public Object getCuisinePhoto() {
            return cuisinePhoto;
        }

        public int getQuantity() {
            return quantity;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getStatus() {
            return status;
        }

        public Object getDeleteFlag() {
            return deleteFlag;
        }

        public Object getLastUpdate() {
            return lastUpdate;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public Object getTagId() {
            return tagId;
        }

        public String getRealUrl() {
            return realUrl;
        }

        public Object getPhotoId() {
            return photoId;
        }

        public Object getTag() {
            return tag;
        }

        public boolean getFcuisine() {
            return fcuisine;
        }
    }
}
