/*
 * Holds one area record with id, name and code strings, a parent YanCityEntity, and a streets list
 * of further AreaEntity values, so areas can nest into a tree. The constructor fills the four
 * scalar fields, and streets stays null until setStreets is called.
 */
package com.lanrenia.entity;

import java.util.ArrayList;

public class AreaEntity {

    private String id;
    private YanCityEntity yanCity;
    private String name;
    private String code;

    /**
     * Null after construction. getStreets returns this same list, so adding or removing through it
     * changes this entity.
     */
    private ArrayList<AreaEntity> streets;

    public AreaEntity(String id, YanCityEntity yanCity, String name, String code) {
        this.id = id;
        this.yanCity = yanCity;
        this.name = name;
        this.code = code;
    }

    public ArrayList<AreaEntity> getStreets() {
        return streets;
    }

    public void setStreets(ArrayList<AreaEntity> streets) {
        this.streets = streets;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setYanCity(YanCityEntity yanCity) {
        this.yanCity = yanCity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public YanCityEntity getYanCity() {
        return yanCity;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * No constructor is declared, so it starts empty: id is 0 and the three Object fields are null
     * until their setters run.
     */
    public static class YanCityEntity {

        private int id;
        private Object yanProvince;
        private Object name;
        private Object code;

        public void setId(int id) {
            this.id = id;
        }

        public void setYanProvince(Object yanProvince) {
            this.yanProvince = yanProvince;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public Object getYanProvince() {
            return yanProvince;
        }

        public Object getName() {
            return name;
        }

        public Object getCode() {
            return code;
        }
    }
}
