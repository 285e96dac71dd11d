/*
 * Callback handed to GMA query-info generation, built with a placement id and a signal handler.
 */
package app.ads.signal;

import app.core.modules.scar.SignalHandler;

import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class SignalCallback extends QueryInfoGenerationCallback {
    public SignalCallback(final String queryPlacementId, final SignalHandler backgroundData) {
    }
}
