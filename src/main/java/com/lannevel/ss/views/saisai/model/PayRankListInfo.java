/*
 * Wraps a rank list: PayRank, the type argument given to BaseInfo, holds a list of
 * PayMatchGameInfo.Players entries.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class PayRankListInfo extends BaseInfo<PayRankListInfo.PayRank>{
    public class PayRank{
        /**
         * Public as well as exposed through getRanks and setRanks, so code can read or replace it
         * without the accessors; it is null until assigned.
         */
        public List<PayMatchGameInfo.Players> ranks;

        public List<PayMatchGameInfo.Players> getRanks() {
            return ranks;
        }

        public void setRanks(List<PayMatchGameInfo.Players> ranks) {
            this.ranks = ranks;
        }
    }
}
