/*
 * Exercises WithdrawActivity against the server stub. It covers the amount grid built from the
 * server's withdraw page, text sizes that shrink as balances and levels grow longer, tab
 * switching, the gear window opened by tapping an amount, the info toast, and hiding the keyboard.
 * open seeds the country, the currency unit and the stub's user before building the page, because
 * the page loads its data without being asked. Clicks pass through ClickThrottle, so tests reset
 * lastClickTime between taps that must each count.
 */
package com.galdanix.lucky.star;

import static com.galdanix.lucky.star.StartApp.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdanix.lucky.star.entity.resp.WithdrawResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ads.max.manager.UserPrefs;
import app.notification.ClickThrottle;
import app.withdraw.WithdrawActivity;
import asd_.hy.i8.util.JsonParser;
import asd_.hy.i8.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    @Rule
    public ServerRule rule = new ServerRule();

    WithdrawActivity open(String country, double balance, int level) {
        // The country has to be stored before initCurrencyUnit runs, and br gives R$, as the
        // page's R$ 12.50 shows.
        PrefStore.putString("country", country);
        UserPrefs.initCurrencyUnit();
        UserPrefs.setUserId("u7");
        rule.server.user("u7").balance = balance;
        rule.server.user("u7").level = level;
        // The stub's user is seeded before the activity is built, because the page fetches its
        // data on its own.
        return Robolectric.buildActivity(WithdrawActivity.class).setup().get();
    }

    static int resId(Drawable drawable) {
        // This is the resource id Robolectric records as the source of a drawable, so backgrounds
        // and images can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    View item(WithdrawActivity page, int position) {
        // The holder exists only once the list has laid out that position, so this waits for it.
        return pumpUntil(() -> page.amountList.findViewHolderForAdapterPosition(position)).itemView;
    }

    @Test
    public void theServersPageIsShownWithTheFirstAmountSelectedAndCached() {
        WithdrawActivity page = open("br", 12.5, 3);
        // For br the page shows six amounts. The balance of 12.50 takes 26 sp, the list has three
        // columns, and the first amount starts selected with its own background.
        pumpUntil(() -> page.amountAdapter.getItemCount() == 6);
        assertEquals("R$ 12.50", page.balanceText.getText().toString());
        // Text size is in pixels, and dividing it by scaledDensity gives sp.
        assertEquals(26, page.balanceText.getTextSize() / page.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals("Lv.3", page.subtitleText.getText().toString());
        assertEquals(3, ((GridLayoutManager) page.amountList.getLayoutManager()).getSpanCount());
        assertEquals(0, page.amountAdapter.selectedIndex);
        assertEquals(R.mipmap.amount_selected, resId(item(page, 0).getBackground()));
        assertEquals(R.mipmap.amount_normal, resId(item(page, 1).getBackground()));
        assertEquals("R$ 10", ((TextView) item(page, 0).findViewById(R.id.amount)).getText().toString());
        assertEquals(R.mipmap.br, resId(page.flagImage.getDrawable()));
        assertEquals(R.mipmap.step2, resId(page.badgeImage.getDrawable()));
        assertFalse(PrefStore.getString("WITHDRAW_PAGE", "").isEmpty());

        // With the server refusing, a second page still fills six amounts from the cached
        // WITHDRAW_PAGE.
        rule.server.refuseCode = 500;
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        pumpUntil(() -> again.amountAdapter.getItemCount() == 6);
    }

    @Test
    public void balanceAndLevelTextSizesFollowTheirLengthAndLevelZeroHidesTheLevel() {
        // An empty country shows the inr flag, and level 0 hides the subtitle.
        WithdrawActivity page = open("", 0, 0);
        float sp = page.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(View.GONE, page.subtitleText.getVisibility());
        assertEquals(R.mipmap.inr, resId(page.flagImage.getDrawable()));

        // Sizes shrink with length. The 9-character balance 123456.78 gets 23 sp and the 7-digit
        // level 6 sp, while a 27-digit balance gets 8 sp and a 9-digit level 5 sp, with the
        // subtitle shown for any non-zero level.
        UserPrefs.setBalance("123456.78");
        UserPrefs.setUserLevel(1234567);
        page.updateBalanceDisplay();
        assertEquals(23, page.balanceText.getTextSize() / sp, 0.01);
        assertEquals(6, page.subtitleText.getTextSize() / sp, 0.01);
        UserPrefs.setBalance("123456789012345678901234567");
        UserPrefs.setUserLevel(123456789);
        page.updateBalanceDisplay();
        assertEquals(8, page.balanceText.getTextSize() / sp, 0.01);
        assertEquals(5, page.subtitleText.getTextSize() / sp, 0.01);
        assertEquals(View.VISIBLE, page.subtitleText.getVisibility());
    }

    @Test
    public void tabsSwapTheirBackgroundsAndBackFinishes() {
        WithdrawActivity page = open("id", 0, 1);
        // Each tab click swaps the two backgrounds, and lastClickTime is reset before each later
        // click so that ClickThrottle lets it through.
        page.findViewById(R.id.fl_second).performClick();
        assertEquals(R.mipmap.task_type_bg, resId(page.firstTab.getBackground()));
        assertEquals(R.mipmap.task_type_selected, resId(page.secondTab.getBackground()));
        ClickThrottle.lastClickTime = 0;
        page.findViewById(R.id.fl_first).performClick();
        assertEquals(R.mipmap.task_type_selected, resId(page.firstTab.getBackground()));
        assertEquals(R.mipmap.task_type_bg, resId(page.secondTab.getBackground()));
        ClickThrottle.lastClickTime = 0;
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tappingAnAmountOpensItsGearWindowWithTheRuleAndTheProgressFloor() {
        WithdrawActivity page = open("pk", 0, 1);
        // At level 1 in pk, the sixth amount's window reads Withdraw 500 with a rule of 60 levels.
        // Its bar has a max of 60 yet shows 3, a floor above the real level, and it uses the win
        // background.
        item(page, 5).performClick();
        assertEquals(5, page.amountAdapter.selectedIndex);
        assertTrue(page.gearWindow.isShowing());
        assertEquals("Withdraw 500", page.gearWindow.groupTitle.getText().toString());
        assertEquals("Pass levels", page.gearWindow.ruleTitle.getText().toString());
        assertEquals("Pass 60 levels", page.gearWindow.ruleContent.getText().toString());
        assertEquals(60, page.gearWindow.progressBar.getMax());
        assertEquals(3, page.gearWindow.progressBar.getProgress());
        assertEquals(R.mipmap.withdraw_gear_win_bg, resId(page.gearWindow.container.getBackground()));

        ClickThrottle.lastClickTime = 0;
        // The first amount shows a progress of 1 and uses the loss background instead.
        item(page, 0).performClick();
        assertEquals(1, page.gearWindow.progressBar.getProgress());
        assertEquals(R.mipmap.withdraw_gear_loss_bg, resId(page.gearWindow.container.getBackground()));

        // An amount whose rule group has no rules falls back to the text Pass 10 levels.
        page.gearWindow.bind(JsonParser.fromJson("{\"ruleGroup\":{\"group_title\":\"Other\",\"rules\":[]}}", WithdrawResponse.Amount.class));
        assertEquals("Pass 10 levels", page.gearWindow.ruleContent.getText().toString());
    }

    @Test
    public void infoToastsTheSelectedAmountsHintOnceForADoubleTap() {
        // Without the server's page no amount is selected, so tapping info shows no toast.
        rule.server.refuseCode = 500;
        WithdrawActivity page = open("", 0, 0);
        page.findViewById(R.id.iv_withdraw_info).performClick();
        pumpUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());

        rule.server.refuseCode = 0;
        // Once the data loads and the first amount is selected, two quick taps give one toast with
        // that amount's hint, because the second tap falls inside ClickThrottle's window; a
        // withdraw_click event also reaches the stub.
        page.loadWithdrawData();
        pumpUntil(() -> page.amountAdapter.selectedIndex == 0);
        ClickThrottle.lastClickTime = 0;
        page.findViewById(R.id.iv_withdraw_info).performClick();
        page.findViewById(R.id.iv_withdraw_info).performClick();
        Toast toast = pumpUntil(ShadowToast::getLatestToast);
        assertEquals("Pass 10 levels to withdraw 10", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        pumpUntil(() -> rule.server.hasEvent("withdraw", "withdraw_click"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aTouchNoViewTakesHidesTheKeyboardAndClearsFocus() {
        WithdrawActivity page = open("", 0, 0);
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The page puts a focus holder in place as the decor view's first child.
        assertSame(page.focusView, decor.getChildAt(0));
        page.accountInput.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(page.accountInput, 0);
        // An ACTION_UP at (1, 1), delivered straight to onTouchEvent as when no view takes the
        // touch, hides the keyboard and takes focus off the account input.
        page.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(page.accountInput.hasFocus());
    }
}
