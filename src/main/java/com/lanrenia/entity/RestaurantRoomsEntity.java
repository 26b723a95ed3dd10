/*
 * Describes one room of a restaurant: its id, owning restaurantId, room type, name, size and
 * devices text, all stored and returned as set with no checks.
 */
package com.lanrenia.entity;

public class RestaurantRoomsEntity {

    private int id;
    private int restaurantId;
    private String roomType;
    /**
     * roomName is typed Object rather than String, so callers must check or cast the value before
     * using it as text; it holds whatever type the setter was given.
     */
    private Object roomName;
    private int roomSize;
    private String devices;

    public void setId(int id) {
        this.id = id;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setRoomName(Object roomName) {
        this.roomName = roomName;
    }

    public void setRoomSize(int roomSize) {
        this.roomSize = roomSize;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public int getId() {
        return id;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getRoomType() {
        return roomType;
    }

    public Object getRoomName() {
        return roomName;
    }

    public int getRoomSize() {
        return roomSize;
    }

    public String getDevices() {
        return devices;
    }
}
