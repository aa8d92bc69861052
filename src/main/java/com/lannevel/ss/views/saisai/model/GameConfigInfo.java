/*
 * Binds BaseInfo to a GameConfig payload. It holds service and login flags, coin, ticket and
 * diamond amounts and rates, share text and an image, a nested PriceStrategy, and three lists of
 * SSGames for pay, match and quick games. GameConfig and PriceStrategy are non-static inner
 * classes tied to an enclosing GameConfigInfo. SSGames is a static Serializable class that can be
 * built and passed around on its own. Every accessor reads or writes its field directly, with no
 * checks or copying, and fields never set keep Java defaults: false, 0, 0.0 or null.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class GameConfigInfo extends BaseInfo<GameConfigInfo.GameConfig> {
    public class GameConfig {
        /**
         * This is the only boolean flag; is_service_enable and force_login_guide are held as ints
         * and read 0 when never set.
         */
        private boolean use_online_sling_drift;
        private int is_service_enable;
        /**
         * Amounts and rates that may be fractional are doubles, while register_coin and coin_rate
         * are ints; none of them is range-checked here.
         */
        private double match_game_need_coin;
        private double diamond_deduction;
        private double pay_game_need_ticket;
        private PriceStrategy price_strategy;
        /**
         * The three game lists share the SSGames type, are null when never set, and are returned
         * by reference, so changes made through a getter affect this config.
         */
        private List<SSGames> pay_games;
        private List<SSGames> match_games;
        private List<SSGames> quick_games;
        private int register_coin;
        private int coin_rate;
        private double diamond_rate;
        private int force_login_guide;
        private String home_share_desc;
        private String home_share_img;

        public boolean isUse_online_sling_drift() {
            return use_online_sling_drift;
        }

        public void setUse_online_sling_drift(boolean use_online_sling_drift) {
            this.use_online_sling_drift = use_online_sling_drift;
        }

        public int getIs_service_enable() {
            return is_service_enable;
        }

        public void setIs_service_enable(int is_service_enable) {
            this.is_service_enable = is_service_enable;
        }

        public double getMatch_game_need_coin() {
            return match_game_need_coin;
        }

        public void setMatch_game_need_coin(double match_game_need_coin) {
            this.match_game_need_coin = match_game_need_coin;
        }

        public double getDiamond_deduction() {
            return diamond_deduction;
        }

        public void setDiamond_deduction(double diamond_deduction) {
            this.diamond_deduction = diamond_deduction;
        }

        public double getPay_game_need_ticket() {
            return pay_game_need_ticket;
        }

        public void setPay_game_need_ticket(double pay_game_need_ticket) {
            this.pay_game_need_ticket = pay_game_need_ticket;
        }

        public PriceStrategy getPrice_strategy() {
            return price_strategy;
        }

        public void setPrice_strategy(PriceStrategy price_strategy) {
            this.price_strategy = price_strategy;
        }

        public List<SSGames> getPay_games() {
            return pay_games;
        }

        public void setPay_games(List<SSGames> pay_games) {
            this.pay_games = pay_games;
        }

        public List<SSGames> getMatch_games() {
            return match_games;
        }

        public void setMatch_games(List<SSGames> match_games) {
            this.match_games = match_games;
        }

        public int getRegister_coin() {
            return register_coin;
        }

        public void setRegister_coin(int register_coin) {
            this.register_coin = register_coin;
        }

        public void setCoin_rate(int coin_rate) {
            this.coin_rate = coin_rate;
        }

        public int getCoin_rate() {
            return coin_rate;
        }

        public void setDiamond_rate(double diamond_rate) {
            this.diamond_rate = diamond_rate;
        }

        public double getDiamond_rate() {
            return diamond_rate;
        }

        public void setForce_login_guide(int force_login_guide) {
            this.force_login_guide = force_login_guide;
        }

        public int getForce_login_guide() {
            return force_login_guide;
        }

        public void setHome_share_desc(String home_share_desc) {
            this.home_share_desc = home_share_desc;
        }

        public String getHome_share_desc() {
            return home_share_desc;
        }

        public void setHome_share_img(String home_share_img) {
            this.home_share_img = home_share_img;
        }

        public String getHome_share_img() {
            return home_share_img;
        }

        public void setQuick_games(List<SSGames> quick_games) {
            this.quick_games = quick_games;
        }

        public List<SSGames> getQuick_games() {
            return quick_games;
        }
    }

    /**
     * Groups an increase rate, a return rate and a strategy string; GameConfig holds it in
     * price_strategy, which is null when never set.
     */
    public class PriceStrategy {
        private double increase_rate;
        private double return_rate;
        private String strategy;

        public double getIncrease_rate() {
            return increase_rate;
        }

        public void setIncrease_rate(double increase_rate) {
            this.increase_rate = increase_rate;
        }

        public double getReturn_rate() {
            return return_rate;
        }

        public void setReturn_rate(double return_rate) {
            this.return_rate = return_rate;
        }

        public String getStrategy() {
            return strategy;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * Static, so it can be created without an enclosing GameConfigInfo; being Serializable lets
     * instances be put into a Bundle or an Intent.
     */
    public static class SSGames implements Serializable {
        private String type;
        private String game_id;
        private String img_url;
        private String name;

        /**
         * Leaves every field null.
         */
        public SSGames() {
        }

        /**
         * Sets only game_id; type, img_url and name stay null until their setters are called.
         */
        public SSGames(String gameId) {
            game_id = gameId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
