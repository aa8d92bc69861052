package com.lannevel.ss.views.store;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.saisai.model.UserInfo;
import com.lannevel.ss.views.store.model.CatalogListInfo;

/**
 * Contract between the store screen and its presenter.
 */
public interface StoreContract {
    interface StoreView {
        /**
         * 展示商品类目
         * @param info
         */
        void showCatalogs(CatalogListInfo info);

        /**
         *  展示 用户的金币 和 钻石信息
         * @param info
         */
        void showUserInfo(UserInfo info);

        //error view
        void showError();

    }

    /**
     * execute, inherited from Callback, loads the catalogs. Balances load separately.
     */
    interface StorePresenter extends Callback{
        /**
         * 加载 用户钻石、 余额 的信息
         */
        void loadUserInfo();
    }
}
