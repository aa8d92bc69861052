/*
 * Mutable bean with no parsing of its own: id, goodsId and originprice are set only through the
 * setters and read back through the getters, and each starts at 0.
 */
package com.lannevel.ss.views.store.model;

/**
 * Base of the chosen mall product models: product id, goods id and original price.
 */
public class LiteMallChosenData {
    private int id;
    private int goodsId;
    private double originprice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public double getOriginprice() {
        return originprice;
    }

    public void setOriginprice(double originprice) {
        this.originprice = originprice;
    }
}
