/*
 * Parsed mall catalog list. CatalogList wraps categoryList, and CatalogItem also has a public
 * constructor, so entries can be built in code as well as parsed.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.MallBaseInfo;

import java.util.List;

/**
 * Catalog index response: {"errno":0,"data":{"categoryList":[{"id","name"}]}}.
 */
public class CatalogListInfo extends MallBaseInfo<CatalogListInfo.CatalogList> {

    public static class CatalogList {
        private List<CatalogItem> categoryList;

        public List<CatalogItem> getCategoryList() {
            return categoryList;
        }
    }

    public static class CatalogItem {
        private String id;
        private String name;

        /**
         * There are no setters, so an item keeps the id and name it was built with.
         */
        public CatalogItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
