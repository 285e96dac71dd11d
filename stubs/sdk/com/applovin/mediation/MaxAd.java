package com.applovin.mediation;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public class MaxAd {
    private final String adUnitId;
    /** The impression revenue: 0 unless a test sets it. */
    public double revenue;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
