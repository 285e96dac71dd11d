/*
 * Builds query-info signal requests and runs their loading through TaskExecutor. One
 * QueryInfoHolder is shared with the AdSignalCallback set in the constructor and serves every ad
 * unit. Each call looks up the entry for the request's ad unit id and passes it, with the
 * inherited config and the caller's sink, into a request object. That request is then loaded
 * inside a queued task.
 */
package app.ads.query;

import android.content.Context;

import asd_.hy.i8.request.AdLoadListener;
import asd_.hy.i8.request.AdSignalRequest;
import asd_.hy.i8.core.AdLoaderOptions;
import asd_.hy.i8.core.BaseSignalLoader;
import asd_.hy.i8.core.SignalCallback;
import asd_.hy.i8.core.SignalLoader;
import asd_.hy.i8.core.SignalLoaderConfig;
import asd_.hy.i8.core.SignalResultHolder;
import asd_.hy.i8.core.TaskExecutor;
import asd_.hy.i8.queryload.QueryInfoLoadRequest;
import asd_.hy.i8.queryload.QueryInfoRequest;
import asd_.hy.i8.signal.AdSignalCallback;
import asd_.hy.i8.store.QueryInfoHolder;

import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoSignalLoader extends BaseSignalLoader implements SignalLoader {

    /**
     * Looked up by ad unit id on each call, so one loader can serve several units.
     */
    public QueryInfoHolder<QueryInfo> queryInfoHolder;

    public QueryInfoSignalLoader(SignalLoaderConfig<AdLoaderOptions> config) {
        super(config);
        this.queryInfoHolder = new QueryInfoHolder<>();
        this.callback = new AdSignalCallback(queryInfoHolder);
    }

    @Override
    public void collectSignals(final Context context, final AdSignalRequest adRequest, final SignalCallback signalCallback) {
        // The lookup runs on the calling thread before the task is queued, not inside run.
        final QueryInfoRequest request = new QueryInfoRequest(context, queryInfoHolder.get(adRequest.getAdUnitId()), adRequest, config, signalCallback);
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
        // Same lookup as collectSignals; results go to resultHolder instead.
        final QueryInfoLoadRequest request = new QueryInfoLoadRequest(context, queryInfoHolder.get(adRequest.getAdUnitId()), adRequest, config, resultHolder);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.load(new AdLoadListener() {
                });
            }
        });
    }
}
