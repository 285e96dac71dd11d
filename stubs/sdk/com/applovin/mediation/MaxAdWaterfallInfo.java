package com.applovin.mediation;

import java.util.List;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();

    long getLatencyMillis();

    List<MaxNetworkResponseInfo> getNetworkResponses();
}
