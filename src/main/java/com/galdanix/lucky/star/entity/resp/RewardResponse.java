/*
 * Parsed answer holding the reward and account amounts, both kept as text.
 */
package com.galdanix.lucky.star.entity.resp;

public class RewardResponse {
    private String rewardDollar;
    private String accountDollar;

    public String getRewardDollar() {
        return rewardDollar;
    }

    public String getAccountDollar() {
        return accountDollar;
    }
}
