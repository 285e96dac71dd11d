/*
 * Attaches one click listener to views in the activity that ActivityTracker currently reports,
 * skipping null ids.
 */
package app.notification;

import android.view.View;

import ads.max.manager.ActivityTracker;

public class ClickBinder {

    public static void bindClicks(View.OnClickListener listener, Integer... ids) {
        if (listener == null || ids == null || ids.length < 1) return;
        for (Integer id : ids) {
            if (id == null) continue;
            try {
                // The try around each id lets the remaining ids still bind when one lookup fails.
                ActivityTracker.getCurrentActivity().findViewById(id).setOnClickListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
