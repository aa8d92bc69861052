package com.lannevel.ss.views.saisai.match;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.saisai.model.MatchGameConfigInfo;
import com.lannevel.ss.views.saisai.model.MatchRankInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;

/**
 * The presenter starts matches, loads their rank lists and fetches their config. The view receives
 * the config, the match info and the rank list.
 */
public interface MatchContract {

    interface MatchPresenter extends Callback {

        void startMatch(String gameId);

        /**
         * This takes the room id from the match info, not the game id. The answer arrives through
         * loadMatchRankList.
         */
        void loadMatchRank(String roomId);

        void fetchMatchConfig(String gameId);
    }

    interface MatchView {

        void showError();

        void loadMatchConfig(MatchGameConfigInfo config);

        void loadMatchInfo(PayMatchGameInfo info);

        void loadMatchRankList(MatchRankInfo rankInfo);
    }
}
