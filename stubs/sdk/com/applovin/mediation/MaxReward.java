package com.applovin.mediation;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public class MaxReward {
}
