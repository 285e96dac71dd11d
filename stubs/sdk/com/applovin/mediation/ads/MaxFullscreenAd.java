package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): what its interstitial and
 * rewarded ads share. A load always fills; a show displays the ad, then hides it. Callbacks come on
 * the main looper.
 */
abstract class MaxFullscreenAd<L extends MaxAdListener> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    L listener;
    boolean ready;
    boolean destroyed;

    MaxFullscreenAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (destroyed) return;
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        MAIN.post(() -> {
            listener.onAdDisplayed(ad);
            onDisplayed(listener);
            listener.onAdHidden(ad);
        });
    }

    void onDisplayed(L listener) {
    }
}
