/*
 * Pairs the diamond-match screen with its presenter. The screen calls presenter methods with a
 * game id or room id, and each server result comes back through the matching view method. The
 * activity calls them in the order config load, pay, room start, polling, finishing and reward
 * claim, with each step after pay keyed by the room id from the match result.
 */
package com.lannevel.ss.views.saisai.pay;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.base.DefaultInfo;
import com.lannevel.ss.views.saisai.model.OpenRewardResult;
import com.lannevel.ss.views.saisai.model.PayGameConfigInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;
import com.lannevel.ss.views.saisai.model.PayRankListInfo;
import com.lannevel.ss.views.saisai.model.PayRoomInfo;

public interface PayMatchContract {
    interface PayMatchPresenter extends Callback {
        //加载钻石赛游戏配置
        void loadGameConfig(String gameId);
        //确认支付
        void confirmPay(String gameId);
        //轮询当前钻石赛游戏状态
        void refreshRoom(String roomId);
        //开始游戏
        void startPayGame(String roomId);
        //结束钻石赛房间
        void finishRoom(String roomId);
        //领取钻石赛奖励
        void getReward(String roomId);
    }

    /**
     * Implemented by PayMatchActivity, where each result callback returns early while the activity
     * is finishing.
     */
    interface PayMatchView {
        void showLoading();

        void showError();

        //加载钻石赛游戏配置
        void loadPayGameConfig(PayGameConfigInfo info);
        //匹配玩家，返回游戏数据
        void loadPayGame(PayMatchGameInfo info);
        //开始游戏
        void startGame(DefaultInfo result);
        //领取钻石赛奖励结果
        void onGetPayResult(OpenRewardResult result);
        //轮询当前钻石赛游戏状态
        void loadPayRoom(PayRoomInfo info);
        //获取钻石赛排名信息
        void loadPayRankList(PayRankListInfo info);
    }
}
