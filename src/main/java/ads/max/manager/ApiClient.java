/*
 * Sends one object as a JSON POST to the URL in the api_url string and delivers the outcome to an
 * ApiObserver. request serializes the object and reads the URL on the caller's thread.
 * BackgroundRunner then runs post and the envelope check on a worker and hands the result to
 * onResult on the main looper. A failure on the worker is returned as a value instead of thrown,
 * so onResult can tell it apart from an answer and route it to onError.
 */
package ads.max.manager;

import com.galdanix.lucky.star.R;
import com.google.gson.JsonObject;

import asd_.hy.i8.net.ApiObserver;
import asd_.hy.i8.util.BackgroundRunner;
import asd_.hy.i8.util.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request as JSON to the server (the api_url string) on a worker thread. The answer is an
 * envelope {"code","msg","data"}: code 0 is turned into the observer's type argument (a String
 * observer gets the raw body) and handed to onNext on the main looper; a failed call, another code,
 * or an onNext that throws goes to onError.
 */
public class ApiClient {

    /**
     * Same as the three-argument form with flag false, as is sendSimpleRequest below; sendRequest
     * passes its flag through.
     */
    public static <T> void request(Object request, ApiObserver<T> observer) {
        request(request, observer, false);
    }

    public static <T> void sendSimpleRequest(Object request, ApiObserver<T> observer) {
        request(request, observer, false);
    }

    public static <T> void sendRequest(Object request, ApiObserver<T> observer, boolean flag) {
        request(request, observer, flag);
    }

    /** flag: the callers' mark of a reward or withdraw call; the protocol sends it the same way. */
    public static <T> void request(Object request, ApiObserver<T> observer, boolean flag) {
        // The URL and the JSON body are both fixed here, before the task is queued, so changes
        // made to the request object after this call never reach the server.
        String url = ActivityTracker.getAppContext().getString(R.string.api_url);
        String body = JsonParser.toJson(request);
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask<Object>() {
            @Override
            public Object doInBackground() {
                try {
                    String answer = post(url, body);
                    JsonObject envelope = JsonParser.fromJson(answer, JsonObject.class);
                    // A missing code key, a body that is not JSON and an empty body all throw here
                    // and reach onError, just as a nonzero code does.
                    if (envelope.get("code").getAsInt() != 0) {
                        return new IOException("code " + envelope.get("code") + ": " + envelope.get("msg"));
                    }
                    // T is read from the observer's direct superclass, so the observer must be
                    // declared like new ApiObserver<Foo>() {...}; a type argument such as
                    // List<Foo> is not a Class, fails the cast below and reaches onError.
                    Type type = ((ParameterizedType) observer.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    // The whole body, envelope included, is parsed into T, so T's fields are
                    // matched against top-level keys such as data.
                    return type == String.class ? answer : JsonParser.fromJson(answer, (Class<?>) type);
                } catch (Throwable e) {
                    // Returned rather than thrown, because BackgroundRunner would only log a
                    // thrown error and then pass null on.
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                if (result instanceof Throwable) {
                    observer.onError((Throwable) result);
                    return;
                }
                try {
                    // An exception from onNext, including a ClassCastException from the erased
                    // cast, is caught and passed to onError.
                    observer.onNext((T) result);
                } catch (Throwable e) {
                    observer.onError(e);
                }
            }
        });
    }

    /**
     * Any status other than 200 throws IOException, other 2xx codes included; finally disconnects
     * on both success and failure.
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // One 10 s limit applies to connecting, the other to each blocking read.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer
                // it does not return 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
