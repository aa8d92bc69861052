/*
 * Response model whose payload wraps a list of hot goods, reusing the item type
 * GoodListInfo.GoodListItem.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.MallBaseInfo;

import java.util.List;

public class HotGoodListInfo extends MallBaseInfo<HotGoodListInfo.GoodList> {

   public class GoodList{

       private List<GoodListInfo.GoodListItem> hotGoodsList;

       public List<GoodListInfo.GoodListItem> getHotGoodsList() {
           return hotGoodsList;
       }

       public void setHotGoodsList(List<GoodListInfo.GoodListItem> hotGoodsList) {
           this.hotGoodsList = hotGoodsList;
       }
   }
}
