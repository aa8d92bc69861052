/*
 * Typed model of the goods list response: MallBaseInfo is parameterized with GoodList, so the data
 * part of the response is a GoodList whose goodsList holds one GoodListItem per product.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.MallBaseInfo;

import java.util.List;

/**
 * Goods list response: {"errno":0,"data":{"goodsList":[...]}}. HotGoodListInfo reuses its items.
 */
public class GoodListInfo extends MallBaseInfo<GoodListInfo.GoodList> {

    /**
     * Has no initializer and no setter, so goodsList stays null until a response is read into it.
     */
    public static class GoodList {
        private List<GoodListItem> goodsList;

        public List<GoodListItem> getGoodsList() {
            return goodsList;
        }
    }

    /**
     * Read-only item with getters only; the three amounts are doubles and are 0 when never set.
     */
    public static class GoodListItem {
        private String id;
        private String name;
        private String picUrl;
        private double retailPrice;
        private double remissionPrice;
        private double retailCoin;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public double getRemissionPrice() {
            return remissionPrice;
        }

        public double getRetailCoin() {
            return retailCoin;
        }
    }
}
