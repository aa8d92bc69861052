/*
 * Declares the two sides of the room screen: HousePresenter takes requests, and HouseView receives
 * each result through the method that matches it. HousePresenter also takes on Callback, which
 * supplies the execute call that HouseActivity makes first.
 */
package com.lannevel.ss.views.house;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.house.model.HouseInfo;
import com.lannevel.ss.views.house.model.RankListInfo;
import com.lannevel.ss.views.house.model.RewardInfo;
import com.lannevel.ss.views.saisai.model.GameStartInfo;

public interface HouseContract {
    interface HouseView {
        void showError();

        void loadRoomInfo(HouseInfo info);

        void loadRankList(RankListInfo info);

        void showRewardDialog(RewardInfo info);

        void startNewGame(GameStartInfo info);
    }

    interface HousePresenter extends Callback {
        /**
         * Its result comes back through loadRankList, which in HouseActivity then calls
         * refreshRoomInfo.
         */
        void refreshRankList();

        void refreshRoomInfo();

        /**
         * HouseActivity passes the room's lq_token_id here, and the outcome returns through
         * showRewardDialog.
         */
        void claimReward(String lqId);

        /**
         * The new room comes back through startNewGame.
         */
        void requestNewGame(String gameId, String roomType);
    }
}
