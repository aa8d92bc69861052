package com.lannevel.ss.views.game;

import com.lannevel.ss.base.Callback;
import com.lannevel.ss.views.game.model.ChooseGameInfo;
import com.lannevel.ss.views.saisai.model.GameStartInfo;

/**
 * Pairs the game-list presenter with its view: each presenter request ends in exactly one view
 * callback, either with the parsed result or with showError when the request fails.
 */
public interface MoreGameContract {

    interface MoreGamePresenter extends Callback {
        void getGameList(String roomType);
        void startQuickGame(String gameId, String roomId);
        void accessGame(String roomId);
    }

    interface MoreGameView {
        void loadGameList(ChooseGameInfo gameList);
        void loadQuickGame(GameStartInfo gameInfo);
        void loadAccessGame(GameStartInfo gameInfo);
        void showError();
    }
}
