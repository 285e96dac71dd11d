/*
 * Wraps an event name, message and extra text in a map, stores it as a ReportRequest's extend
 * params and sends it through ApiClient without waiting. The String observer skips parsing and
 * ignores the answer, and since ApiObserver's onError is empty, a failed send is dropped silently.
 */
package ads.max.manager;

import com.galdanix.lucky.star.entity.req.ReportRequest;
import com.galdanix.lucky.star.entity.req.ZeusEvent;

import asd_.hy.i8.net.ApiObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's events to the server ("E" requests), each with the common params.
 */
public class EventTracker {

    public static void trackEvent(String event, String eventMsg, String ext) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("eventMsg", eventMsg);
        params.put("ext", ext);
        ReportRequest request = new ReportRequest();
        request.setExtendParam(params);
        report(request);
    }

    public static void trackLoadStart() {
        trackEvent("login", "login_req", "");
    }

    public static void logSessionStart() {
        trackEvent("session", "session_start", "openTimes=" + UserPrefs.getOpenTimes());
    }

    public static void trackZeusEvent(ZeusEvent zeusEvent) {
        trackEvent(zeusEvent.getEvent(), "money=" + zeusEvent.getMoney(), "");
    }

    public static void report(ReportRequest request) {
        // Set last, so the request goes out as an E call whatever the caller put in it.
        request.setM("E");
        ApiClient.sendSimpleRequest(request, new ApiObserver<String>() {
            @Override
            public void onNext(String s) {
            }
        });
    }
}
