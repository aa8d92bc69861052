/*
 * Mutable holder filled through setters. Java serialization writes every non-transient field, so
 * fields that have only a setter still reach the receiving page.
 */
package com.lannevel.ss.views.activities.freshman.model;

import java.io.Serializable;

/**
 * The product chosen on the goods detail page. It goes to the order page as an extra and, for the
 * fresh-man choice, to the server as JSON ("product_info").
 */
public class ChooseGoodInfo implements Serializable {
    /**
     * setArrCon keeps the array as passed, so changes to the caller's array show up here until the
     * object is serialized.
     */
    private String[] arrCon;
    /**
     * money and coin are stored as doubles, like postage; this class applies no currency or
     * rounding to any of them.
     */
    private double money;
    private double coin;
    private String brief;
    private String imgurl;
    private String keywords;
    /**
     * productId is an int while goodId is a String; they are separate identifiers, and this class
     * does not derive one from the other.
     */
    private int productId;
    private String goodId;
    private double counterPrice;
    private double realCost;
    private double remissionPrice;
    private double postage;
    private String name;

    public String[] getArrCon() {
        return arrCon;
    }

    public void setArrCon(String[] arrCon) {
        this.arrCon = arrCon;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    /**
     * keywords, counterPrice, realCost and remissionPrice have setters but no getters, so in this
     * class they are only written and travel with the object.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setCounterPrice(double counterPrice) {
        this.counterPrice = counterPrice;
    }

    public void setRealCost(double realCost) {
        this.realCost = realCost;
    }

    public void setRemissionPrice(double remissionPrice) {
        this.remissionPrice = remissionPrice;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
