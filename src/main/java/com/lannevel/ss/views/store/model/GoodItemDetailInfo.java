/*
 * Parsed goods-detail response. GoodItemData groups the item's Info, its purchasable ProductList
 * entries, the SpecificationList choices with their ValueList values, and two ad texts. All nested
 * types are static and Serializable, so the data object can be written into a Bundle without the
 * MallBaseInfo envelope, which is not Serializable.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.MallBaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Goods detail response. GoodItemData travels to SkuDialog in a Bundle, so it and its parts are
 * Serializable.
 */
public class GoodItemDetailInfo extends MallBaseInfo<GoodItemDetailInfo.GoodItemData> {

    /**
     * The List fields are declared by interface; the lists actually stored must themselves be
     * serializable, as ArrayList is, or writing the Bundle fails.
     */
    public static class GoodItemData implements Serializable {
        private Info info;
        private List<ProductList> productList;
        private List<SpecificationList> specificationList;
        private String ad_text1;
        private String ad_text2;

        public Info getInfo() {
            return info;
        }

        public List<ProductList> getProductList() {
            return productList;
        }

        public List<SpecificationList> getSpecificationList() {
            return specificationList;
        }

        public String getAd_text1() {
            return ad_text1;
        }

        public String getAd_text2() {
            return ad_text2;
        }
    }

    /**
     * Item-level display and price data; counterPrice, retailPrice, remissionPrice and postage are
     * doubles, while retailCoin is an int.
     */
    public static class Info implements Serializable {
        private String tag;
        /**
         * gallery is a list of Strings kept separately from the single picUrl; nothing in this
         * class links the two.
         */
        private List<String> gallery;
        private String detail;
        private double counterPrice;
        private double retailPrice;
        private int retailCoin;
        private String name;
        private double remissionPrice;
        private double postage;
        private String brief;
        private String keywords;
        private String picUrl;

        public String getTag() {
            return tag;
        }

        public List<String> getGallery() {
            return gallery;
        }

        public String getDetail() {
            return detail;
        }

        public double getCounterPrice() {
            return counterPrice;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public int getRetailCoin() {
            return retailCoin;
        }

        public String getName() {
            return name;
        }

        public double getRemissionPrice() {
            return remissionPrice;
        }

        public double getPostage() {
            return postage;
        }

        public String getBrief() {
            return brief;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }

    /**
     * One purchasable product: a combination of specification values with its own price and stock.
     */
    public static class ProductList implements Serializable {
        /**
         * Each product carries its own price, postage and remissionPrice, separate from the
         * item-level values in Info.
         */
        private int id;
        /**
         * specifications holds plain Strings, the same type as ValueList.value.
         */
        private List<String> specifications;
        private double price;
        /**
         * coin is a float here, but retailCoin in Info is an int and coin in ChooseGoodInfo is a
         * double, so moving a value between them needs a conversion.
         */
        private float coin;
        private String url;
        private double postage;
        private double remissionPrice;
        private int number;

        public int getId() {
            return id;
        }

        public List<String> getSpecifications() {
            return specifications;
        }

        public double getPrice() {
            return price;
        }

        public float getCoin() {
            return coin;
        }

        public String getUrl() {
            return url;
        }

        public double getPostage() {
            return postage;
        }

        public double getRemissionPrice() {
            return remissionPrice;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * One specification: a name with its list of ValueList entries, each holding a single String.
     */
    public static class SpecificationList implements Serializable {
        private String name;
        private List<ValueList> valueList;

        public String getName() {
            return name;
        }

        public List<ValueList> getValueList() {
            return valueList;
        }
    }

    public static class ValueList implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
