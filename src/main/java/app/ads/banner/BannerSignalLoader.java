/*
 * Builds banner signal requests around a single banner holder and runs their loading through
 * TaskExecutor. The constructor creates the holder and a callback that shares it. collectSignals
 * and loadSignals each wrap the holder, the caller's request, the inherited config and the
 * caller's sink in a request object, then call its load inside a queued task.
 */
package app.ads.banner;

import android.content.Context;

import asd_.hy.i8.bannerload.BannerLoadRequest;
import asd_.hy.i8.bannerload.BannerQueryRequest;
import asd_.hy.i8.bannersignal.BannerSignalCallback;
import asd_.hy.i8.bannerstore.BannerAdHolder;
import asd_.hy.i8.bannerunit.BannerAdUnit;
import asd_.hy.i8.request.AdLoadListener;
import asd_.hy.i8.request.AdSignalRequest;
import asd_.hy.i8.core.AdLoaderOptions;
import asd_.hy.i8.core.BaseSignalLoader;
import asd_.hy.i8.core.SignalCallback;
import asd_.hy.i8.core.SignalLoader;
import asd_.hy.i8.core.SignalLoaderConfig;
import asd_.hy.i8.core.SignalResultHolder;
import asd_.hy.i8.core.TaskExecutor;

public class BannerSignalLoader extends BaseSignalLoader implements SignalLoader {

    /**
     * Created once per loader and passed to the callback and to every request, so all of them act
     * on the same ad unit.
     */
    public BannerAdHolder bannerAd;

    public BannerSignalLoader(SignalLoaderConfig<AdLoaderOptions> config, String adUnitId) {
        super(config);
        this.bannerAd = new BannerAdHolder(new BannerAdUnit(adUnitId));
        this.callback = new BannerSignalCallback(bannerAd);
    }

    @Override
    public void collectSignals(final Context context, final AdSignalRequest adRequest, final SignalCallback signalCallback) {
        // Built before the task is queued, so the task only has to call load.
        final BannerQueryRequest request = new BannerQueryRequest(context, bannerAd, adRequest, config, signalCallback);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.load(new AdLoadListener() {
                });
            }
        });
    }

    @Override
    public void loadSignals(final Context context, final AdSignalRequest adRequest, final SignalResultHolder resultHolder) {
        // Same flow as collectSignals, but results go to resultHolder.
        final BannerLoadRequest request = new BannerLoadRequest(context, bannerAd, adRequest, config, resultHolder);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.load(new AdLoadListener() {
                });
            }
        });
    }
}
