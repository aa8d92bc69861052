/*
 * Contract for one goods list page. The view receives a catalog list, the hot list, the game
 * config, a failure and a login prompt, and the presenter adds loadGameConfig to Callback's
 * execute.
 */
package com.lannevel.ss.views.store;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.views.store.model.HotGoodListInfo;

public interface GoodsContract {
    interface GoodsView {
        /**
         * 商品列表数据获取成功
         *
         * @param info
         */
        void onGoodListLoaded(GoodListInfo info);

        void onHotGoodListLoaded(HotGoodListInfo info);

        /**
         * 获取信息失败
         */
        void onLoadFailed();

        /**
         * config 数据加载
         *
         * @param info
         */
        void onGameConfigLoaded(GameConfigInfo info);

        /**
         * The presenter calls this after each failed request.
         */
        void onNeedLogin();
    }

    interface GoodsPresenter extends Callback {
        /**
         * 获取 配置 信息
         */
        void loadGameConfig();
    }
}
