/*
 * Pairs a good-detail screen that shows loading, data or error with a presenter that is a
 * Callback.
 */
package com.lannevel.ss.views.store.ui.detail;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo;

public interface GoodDetailContract {
    interface  GoodDetailView{
        void refreshUI(GoodItemDetailInfo info);
        void showError();
        void showLoading();
    }
    interface  GoodDetailPresenter extends  Callback{

    }
}
