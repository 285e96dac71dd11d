/*
 * Parsed answer with the reward amount and extra data as text and two int fields; an absent isNew
 * or showAdv reads 0.
 */
package com.galdanix.lucky.star.entity.resp;

public class ProfitResponse {
    private String rewardDollar;
    private int isNew;
    private int showAdv;
    private String extData;

    public String getRewardDollar() {
        return rewardDollar;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getShowAdv() {
        return showAdv;
    }

    public String getExtData() {
        return extData;
    }
}
