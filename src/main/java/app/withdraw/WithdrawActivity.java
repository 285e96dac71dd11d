/*
 * A withdrawal screen that shows the user's balance, level and a grid of payout amounts loaded
 * from the server. On create, it binds views, picks flag and badge images from the stored country
 * code, starts the network load and renders any cached copy of the last response. Both the cached
 * and the fresh response are decrypted, parsed and posted to the main-thread handler as message
 * 256, which fills the amount adapter and refreshes the balance text. Tapping an amount selects it
 * and opens a popup styled by its position, while the info button shows that amount's rule text.
 */
package app.withdraw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.withdraw.amount.AmountAdapter;
import ads.max.manager.ApiClient;
import ads.max.manager.EventTracker;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.net.ApiObserver;
import asd_.hy.i8.util.PrefStore;
import asd_.hy.i8.util.LogUtil;
import asd_.hy.i8.util.JsonParser;
import app.util.WindowUtils;
import app.notification.ClickBinder;
import app.notification.ClickThrottle;
import app.notification.CryptoHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.galdanix.lucky.star.R;
import com.galdanix.lucky.star.entity.req.BaseRequest;
import com.galdanix.lucky.star.entity.req.ParamRequest;
import com.galdanix.lucky.star.entity.resp.ParamResponse;
import com.galdanix.lucky.star.entity.resp.WithdrawResponse;
import com.galdanix.lucky.star.window.LoadingWindow;
import com.galdanix.lucky.star.window.WithdrawGearWindow;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout headerLayout;
    public RelativeLayout firstTab;
    public RelativeLayout secondTab;
    public ImageView flagImage;
    public ImageView badgeImage;
    public TextView balanceText;
    public RecyclerView amountList;
    public TextView subtitleText;
    public LinearLayout layoutContainer;
    public EditText accountInput;
    public AmountAdapter amountAdapter;


    public WithdrawGearWindow gearWindow;

    /**
     * Selects the tapped amount and shows its popup. Backgrounds repeat every three positions, so
     * index 4 gets the same background as index 1, while an index above 5 keeps whatever
     * background the reused window had last. Any failure is swallowed, so the tap then does
     * nothing.
     */
    private void showGearMenu(View anchor, int index) {
        try {
            amountAdapter.setSelectedIndex(index);
            // The popup is created once and reused for later taps.
            if (gearWindow == null) gearWindow = new WithdrawGearWindow(this);
            switch (index) {
                case 0:
                case 3:
                    gearWindow.setContainerBackground(R.mipmap.withdraw_gear_loss_bg);
                    break;
                case 1:
                case 4:
                    gearWindow.setContainerBackground(R.mipmap.withdraw_gear_stable_bg);
                    break;
                case 2:
                case 5:
                    gearWindow.setContainerBackground(R.mipmap.withdraw_gear_win_bg);
                    break;
            }
            gearWindow.bind(amountAdapter.getSelectedAmount());
            gearWindow.showPopupWindow(anchor);
        } catch (Throwable ignored) {
        }
    }

    public final void validateInput(String input) {
        TextUtils.isEmpty(input);
    }

    public final void bindViews() {
        headerLayout = findViewById(R.id.layout_header);
        // The header height is set to the status bar height, so content starts below the
        // translucent status bar.
        headerLayout.getLayoutParams().height = WindowUtils.getStatusBarHeight();
        firstTab = findViewById(R.id.fl_first);
        secondTab = findViewById(R.id.fl_second);
        flagImage = findViewById(R.id.iv_1);
        badgeImage = findViewById(R.id.iv_2);
        balanceText = findViewById(R.id.tv_gold);
        amountList = findViewById(R.id.rv_withdraw);
        subtitleText = findViewById(R.id.tv_level);
        layoutContainer = findViewById(R.id.ll_top);
        accountInput = findViewById(R.id.et_account);
        ClickBinder.bindClicks(this,
                R.id.btn_back,
                R.id.fl_first,
                R.id.fl_second,
                R.id.iv_withdraw_info,
                R.id.tv_submit
        );

    }

    public final void loadWithdrawData() {

        // The request goes out with method code J_WDI, and the data field of the reply carries the
        // page in encrypted form.
        BaseRequest request = new ParamRequest();
        request.setM("J_WDI");
        LoadingWindow.show();
        ApiClient.request(request, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse response) {

                // The loading window is hidden first in both callbacks, so it is removed whether
                // the request succeeds or fails.
                LoadingWindow.hide();
                String encryptData = response.getData();
                String decryptData = CryptoHelper.decrypt(encryptData);

                WithdrawResponse withdrawResponse = JsonParser.fromJson(decryptData, WithdrawResponse.class);

                // Balance and level are written to preferences before the UI message is posted,
                // because updateBalanceDisplay reads them from there rather than from the
                // response.
                UserPrefs.setBalance(String.valueOf(withdrawResponse.getAccountDollar()));
                UserPrefs.setUserLevel(withdrawResponse.getLevel());
                // Posting to the handler keeps rendering on the main thread, whichever thread this
                // callback runs on.
                uiHandler.sendMessage(Message.obtain(uiHandler, 256, withdrawResponse));

                // cache the encrypted page data for the next launch
                PrefStore.putString("WITHDRAW_PAGE", response.getData());
                LogUtil.update(decryptData);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LoadingWindow.hide();
            }
        },true);

    }

    /**
     * A main-thread handler that takes two messages: 256 carries a parsed response to render, and
     * 257 is the delayed retry from updateBalanceDisplay.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    try {
                        WithdrawResponse withdrawResponse = (WithdrawResponse) msg.obj;
                        // A missing or empty amount list leaves the grid and its current items
                        // untouched, but the balance is still refreshed.
                        if (withdrawResponse.getAmounts() != null && withdrawResponse.getAmounts().size() != 0) {
                            amountList.setVisibility(View.VISIBLE);
                            amountAdapter.setAmounts(withdrawResponse.getAmounts());
                            amountAdapter.notifyDataSetChanged();
                            // Selection is reset to the first amount after each new list.
                            amountAdapter.setSelectedIndex(0);
                        }

                        updateBalanceDisplay();
                    } catch (Throwable ignored) {
                    }
                    break;
                case 257:
                    updateBalanceDisplay();
                    break;
            }
        }
    };

    /**
     * Writes the currency-prefixed balance into the large text and the level into the subtitle,
     * shrinking the font as the strings get longer.
     */
    public void updateBalanceDisplay() {
        LogUtil.update(UserPrefs.getCurrencyUnit() + UserPrefs.getBalance());

        // views not bound yet: retry shortly
        if (balanceText == null) {
            // Retries every 300 ms through message 257 until the views are bound.
            uiHandler.sendEmptyMessageDelayed(257, 300);
            return;
        }

        String balance = UserPrefs.getCurrencyUnit() + RewardBridge.formatRewardText();
        // Text of up to 10 characters uses 26sp. Longer text uses 34 minus its length, with a
        // floor of 8sp, so 14 characters give 20sp and 30 give 8sp.
        if (TextUtils.isEmpty(balance) || balance.length() <= 10) {
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(34 - balance.length(), 8));
        }
        balanceText.setText(balance);

        int userLevel = UserPrefs.getUserLevel();
        // With level 0 the subtitle is hidden, and its earlier text and size are left as they
        // were.
        if (userLevel == 0) {
            subtitleText.setVisibility(View.GONE);
            return;
        }

        String level = UserPrefs.getLevelHeader() + UserPrefs.getUserLevel();
        // Text of up to 6 characters uses 12sp. Longer text uses 16 minus its length, with a floor
        // of 5sp, so 8 characters give 8sp and 12 give 5sp.
        if (TextUtils.isEmpty(level) || level.length() <= 6) {
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(16 - level.length(), 5));

        }
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(level);
    }

    public final void initTabs() {
        firstTab.setBackgroundResource(R.mipmap.task_type_selected);
        secondTab.setBackgroundResource(R.mipmap.task_type_bg);
        // Tapping an item in the grid opens the amount popup for that position.
        amountAdapter.setOnItemClickListener((view, position) -> {
            showGearMenu(view, position);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setupTranslucent(this);
        bindViews();
        // The country codes br, id and pk each pick their own flag and badge. Any other value,
        // including the empty default, falls back to the inr images.
        String country = PrefStore.getString("country", "");
        if (country.equalsIgnoreCase("br")) {
            flagImage.setImageResource(R.mipmap.br);
            badgeImage.setImageResource(R.mipmap.step2);
        } else if (country.equalsIgnoreCase("id")) {
            flagImage.setImageResource(R.mipmap.id);
            badgeImage.setImageResource(R.mipmap.step1);
        } else if (country.equalsIgnoreCase("pk")) {
            flagImage.setImageResource(R.mipmap.pk);
            badgeImage.setImageResource(R.mipmap.step3);
        } else {
            flagImage.setImageResource(R.mipmap.inr);
            badgeImage.setImageResource(R.mipmap.step);
        }
        // The request starts before the adapter exists, which works because results reach the
        // adapter only through handler messages. Those messages are processed on the main thread
        // after onCreate returns.
        loadWithdrawData();

        this.amountAdapter = new AmountAdapter();
        // Amounts are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        amountList.setLayoutManager(layoutManager);
        amountList.setAdapter(amountAdapter);
        initTabs();
        //渲染数据
        String cachedPage = PrefStore.getString("WITHDRAW_PAGE", "");
        // The encrypted page cached from the last successful load is rendered through the same
        // message 256 as the network reply. Whichever of the two messages is handled last decides
        // what the grid shows.
        if (!TextUtils.isEmpty(cachedPage)) {
            String decryptData = CryptoHelper.decrypt(cachedPage);
            WithdrawResponse withdrawResponse = JsonParser.fromJson(decryptData, WithdrawResponse.class);
            uiHandler.sendMessage(Message.obtain(uiHandler, 256, withdrawResponse));
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance text is rebuilt from preferences on every resume.
        updateBalanceDisplay();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any action runs.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            validateInput(accountInput.getText().toString().trim());
        } else if (id == R.id.fl_first) {
            // The two tabs only swap their selected background; the amount list stays as it is.
            firstTab.setBackgroundResource(R.mipmap.task_type_selected);
            secondTab.setBackgroundResource(R.mipmap.task_type_bg);
        } else if (id == R.id.fl_second) {
            firstTab.setBackgroundResource(R.mipmap.task_type_bg);
            secondTab.setBackgroundResource(R.mipmap.task_type_selected);
        } else if (id == R.id.iv_withdraw_info) {
            try {
                // Shows the rule toast for the selected amount and logs the click. A missing
                // selection or rule group throws, and the error is silently ignored.
                WithdrawResponse.Amount selectedAmount = amountAdapter.getSelectedAmount();
                ToastUtils.showShort(selectedAmount.getRuleGroup().getBtn_toast());
                EventTracker.trackEvent("withdraw", "withdraw_click", "amount=" + selectedAmount.getAmount() + ", " + selectedAmount.getRuleGroup().getBtn_toast());
            }catch (Throwable ignored){

            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is passed to the analytics touch hook before normal dispatch, the same as in
        // the base class.
        DetectTouchUtils.activityOnTouch("com.applovin", ev);
        return super.dispatchTouchEvent(ev);
    }
}
