/*
 * A menu category: its name and the dishes in it. CuisinesEntity is the one dish type shared by
 * the menu, the cart adapter and DbManager's cart table. It is the only entity here with setters,
 * because DbManager rebuilds dishes field by field from cursor rows.
 */
package com.lanrenia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CuisineCategoryEntity {

    private String name;
    private ArrayList<CuisinesEntity> cuisines;

    public String getName() {
        return name;
    }

    public ArrayList<CuisinesEntity> getCuisines() {
        return cuisines;
    }

    /**
     * Serializable, so a dish or a list of dishes can be put into a Bundle or Intent extra.
     */
    public static class CuisinesEntity implements Serializable {
        private String id;
        private String name;
        /**
         * price is the value ShopCarAdapter shows; originalPrice and specialOffer sit beside it
         * and are stored in the cart table too.
         */
        private double price;
        private double originalPrice;
        private boolean specialOffer;
        private String realUrl;
        private String realLogSmallUrl;
        /**
         * No cart column holds this flag, so dishes rebuilt by DbManager always have it false.
         */
        private boolean fcuisine;
        /**
         * Quantity in the cart, shown by ShopCarAdapter as tv_num; it is 0 until set.
         */
        private int productNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public boolean isSpecialOffer() {
            return specialOffer;
        }

        public void setSpecialOffer(boolean specialOffer) {
            this.specialOffer = specialOffer;
        }

        public String getRealUrl() {
            return realUrl;
        }

        public void setRealUrl(String realUrl) {
            this.realUrl = realUrl;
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

        public int getProductNum() {
            return productNum;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }
    }
}
