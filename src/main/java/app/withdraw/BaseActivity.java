/*
 * A base screen that inflates the layout the subclass names and styles the system bars on each
 * resume. When a touch reaches the activity unhandled, it hides the soft keyboard and takes input
 * focus away. Focus is cleared through a hidden placeholder view kept at the front of the decor
 * view.
 */
package app.withdraw;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import app.util.WindowUtils;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public View focusView;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        WindowUtils.applyStatusBar(this, true);
        WindowUtils.applyNavigationBar(this, false);
        refreshFocus();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This handler is reached only for touches that no child view consumed. On finger lift,
        // the keyboard is hidden and focus is parked on the placeholder.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyboardUtils.hideSoftInput(this);
            refreshFocus();
        }
        return super.onTouchEvent(event);
    }

    // keeps a focusable placeholder as the decor view's first child so focus can be taken off inputs
    public final void attachFocusView() {
        if (focusView == null) {
            focusView = new View(this);
            focusView.setFocusable(true);
            focusView.setFocusableInTouchMode(true);
        }

        ViewGroup group = (ViewGroup) getWindow().getDecorView();
        View first = group.getChildAt(0);
        // The placeholder is reattached only when it is not already first. If it sits elsewhere,
        // it is detached first, because a view can have just one parent.
        if (first != focusView) {
            if (focusView.getParent() != null) {
                ((ViewGroup) focusView.getParent()).removeView(focusView);
            }
            group.addView(focusView, 0);
        }
    }

    public final void refreshFocus() {
        attachFocusView();
        // Attaching first makes sure a focusable placeholder is in place before focus is cleared
        // from the window.
        getWindow().getDecorView().clearFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to the analytics touch hook before normal dispatch.
        DetectTouchUtils.activityOnTouch("com.applovin", ev);
        return super.dispatchTouchEvent(ev);
    }
}
