/*
 * Defines the contract between the main screen and its presenter. Each load or action method on
 * the presenter issues a request, and its result comes back through the matching show method on
 * SaisaiView. onRequestFailed is the single failure callback that all of these requests share.
 */
package com.lannevel.ss.views.saisai;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.activities.freshman.model.InviteFriendInfo;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.saisai.model.MyRoomListInfo;
import com.lannevel.ss.views.saisai.model.RollNewsInfo;
import com.lannevel.ss.views.saisai.model.UserConfigInfo;
import com.lannevel.ss.views.saisai.model.UserInfo;

public interface SaisaiContract {

    interface SaisaiView {
        void showGameConfig(GameConfigInfo gameConfigInfo);

        void showUserInfo(UserInfo userInfo);

        void showUserConfig(UserConfigInfo userConfigInfo);

        void showRollNews(RollNewsInfo rollNewsInfo);

        void showMyRoomList(MyRoomListInfo myRoomListInfo);

        void showInviteFriend(InviteFriendInfo inviteFriendInfo);

        void onRequestFailed();

        /**
         * Called by the claimReward response handler; no payload is passed.
         */
        void onClaimSuccess();
    }

    interface Presenter extends Callback {
        void loadGameConfig();

        void loadUserInfo();

        void loadUserConfig();

        void loadRollNews();

        void loadMyRoomList();

        void redeemOrder(String orderId, String deductionPrice);

        void claimReward();
    }
}
