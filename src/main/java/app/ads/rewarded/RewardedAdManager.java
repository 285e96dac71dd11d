/*
 * Hands out one rewarded-ad load callback and one earned-reward listener through getters. Both are
 * built once per instance and kept in final fields, so repeated getter calls return the same
 * objects.
 */
package app.ads.rewarded;

import asd_.hy.i8.core.AdContext;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager extends AdManagerBase {

    public final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {};
    /**
     * The reward handler body is empty, so a reward reaching this listener changes no state here.
     */
    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
        }
    };

    /**
     * Neither argument is stored by this constructor.
     */
    public RewardedAdManager(AdContext context, AdConfig config) {
        new FullScreenContentCallback() {};
    }

    public OnUserEarnedRewardListener getRewardListener() {
        return rewardListener;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
}
