/*
 * Holds one purchasable variant of a product, parsed from JSON by fromJSON. The parser reads every
 * field as required, builds the instance through its setters, and returns null on a JSON error.
 * id, goodsId and originprice override accessors from LiteMallChosenData and are backed by this
 * class's own fields.
 */
package com.lannevel.ss.views.store.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  子商品
 */
public class LiteMallProductData   extends  LiteMallChosenData {
    /**
     * Stored as given; getSpecifications returns this same array, so edits by a caller change the
     * instance.
     */
    private String[] specifications;
    private double price;
    private double coin;
    private double postage;
    private int number;
    private String url;
    /**
     * These fields back the overridden accessors below, so values reach callers only through this
     * class's getters and setters.
     */
    private int id,goodsId;
    private double originprice;


    /**
     * All keys are required; a missing key or wrong type raises JSONException, which is printed
     * and turns into a null result. Only JSONException is caught, so other exceptions, such as a
     * null argument, reach the caller.
     */
    public static LiteMallProductData fromJSON(JSONObject jsonObject){
        try {
            JSONArray jsonArray=jsonObject.getJSONArray("specifications") ;
            // The array is sized from the JSON array and filled in order; getString turns
            // non-string entries into text, so [1,"L"] becomes {"1","L"}.
            String[] specifications=new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                specifications[i] = jsonArray.getString(i);
            }

            int id=jsonObject.getInt("id");
            int goodsId=jsonObject.getInt("goodsId");

            double price=jsonObject.getDouble("price");
            double coin=jsonObject.getDouble("coin");
            double postage=jsonObject.getDouble("postage");
            int number=jsonObject.getInt("number");
            String url=jsonObject.getString("url");
            double originprice=jsonObject.getDouble("originprice");
            // The object is created only after every value has parsed, so no partly filled
            // instance is returned.
            LiteMallProductData data=new LiteMallProductData();
            data.setSpecifications(specifications);
            data.setPrice(price);
            data.setCoin(coin);
            data.setPostage(postage);
            data.setNumber(number);
            data.setUrl(url);
            data.setId(id);
            data.setGoodsId(goodsId);
            data.setOriginprice(originprice);
            return  data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String[] getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String[] specifications) {
        this.specifications = specifications;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getGoodsId() {
        return goodsId;
    }

    @Override
    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public double getOriginprice() {
        return originprice;
    }

    @Override
    public void setOriginprice(double originprice) {
        this.originprice = originprice;
    }
}
