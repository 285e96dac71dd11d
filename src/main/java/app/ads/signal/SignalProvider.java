/*
 * Collects SCAR ad signals through the Google Mobile Ads QueryInfo API. Only per-placement
 * collection does work: collectSignal builds an empty AdRequest and asks QueryInfo to generate a
 * query, passing a SignalCallback that wraps the signal data, the shared QueryInfo holder and the
 * listener. collectSignals, which has no placement id, only reports an error through the base
 * class.
 */
package app.ads.signal;

import android.content.Context;

import app.core.modules.common.SignalData;
import app.core.modules.scar.BaseSignalProvider;
import app.core.modules.scar.QueryInfoHolder;
import app.core.modules.scar.SignalCollector;
import app.core.modules.scar.SignalRequest;
import app.core.modules.scar.SignalsListener;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

/**
 * GMA 2000 version signal provider implementation.
 */
public class SignalProvider extends BaseSignalProvider implements SignalCollector {
    /**
     * Shared by every SignalRequest this provider builds.
     */
    public QueryInfoHolder<QueryInfo> callback;

    public SignalProvider(QueryInfoHolder<QueryInfo> v) {
        callback = v;
    }

    @Override
    public void collectSignals(Context context, boolean isInterstitial, SignalData signalData,
                           SignalsListener adQueryCallback) {
        reportSignalError("GMA v2000 - SCAR signal retrieval without a placementId not relevant", signalData, adQueryCallback);
    }

    @Override
    public void collectSignal(Context appContext, String placementId, boolean isInterstitial, SignalData signalData, SignalsListener adQueryCallback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Any request that is not interstitial is generated as rewarded.
        QueryInfo.generate(
                appContext,
                isInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED,
                adRequest,
                new SignalCallback(placementId, new SignalRequest<>(signalData, callback, adQueryCallback)));
    }
}
