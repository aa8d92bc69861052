/*
 * Pairs a presenter that adds nothing to Callback with a view receiving a rank list or an error.
 */
package com.lannevel.ss.views.house;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.house.model.RankListInfo;

public interface RankListContract {
    interface RankListPresenterApi extends Callback{
    }

    interface RankListView {
        void showError();

        void loadRankList(RankListInfo info);
    }
}
