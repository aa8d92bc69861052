/*
 * Holds one order for display and builds it from a JSON object in fromJson. Scalar order fields
 * come from the top level; picture, name, count and specifications come only from the first entry
 * of goodsList. Any parse failure makes fromJson return null instead of a partial order.
 */
package com.lannevel.ss.views.store.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiteMallOrder {

    /**
     * id and orderStatus default to -1, so an instance not built by fromJson can be told apart
     * from a parsed one.
     */
    private int id=-1;
    private int orderStatus=-1;
    private String orderNum;
    private double actualPrice=0;
    private int number=1;
    private String  pic_url="";
    private String goods_name="";
    private String orderStatusText="";
    private String specStr="";
    private String pay_expire_time="";
    private String expNo="";

    public String getExpNo() {
        return expNo;
    }

    public void setExpNo(String expNo) {
        this.expNo = expNo;
    }

    public String getExpCode() {
        return expCode;
    }

    public void setExpCode(String expCode) {
        this.expCode = expCode;
    }

    /**
     * Courier code, declared after its accessors but defaulting to "" like the other text fields.
     */
    private String expCode="";

    /**
     * Every key read with a get method is required; a missing key, a wrong type, an empty
     * goodsList or a null argument throws inside the try, and any such exception is swallowed so
     * the method returns null.
     */
    public static LiteMallOrder fromJson(JSONObject jsonObject  ){
        try {
            LiteMallOrder order=new LiteMallOrder();
            order.setId(jsonObject.getInt("id"));
            order.setOrderStatus(jsonObject.getInt("orderStatus"));
            order.setActualPrice(jsonObject.getDouble("actualPrice"));
            order.setOrderStatusText(jsonObject.getString("orderStatusText"));
            order.setExpNo(jsonObject.getString("expNo"));
            order.setExpCode(jsonObject.getString("expCode"));
            order.setOrderNum(jsonObject.getString("orderSn"));

            JSONArray goodArray=jsonObject.getJSONArray("goodsList");
            // Only the first goods entry is read; further entries are ignored, so number is that
            // item's count, not a total.
            JSONObject item=goodArray.getJSONObject(0);
            order.setNumber(item.getInt("number"));
            order.setPic_url(item.getString("picUrl"));
            order.setGoods_name(item.getString("goodsName"));
            JSONArray specArray=item.getJSONArray("specifications");

            // Keeps the raw JSON text of the array. Example: specifications ["Red","XL"] is stored
            // as the string ["Red","XL"].
            order.setSpecStr(specArray.toString());

            // The only optional key; when absent the field stays an empty string instead of
            // failing the parse.
            order.setPay_expire_time(jsonObject.optString("pay_expire_time",""));
            return  order;
        }catch (Exception ignore){

        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getSpecStr() {
        return specStr;
    }

    public void setSpecStr(String specStr) {
        this.specStr = specStr;
    }

    public String getPay_expire_time() {
        return pay_expire_time;
    }

    public void setPay_expire_time(String pay_expire_time) {
        this.pay_expire_time = pay_expire_time;
    }
}
