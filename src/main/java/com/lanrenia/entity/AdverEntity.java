/*
 * Advert record with a display name, advUrl and realurl. It has getters only and is Serializable,
 * so it can go into a Bundle or Intent extra.
 */
package com.lanrenia.entity;

import java.io.Serializable;

public class AdverEntity implements Serializable {

    private String name;
    private String advUrl;
    private String realurl;

    public String getName() {
        return name;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public String getRealurl() {
        return realurl;
    }
}
