/*
 * Holds one enterprise read from a list reply. Every field is kept as the reply's raw text, so
 * coordinates and the VIP flag are strings, and a field whose tag is absent from the reply stays
 * null.
 */
package com.zalrorix.portals_package3178.parse.yellow1_2;

/**
 * 企业实体
 */
public class Enterprise {

    private String name;// 商家
    private String id;// ID
    private String imgUrl;// 图片链接
    private String intro;// 简介
    /**
     * Stored as sent; the tests read "1" and "0", and nothing here converts them to a boolean.
     */
    private String isVip;// 是否VIP商家
    /**
     * Longitude as text; the tests show it stays null when an enterprise element has no lng child.
     */
    private String lng;// 经度
    private String lat;// 纬度

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
