/*
 * Groups photos into three separate lists of PhotoEntity, for the restaurant, its rooms and its
 * cuisines. The lists start null, and each setter keeps the caller's list itself, so later changes
 * to that list show through the matching getter.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class PhotoListEntity {

    private ArrayList<PhotoEntity> restaurantPhoto;

    private ArrayList<PhotoEntity> roomPhotos;

    private ArrayList<PhotoEntity> cuisinesPhoto;

    public ArrayList<PhotoEntity> getCuisinesPhoto() {
        return cuisinesPhoto;
    }

    public void setCuisinesPhoto(ArrayList<PhotoEntity> cuisinesPhoto) {
        this.cuisinesPhoto = cuisinesPhoto;
    }

    public ArrayList<PhotoEntity> getRoomPhotos() {
        return roomPhotos;
    }

    public void setRoomPhotos(ArrayList<PhotoEntity> roomPhotos) {
        this.roomPhotos = roomPhotos;
    }

    public ArrayList<PhotoEntity> getRestaurantPhoto() {
        return restaurantPhoto;
    }

    public void setRestaurantPhoto(ArrayList<PhotoEntity> restaurantPhoto) {
        this.restaurantPhoto = restaurantPhoto;
    }
}
