package com.applovin.mediation;

import android.os.Bundle;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public interface MaxNetworkResponseInfo {
    String getMediatedNetwork();

    long getLatencyMillis();

    Bundle getCredentials();

    MaxError getError();
}
