/*
 * Each task's doInBackground runs on a cached thread pool, which reuses idle threads and adds new
 * ones without limit; its onResult is then posted to the main looper in every case.
 */
package asd_.hy.i8.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work on a worker thread and hands its result to the main looper.
 */
public class BackgroundRunner {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public interface BackgroundTask<T> {
        T doInBackground() throws Throwable;

        void onResult(T result);
    }

    public static <T> void execute(BackgroundTask<T> task) {
        executor.execute(() -> {
            T result = null;
            try {
                result = task.doInBackground();
            } catch (Throwable e) {
                // A thrown error is only logged and onResult still runs with null, so a task that
                // must see its failures returns them as values.
                LogUtil.log(String.valueOf(e));
            }
            T finalResult = result;
            handler.post(() -> task.onResult(finalResult));
        });
    }

    public static Handler getHandler() {
        return handler;
    }
}
