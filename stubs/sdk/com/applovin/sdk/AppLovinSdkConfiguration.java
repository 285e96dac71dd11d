package com.applovin.sdk;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public class AppLovinSdkConfiguration {
}
