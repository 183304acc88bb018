/*
 * Holds profile statistics mapped from JSON by Gson: total questions done, a nested learn-time
 * object and a total points count. The hyphenated keys are bound through SerializedName, and with
 * no setters the fields are filled by Gson reflection.
 */
package com.belrefen.home.model;

import com.google.gson.annotations.SerializedName;

public class MineDataBean {

    @SerializedName("do-num")
    private int doTotalNum;//累计做题

    @SerializedName("do-all")
    private LearnTime mLearnTime;

    @SerializedName("total")
    private int mTotalBonusPointsNum;

    public int getDoTotalNum() {
        return doTotalNum;
    }

    public LearnTime getLearnTime() {
        return mLearnTime;
    }

    public int getTotalBonusPointsNum() {
        return mTotalBonusPointsNum;
    }

    public static class LearnTime {
        @SerializedName("times")
        private int learnMaxTime;//最大学习时

        public int getLearnMaxTime() {
            return learnMaxTime;
        }
    }
}
