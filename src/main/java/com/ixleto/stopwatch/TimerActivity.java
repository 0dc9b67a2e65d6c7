/*
 * Runs the timer screen, which holds a list of running timers and a setup pane for creating one,
 * with a grid of saved presets above the setup spinner. Presets live in `timerEntries` as
 * "name,,hours,,minutes,,seconds" strings and are persisted in the `my_data` preference, joined by
 * "><". Pane changes go through `switchToView`, which animates and then calls `showTimerList` or
 * `showSetupView`. Those methods, lifecycle callbacks and timer-repository events all drive
 * buttons and animator sets through the bit flags of `applyAnimationState`. Interstitial and
 * banner ads are loaded once the ad SDK has been started.
 */
package com.ixleto.stopwatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixleto.stopwatch.grid.GridViewPager;
import com.ixleto.stopwatch.timer.CustomTimerSpinnerSetupView;
import com.ixleto.stopwatch.timer.TimerListAdapter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import model.TimeValue;
import model.TimerHost;
import util.AnimHelper;
import util.ThemeHelper;
import util.VersionHelper;
import util.WindowHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;


import units.DpUtil;

import util.AdGate;
import util.BannerAd;
import util.PromoCalendar;
import common.PromoHelper;

import data.SettingsReader;
import data.TimerChangeListener;
import data.TimerRepository;
import data.TimerState;

import events.EventLogger;


/**
 * The activity is its own interstitial listener and media listener, so `createInterstitialAd`
 * passes `this` for both and the ad events arrive in the callbacks below.
 */
public class TimerActivity extends AppCompatActivity implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * The round start button; `updateFabState` fades and disables it while the spinner reads zero.
     */
    private ImageView fabButton;
    /**
     * Side button that acts as cancel on the setup pane; `switchToView` makes it unclickable
     * during a swap and `showCancelButtons` enables it again.
     */
    private ImageView leftButton;
    private ImageView rightButton;
    private LinearLayout setupView;
    SharedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * When non-null, `onResume` opens the setup pane instead of the list; `onCreate` restores it
     * from the saved state and `showTimerList` clears it.
     */
    private Serializable timerSetupInput;
    private CustomTimerSpinnerSetupView timerSpinnerSetup;
    private TimerListAdapter timerAdapter;
    View timerListView;
    /**
     * The pane now shown, either `timerListView` or the setup view; it is compared by identity
     * throughout to decide what buttons and back presses do.
     */
    View currentView;
    private ItemTouchHelper itemTouchHelper;
    private boolean isLargeScreen;
    private boolean isWideLayout;
    /**
     * True only while `startTimer` adds a timer, so that `timerAdded` skips the button refresh
     * that `startTimer` handles by switching panes.
     */
    private boolean isCreatingTimer;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Time of the last back press that showed the quit toast, used for the two-second double-press
     * check.
     */
    private long lastBackPressTime;
    GridViewPager gridViewPager;
    private ImageView stopwatchButton;
    private RelativeLayout bottomAdContainer;
    private BannerAd bottomAd;
    ImageView tipButton;
    /**
     * Raw pieces of the stored preset string split on "><"; it is only read while `timerEntries`
     * is filled in `onCreate`.
     */
    private String[] savedTimerData;
    /**
     * Loads the interstitial right away if the SDK is already up. Otherwise it starts the SDK and
     * loads from the success callback, because the ad object needs a started SDK.
     */
    private void initAdsThenLoad() {
        if(AdGate.isGdtReady()){
            loadInterstitialAd();
            return;
        }
        GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                Log.e("gdt onStartFailed:", e.toString());
            }

            @Override
            public void onStartSuccess() {
                loadInterstitialAd();
            }
        });
        // The started flag is set as soon as start is requested, without waiting for the callback.
        // A later `AdGate` check therefore does not request a second start.
        AdGate.setGdtStarted(true);
    }
    /**
     * Side-button fade-out and fade-in used around a pane swap; `onCreate` sets their durations
     * and children before any state change can start them.
     */
    private final AnimatorSet swapStartSet = new AnimatorSet();
    private final AnimatorSet swapEndSet = new AnimatorSet();
    /**
     * Fades the start button out and then back in, started by flag 2 of `applyAnimationState`.
     */
    private final AnimatorSet fabPlayAnimSet = new AnimatorSet();
    private final AnimatorSet fabCancelAnimSet = new AnimatorSet();

    /**
     * Receives repository events so the activity can change layout, panes and keep-screen-on when
     * timers come and go.
     */
    private final TimerChangeListener timerListener = new TimerListListener();
    private SPUtil settings = null;
    /**
     * Fixed list of names held in this field; no method shown here reads it.
     */
    private String[] presetNames = {"00:59:16", "\u7f8e\u98df", "\u9152\u5e97\u4f4f\u5bbf", "\u4f11\u95f2\u5a31\u4e50",
            "\u5916\u5356", "\u81ea\u52a9\u9910", "KTV", "\u673a\u7968/\u706b\u8f66\u7968", "\u5468\u8fb9\u6e38",
            "\u7f8e\u7532\u7f8e\u776b", "\u706b\u9505", "\u751f\u65e5\u86cb\u7cd5", "\u751c\u54c1\u996e\u54c1",
            "\u6c34\u4e0a\u4e50\u56ed", "\u6c7d\u8f66\u670d\u52a1", "\u7f8e\u53d1", "\u4e3d\u4eba", "\u666f\u70b9",
            "\u8db3\u7597\u6309\u6469", "\u8fd0\u52a8\u5065\u8eab", "\u5065\u8eab", "\u8d85\u5e02", "\u4e70\u83dc",
            "\u4eca\u65e5\u65b0\u5355", "\u5c0f\u5403\u5feb\u9910", "\u9762\u819c", "\u6d17\u6d74/\u6c57\u84b8",
            "\u6bcd\u5a74\u4eb2\u5b50", "\u751f\u6d3b\u670d\u52a1", "\u5a5a\u7eb1\u6444\u5f71",
            "\u5b66\u4e60\u57f9\u8bad", "\u5bb6\u88c5", "\u7ed3\u5a5a", "\u5168\u90e8\u5206\u914d"};
    /**
     * Only the banner is set up here; the interstitial is loaded separately through
     * `initAdsThenLoad`.
     */
    private void initAdsAndBanner() {
        initBannerAd();
    }
    /**
     * Closes and destroys any previous interstitial before building a new one, so each load holds
     * at most one live ad object.
     */
    private UnifiedInterstitialAD createInterstitialAd() {
        if (null != interstitialAd) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        String posId = getInterstitialPosId();
        interstitialAd = new UnifiedInterstitialAD(TimerActivity.this, posId, this);

        interstitialAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
            }
        });
        // Media events such as video start and finish are routed to this activity's `onVideo*`
        // callbacks.
        interstitialAd.setMediaListener(this);
        return interstitialAd;
    }

    /**
     * On a large screen with more than one timer this picks a grid of 3 columns in landscape or 2
     * in portrait. Otherwise it picks a single list, horizontal in landscape and vertical in
     * portrait. For example, a large portrait screen with 2 timers gets a 2-column grid, and with
     * 1 timer a vertical list.
     */
    private RecyclerView.LayoutManager createLayoutManager(final Context context) {
        if (isLargeScreen && timerAdapter.getItemCount() > 1) {
            return new GridLayoutManager(context, isWideLayout ? 3 : 2);
        } else {
            return new LinearLayoutManager(context, isWideLayout ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        }
    }

    /**
     * 获取设置视图中选定的计时时长。
     */
    private long getTimerMillis() {
        // Reads the spinner's current hours, minutes and seconds and converts them to milliseconds
        // for `addTimer`.
        return timerSpinnerSetup.getValue().toMillis();
    }

    /**
     * Every pane check goes through this getter; `currentView` is compared against it by identity.
     */
    final View getSetupView() {
        return setupView;
    }
    /**
     * Drag and swipe handling is attached only when more than one timer exists. Passing null
     * detaches it, so a lone card cannot be reordered.
     */
    private void updateTouchHelper() {
        itemTouchHelper.attachToRecyclerView(timerAdapter.getItemCount() > 1 ? recyclerView : null);
    }
    private boolean hasTimers() {
        return timerAdapter.getItemCount() > 0;
    }
    /**
     * A zero duration counts as unset; `updateFabState` and the grid click use this to disable the
     * start button.
     */
    private boolean isTimerSet() {
        return timerSpinnerSetup.getValue().toMillis() != 0;
    }
    /**
     * Shows an information dialog about battery optimisation with only a close button; the view
     * argument exists so it can serve as a click listener.
     */
    private void showBatteryDialog(View view) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_battery_settings)
                .setTitle(R.string.ignore_battery_optimizations_dialog_title)
                .setMessage(R.string.ignore_battery_optimizations_dialog_text)
                .setNegativeButton(R.string.dialog_close, null)
                .show();
    }
    /**
     * The start button both opens the setup pane from the list and starts a timer from the setup
     * pane; `startTimer` decides which.
     */
    private void onFabClick(View view) {
        startTimer();
    }
    /**
     * Returning true consumes the long click, so no normal click follows it.
     */
    private boolean onFabLongClick(View view) {
        disableHaptic(fabButton);
        return true;
    }

    /**
     * Resets the spinner before leaving, so the setup pane opens empty next time. The list then
     * slides in from above because `moveUp` is false.
     */
    private void onTimerCancel(final ImageView leftButton, final View view) {
        timerSpinnerSetup.reset();
        switchToView(timerListView, false);

        // Announce timer cancellation for accessibility.
        leftButton.announceForAccessibility(getResources().getString(R.string.timer_canceled));
        // A short 10 ms vibration confirms the cancel.
        Utils.vibrate(this, 10);
    }


    /**
     * Configures VideoOption
     */
    private void configureVideoOption() {
        // Autoplay is muted, and sound is on in the detail page. The policy value 1 is handed to
        // the SDK as is.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false)
                .build();
        interstitialAd.setVideoOption(option);
    }

    /**
     * Called from `onRenderSuccess`. The `isValid` check keeps an expired or unloaded ad from
     * being shown.
     */
    private void showInterstitialIfReady() {
        if (null != interstitialAd && interstitialAd.isValid()) {
            interstitialAd.show();
        }
    }

    /**
     * Same start-then-act pattern as `initAdsThenLoad`, except that the banner is created in
     * `bottomAdContainer`, so `onCreate` must look that container up first.
     */
    private void initBannerAd() {
        if(AdGate.isGdtReady()){
            bottomAd = new BannerAd(this, "YOUR_BANNER_POS_ID" , bottomAdContainer);
            bottomAd.load();
            return;
        }
        GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                Log.e("gdt onStartFailed:", e.toString());
            }

            @Override
            public void onStartSuccess() {
                bottomAd = new BannerAd(TimerActivity.this, "YOUR_BANNER_POS_ID" , bottomAdContainer);
                bottomAd.load();
            }
        });
        AdGate.setGdtStarted(true);
    }
    /**
     * Stops per-second list updates while the list is hidden. It hides both panes before showing
     * the setup pane, then applies the flags, for example 64 to finish a swap or 9 to refresh
     * buttons.
     */
    final void showSetupView(int flags) {
        pauseTimerAdapter();
        timerListView.setVisibility(View.GONE);
        getSetupView().setVisibility(View.GONE);
        currentView = getSetupView();
        currentView.setVisibility(View.VISIBLE);
        applyAnimationState(flags);
    }

    final void showTimerList(int flags) {
        // Clear the saved setup input.
        timerSetupInput = null;
        // The list becomes visible and the setup pane is hidden. The adapter resumes updates only
        // when some timer is active, as `refreshTimerAdapter` checks.
        timerListView.setVisibility(View.VISIBLE);
        getSetupView().setVisibility(View.GONE);
        currentView = timerListView;
        // Refresh the timer list before showing it.
        refreshTimerAdapter();
        applyAnimationState(flags);
    }

    /**
     * Only acts on the setup pane. On the list the start button keeps its last state, since there
     * it only opens setup. With a zero spinner it is dimmed to 0.4 and disabled.
     */
    private void updateFabState(ImageView fab) {
        if (currentView == getSetupView()) {
            final boolean isSet = isTimerSet();
            if (isSet) {
                fab.setContentDescription(getResources().getString(R.string.timer_start));
                fab.setAlpha(1f);
            } else {
                fab.setAlpha(0.4f);
            }

            fab.setEnabled(isSet);
        }
    }
    /**
     * The screen stays on while any timer is active or while the keep-screen-on preference is set;
     * otherwise the flag is cleared.
     */
    private void updateKeepScreenOn() {
        boolean keepScreenOn = TimerRepository.getInstance().hasActiveTimers() || SettingsReader.isKeepScreenOn(prefs);
        if (keepScreenOn) {
            ThemeHelper.keepScreenOn(this);
        } else {
            ThemeHelper.clearKeepScreenOn(this);
        }
    }
    /**
     * Animates from `currentView` to `view`; `moveUp` controls which way the panes travel.
     */
    private void switchToView(final View view, final boolean moveUp) {
        // 如果目标已经是当前视图，则不执行切换
        if (currentView == view) {
            return;
        }

        // 确定要淡入的视图（可能是列表或设置）
        boolean viewIsList = (view == timerListView);
        View fadingInView = viewIsList ? timerListView : getSetupView();

        // 确保淡入视图可见（动画开始前）
        fadingInView.setVisibility(View.VISIBLE);
        // Flag 32 makes both side buttons unclickable, so no cancel can fire while the panes move.
        applyAnimationState(32);

        // 获取观察者来同步预绘制后的位置计算
        final ViewTreeObserver observer = view.getViewTreeObserver();
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听器，防止动画运行多次
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }

                // 初始化新视图的位置，确保它从当前视图上方/下方进入
                float verticalDistance = timerListView.getHeight() + timerListView.getY();
                if (moveUp) {
                    verticalDistance = -verticalDistance;
                }

                // 设置淡入视图初始位置和当前视图初始位置
                view.setTranslationY(-verticalDistance);
                // `currentView` is read when this callback runs, not when the switch was
                // requested, so it is still the outgoing pane here.
                currentView.setTranslationY(0f);

                // 设置初始透明度（淡入视图透明，当前视图不透明）
                view.setAlpha(0f);
                currentView.setAlpha(1f);

                // 创建视图切换动画（位移动画）
                Animator translate = ObjectAnimator.ofFloat(currentView, View.TRANSLATION_Y, verticalDistance);
                Animator translate2 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0);
                AnimatorSet translations = new AnimatorSet();
                translations.playTogether(translate, translate2);
                // The slide lasts 600 ms, while the fade-out takes the first 300 ms and the
                // fade-in the last 300 ms. The panes therefore cross-fade without overlapping.
                translations.setDuration(600);
                translations.setInterpolator(AnimHelper.INTERPOLATOR);

                // 创建淡出当前视图的动画
                Animator hide = ObjectAnimator.ofFloat(currentView, View.ALPHA, 0.0f);
                hide.setDuration(300);
                hide.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // At 300 ms the outgoing pane is fully transparent. The show method then
                        // updates `currentView` and visibility, and flag 64 fades the side buttons
                        // back in. The following 9 refreshes the start button and rebuilds the
                        // cancel buttons for the new pane.
                        super.onAnimationEnd(animator);

                        // 在淡出动画结束后，更新最终的可见状态
                        if (viewIsList) {
                            showTimerList(64);
                        } else {
                            showSetupView(64);
                        }

                        applyAnimationState(9);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // Flag 128 fades both side buttons out as the outgoing pane starts to
                        // vanish.
                        applyAnimationState(128);
                    }
                });

                // 创建淡入新视图的动画，并设置延迟以错开
                Animator show = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f);
                show.setDuration(300);
                show.setStartDelay(300);

                // 组合淡出、淡入和位移动画
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(hide, show, translations);

                // 动画结束时清理状态
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);

                        // 重置视图属性，防止动画残留的 translationY 和 alpha 影响布局
                        timerListView.setTranslationY(0);
                        getSetupView().setTranslationY(0);
                        timerListView.setAlpha(1);
                        getSetupView().setAlpha(1);
                    }
                });

                // 启动动画组合
                animatorSet.start();

                // Returning true lets this frame draw with the start positions just set.
                return true;
            }
        };

        observer.addOnPreDrawListener(listener);
    }
    protected String getInterstitialPosId() {
        return "YOUR_INTERSTITIAL_POS_ID";
    }
    /**
     * Create, configure, then load. `configureVideoOption` dereferences `interstitialAd`, so it
     * must follow creation.
     */
    protected void loadInterstitialAd() {
        interstitialAd = createInterstitialAd();
        configureVideoOption();
        interstitialAd.loadAD();
    }
    /**
     * Does nothing when `currentView` is neither pane.
     */
    public void startTimer() {
        if (currentView == timerListView) {
            // 如果当前在计时器列表视图，则切换到设置视图
            switchToView(getSetupView(), true);
        } else if (currentView == getSetupView()) {
            // 如果当前在设置视图（准备创建计时器）
            isCreatingTimer = true;
            try {
                long timerLength = getTimerMillis();
                // The delete-after-use setting is handed to the repository as its string form.
                String deleteAfterUse = String.valueOf(SettingsReader.getDeleteAfterUse(prefs));
                String label = "";
                // Language setting 0 picks the first default label, and any other value picks
                // "timer".
                if (settings.getLanguage() == 0) {
                    label = "计时";
                } else {
                    label = "timer";
                }
                // When a preset in the grid is selected, its name, the text before the first ",,",
                // replaces the default label. For "Tea,,0,,3,,0" the label is "Tea".
                if (gridViewPager.getClickedPos() != -1) {
                    label = timerEntries.get(gridViewPager.getClickedPos()).split(",,")[0];
                }

                // 创建新的计时器
                TimerState timer = TimerRepository.getInstance().addTimer(timerLength, label, deleteAfterUse, false);

                // 记录计时器创建事件
                EventLogger.logEvent(R.string.action_create, R.string.label_deskclock);

                // 启动计时器
                TimerRepository.getInstance().startTimer(timer);

                // 记录计时器启动事件
                EventLogger.logEvent(R.string.action_start, R.string.label_deskclock);

                // 提供触觉反馈
                Utils.vibrate(this, 50);
            } finally {
                // Cleared in `finally` so a failure while adding or starting cannot leave later
                // `timerAdded` events muted.
                isCreatingTimer = false;
            }

            // 切换回计时器列表视图
            switchToView(timerListView, false);
        }
    }
    public void disableHaptic(ImageView fab) {
        // Disable haptic feedback when the fab is long-clicked.
        fab.setHapticFeedbackEnabled(false);
    }
    /**
     * Refreshes the start button as `updateFabState` does and then plays a pulse on it; chosen by
     * flag value 3.
     */
    public void refreshFabAnimated(ImageView fab) {
        updateFabState(fab);
        AnimHelper.pulse(fab);
    }
    public void refreshFabState(ImageView fab) {
        updateFabState(fab);
    }
    /**
     * On the list both side buttons are hidden. On setup the left one becomes a cancel button that
     * is shown only when timers exist, since cancelling would otherwise lead to an empty list.
     */
    public void showCancelButtons(final ImageView leftButton, final ImageView rightButton) {
        if (currentView == timerListView) {
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        } else if (currentView == getSetupView()) {
            // Set up the cancel button's appearance on the setup view.
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setClickable(true);
            // The click listener is set again on each call, replacing the previous one rather than
            // adding to it.
            leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
            leftButton.setContentDescription(getResources().getString(android.R.string.cancel));

            // Only allow to cancel the timer setup view when some timers exist.
            leftButton.setVisibility(hasTimers() ? View.VISIBLE : View.INVISIBLE);
            leftButton.setOnClickListener(view -> onTimerCancel(leftButton, view));
        }
    }
    public void refreshTimerList() {
        refreshTimerAdapter();
    }
    /**
     * Skips starting updates when no timer is active, so an idle list does no periodic work.
     */
    public void refreshTimerAdapter() {
        if (!TimerRepository.getInstance().hasActiveTimers()) return;
        timerAdapter.startTimeUpdates();
    }
    public void pauseTimerAdapter() {
        timerAdapter.stopTimeUpdates();
    }
    /**
     * Decodes a bit set. Bits 0–1 choose the start-button action: 1 refreshes, 2 plays the fade, 3
     * refreshes with a pulse. Bit 2 (4) focuses the start button. Bits 3–4 choose 8 to rebuild the
     * cancel buttons or 16 to play the cancel set. Bit 5 (32) locks the side buttons. Bits 6–7
     * choose 128 for the swap-start fade or 64 for the swap-end fade. For example, 9 = 8 + 1
     * refreshes the button and rebuilds the cancel buttons.
     */
    public void applyAnimationState(int state) {
        final int fabOperation = state & 0b000011;
        if (fabOperation == 2) {
            fabPlayAnimSet.start();
        } else if (fabOperation == 1) {
            refreshFabState(fabButton);
        } else if (fabOperation == 3) {
            refreshFabAnimated(fabButton);
        }

        // Requests focus on the FAB.
        if ((state & 0b000100) == 4) {
            fabButton.requestFocus();
        }

        final int cancelOperation = state & 0b011000;
        if (cancelOperation == 8) {
            showCancelButtons(leftButton, rightButton);
        } else if (cancelOperation == 16) {
            fabCancelAnimSet.start();
        }

        // Controls the clickable state of the cancel button.
        if ((state & 0b100000) == 32) {
            leftButton.setClickable(false);
            rightButton.setClickable(false);
        }

        // Initiates the swap animations.
        final int swapOperation = state & 0b11000000;
        // A swap value of 192 matches neither branch, so nothing starts.
        if (swapOperation == 128) {
            swapStartSet.start();
        } else if (swapOperation == 64) {
            swapEndSet.start();
        }
    }
    /**
     * The interstitial callbacks from here down have empty bodies; only `onRenderSuccess` acts.
     */
    @Override
    public void onADClicked() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADReceive() {

    }
    /**
     * Gaps handed to the preset grid in `onCreate`.
     */
    private int columnSpacing = 2;
    private int rowSpacing = 3;
    /**
     * Kept equal to the size of `timerEntries`. The grid treats position `timerCount`, one past
     * the last preset, as the add cell.
     */
    int timerCount = 0;
    /**
     * Each entry has the form "name,,hours,,minutes,,seconds"; the grid binder and the click
     * handler read indexes 0 to 3 of the split.
     */
    ArrayList<String> timerEntries = new ArrayList<>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add-preset screen opened from the grid's add cell; cancelled
        // results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final String result = data.getStringExtra("result");
            timerEntries.add(result);
            //当点击保存按钮
            String myData = prefs.getString("my_data", "");
            // The first preset is stored alone. Later ones are appended after "><". For example,
            // "A,,0,,1,,0" plus "B,,0,,2,,0" gives "A,,0,,1,,0><B,,0,,2,,0", which `onCreate`
            // splits back apart.
            if (TextUtils.isEmpty(myData)) {
                prefs.edit().putString("my_data", result).apply();
                Log.e("timer_debug", "1" + " onActivityResult, " + result);
            } else {
                prefs.edit().putString("my_data", myData + "><" + result).apply();
                Log.e("timer_debug", "2" + " onActivityResult, " + myData + "><" + result);
            }
            // The count is bumped and the grid redrawn so the new preset takes the old add-cell
            // position.
            timerCount++;
            gridViewPager.setItemCount(timerCount).show();
        }
    }
    @Override
    public void onBackPressed() {
        // On the setup pane with timers present, back returns to the list instead of leaving. With
        // no timers there is no list to return to, so the exit rules below apply.
        if (currentView != timerListView && hasTimers()) {
            // 当前在创建计时器的设置界面，并且存在其他计时器时，切换回计时器列表
            switchToView(timerListView, false);
        } else {
            if (settings.getMode() == 0) {
                super.onBackPressed();
            } else {
                // 两秒内再次按返回键则退出
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else {
                    if (settings.getLanguage() == 0) {
                        Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), "Press again to quit", Toast.LENGTH_SHORT).show();
                    }
                    lastBackPressTime = System.currentTimeMillis();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全面屏状态栏
        WindowHelper.setFullScreen(getWindow());
        //设置文字和图标为深色模式
        WindowHelper.setLightStatusBar(getWindow());
        //设置状态栏颜色
        WindowHelper.setStatusBarColor(getWindow(), this, R.color.grey);
        // The settings object must exist before the ad checks below, which read its count and
        // mode.
        settings = new SPUtil(this, "stopwatch");
        setContentView(R.layout.timer_fragment1);

        // Looked up before any ad setup because `initBannerAd` places the banner into this
        // container.
        bottomAdContainer = findViewById(R.id.bottom_ad_container);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Inside the promotion window, which also requires PromoCalendar.isInPromo, the banner is
        // held back. Opens with a stored count of 0 through 6 only increment it, so loading begins
        // once the count has passed 6.
        if(2026==year&&6==month&&(day>=12&&day<=13)&& PromoCalendar.isInPromo(settings,year,month,day)){
            int number =settings.getCount();
            if(number<=6){
                settings.setCount(number+1);
            }else {
                initAdsAndBanner();
            }
        }else{
            // The interstitial loads only when the `AdGate` switch, `Utils.shouldShowAd` and mode
            // 1 all agree.
            if(AdGate.interstitialEnabled&& Utils.shouldShowAd(settings) && settings.getMode()==1){
                initAdsThenLoad();
            }
            // Outside the promotion window the stored count only moves from 0 to 1. This makes
            // later opens on a promotion day begin counting from at least 1.
            int number =settings.getCount();
            if(number<=0){
                settings.setCount(number+1);
            }
            // Starts the SDK here with an empty success callback, so the SDK is requested even
            // when no interstitial is wanted.
            if(!AdGate.isGdtReady()){
                GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartFailed(Exception e) {
                        Log.e("gdt onStartFailed:", e.toString());
                    }
                    @Override
                    public void onStartSuccess() {
                    }
                });
                AdGate.setGdtStarted(true);
            }
            initAdsAndBanner();
        }
        tipButton = findViewById(R.id.tip_button);
        tipButton.setOnClickListener(this::showBatteryDialog);
        ImageView settingsButton = findViewById(R.id.settings_timer);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                startActivity(new Intent(TimerActivity.this, SettingsActivity.class));
            }
        });
        stopwatchButton = findViewById(R.id.to_miaobiao);
        stopwatchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                startActivity(new Intent(TimerActivity.this, NewStopWatchActivity.class));
            }
        });
        // Presets are read from the app-wide preferences, not from the `settings` store. The loop
        // fills `timerEntries` in stored order, and an empty string yields zero presets.
        prefs = App.getPrefs(this);
        String myData = prefs.getString("my_data", "");
        Log.e("timer_debug", "myData is " + myData);
        // Check if myData is not null or empty before splitting
        if (!TextUtils.isEmpty(myData)) {
            savedTimerData = myData.split("><");
            for(int i=0; i<savedTimerData.length; i++) {
                timerEntries.add(savedTimerData[i]);
            }
            timerCount = timerEntries.size();
        } else {
            timerCount = 0;
        }
        Log.e("timer_debug", "toalNumber is " + timerCount);
        setupView = findViewById(R.id.total_create_view);
        // 初始化gridViewPager并设置显示数量
        gridViewPager = findViewById(R.id.gridviewpager);
        // The grid is fed only `timerCount` and the binder below. It asks the binder for each
        // index, and the add cell sits at index `timerCount`.
        gridViewPager.setItemCount(timerCount)
        .setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.grey))
        .setPageSpacing(10).setMarginTop(10).setMarginBottom(10).setImageWidth(50).setImageHeight(50).setImageRounded(true).setImagePadding(0)
        .setTextMarginTop(5).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black)).setTextSize(15)
        .setColumnSpacing(columnSpacing).setRowSpacing(rowSpacing).setIndicatorVisible(true).setIndicatorMarginTop(0).setIndicatorMarginBottom(10)
        .setIndicatorWidth(8).setIndicatorHeight(8).setIndicatorSpacing(8).setIndicatorRound(true)
        .setIndicatorNormalColor(ContextCompat.getColor(getBaseContext(), R.color.gray))
        .setIndicatorSelectedColor(ContextCompat.getColor(getBaseContext(), R.color.black_text))
        .setItemBinder(new GridViewPager.ItemBinder() {
            @Override
            public void bind(ImageView imageView, TextView nameTextView, TextView detailTextView, int index) {
                // The time fields are zero-padded to two digits. For example, "Tea,,0,,3,,0" shows
                // the name "Tea" and the detail "00:03:00".
                String[] timerData = timerEntries.get(index).split(",,");
                if (detailTextView != null) {
                    String hour = String.format("%02d", Integer.parseInt(timerData[1])),
                            minute = String.format("%02d", Integer.parseInt(timerData[2])),
                            second = String.format("%02d", Integer.parseInt(timerData[3]));
                    detailTextView.setText(hour + ":" + minute + ":" + second);
                }
                if (nameTextView != null) nameTextView.setText(timerData[0]);
            }
        })
        .setOnItemClickListener(new GridViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The add cell opens the add screen with the spinner's current hours, minutes and
                // seconds joined by commas, and its result arrives in `onActivityResult` under
                // request code 1.
                if (position == timerCount) {
                    Intent intent = new Intent(TimerActivity.this, AddTimeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key", timerSpinnerSetup.getHour() + "," + timerSpinnerSetup.getMinute() + "," + timerSpinnerSetup.getSecond());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);

                } else {
                    // Choosing a preset loads its hours, minutes and seconds into the spinner. The
                    // start button is then enabled or dimmed with the same rule as
                    // `updateFabState`.
                    String[] timerData = timerEntries.get(position).split(",,");
                    timerSpinnerSetup.setValue(new TimeValue(Integer.parseInt(timerData[1]), Integer.parseInt(timerData[2]), Integer.parseInt(timerData[3])));
                    if (isTimerSet()) {
                        fabButton.setContentDescription(getResources().getString(R.string.timer_start));
                        fabButton.setAlpha(1f);
                        fabButton.setEnabled(true);
                    } else {
                        fabButton.setAlpha(0.4f);
                        fabButton.setEnabled(false);
                    }
                }
            }
        })
        .setOnItemLongClickListener(new GridViewPager.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // The single menu entry gets the delete icon; any other text would get 0, meaning
                // no icon.
                OnIconChangeCallBack<BottomMenu> menuIcons = new OnIconChangeCallBack<BottomMenu>(true) {
                    @Override
                    public int getIcon(BottomMenu dialog, int index, String menuText) {
                        switch (menuText) {
                            case "删除":
                                return R.mipmap.img_dialogx_demo_delete;
                        }
                        return 0;
                    }
                };
                BottomMenu
                        .build()
                        .setMenuList(new String[]{"删除"})
                        .setOnIconChangeCallBack(menuIcons)
                        .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                            @Override
                            public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                                switch (index) {
                                    case 0:
                                        AlertDialog messageDialog = new AlertDialog(TimerActivity.this);
                                        messageDialog.builder().setCancelable(false).setTitle("温馨提示").setMsg("您确定要删除该条计时器吗？").setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The selected index is kept in step with the
                                                // shrinking list. Deleting the selected preset
                                                // clears the selection; deleting one before it
                                                // shifts it down, so selection 3 becomes 2 when
                                                // index 1 is removed.
                                                if (gridViewPager.getClickedPos() == position) {
                                                    gridViewPager.setClickedPos(-1);
                                                } else if (gridViewPager.getClickedPos() > position) {
                                                    gridViewPager.setClickedPos(gridViewPager.getClickedPos() - 1);
                                                }
                                                // The entry is removed from memory before the stored
                                                // string is rebuilt, so storage matches what the
                                                // grid now shows.
                                                timerEntries.remove(position);
                                                timerCount--;
                                                gridViewPager.setItemCount(timerCount).show();
                                                String myData = "";
                                                // The preference is rewritten from the remaining
                                                // entries: empty for none, the lone entry for one,
                                                // or all entries joined with "><" for more.
                                                if (timerCount == 0) {
                                                    prefs.edit().putString("my_data", myData).apply();
                                                } else if (timerCount == 1) {
                                                    myData = timerEntries.get(0);
                                                    prefs.edit().putString("my_data", myData).apply();
                                                } else {
                                                    for (int i = 0; i < timerEntries.size(); i++) {
                                                        myData = myData + timerEntries.get(i);
                                                        if (i < timerEntries.size() - 1) {
                                                            myData = myData + "><";
                                                        }
                                                    }
                                                    prefs.edit().putString("my_data", myData).apply();
                                                }
                                            }
                                        })
                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                })
                                                .show();
                                        // Both paths return false from the menu click handler.
                                        return false;
                                }
                                return false;
                            }
                        })
                        .show();
            }
        })
        .show();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int fabSize, setupCircleSize;
        // Large screens get a 90 dp start button and 70 dp side buttons, medium ones 75 and 55,
        // and all others 60 and 50.
        if (ThemeHelper.isLargeScreen()) {
            fabSize = 90;
            setupCircleSize = 70;

        } else if (ThemeHelper.isMediumScreen()) {
            fabSize = 75;
            setupCircleSize = 55;

        } else {
            fabSize = 60;
            setupCircleSize = 50;

        }
        fabButton = findViewById(R.id.fab);
        // The sizes are converted from dp to pixels with the display metrics, so they look the
        // same across screen densities.
        fabButton.getLayoutParams().height = (int) DpUtil.dpToPx(fabSize, metrics);
        fabButton.getLayoutParams().width = (int) DpUtil.dpToPx(fabSize, metrics);
        fabButton.setScaleType(ImageView.ScaleType.CENTER);
        fabButton.setImageResource(R.drawable.ic_fab_play);
        fabButton.setOnClickListener(this::onFabClick);
        fabButton.setOnLongClickListener(this::onFabLongClick);

        leftButton = findViewById(R.id.left_button);
        leftButton.getLayoutParams().height = (int) DpUtil.dpToPx(setupCircleSize, metrics);
        leftButton.getLayoutParams().width = (int) DpUtil.dpToPx(setupCircleSize, metrics);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);

        rightButton = findViewById(R.id.right_button);
        rightButton.getLayoutParams().height = (int) DpUtil.dpToPx(setupCircleSize, metrics);
        rightButton.getLayoutParams().width = (int) DpUtil.dpToPx(setupCircleSize, metrics);
        rightButton.setScaleType(ImageView.ScaleType.CENTER);
        // 动画
        final long duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        final Animator fabAlphaGone = AnimHelper.alphaAnimator(fabButton, 1, 0);
        final Animator fabAlphaVisible = AnimHelper.alphaAnimator(fabButton, 0, 1);
        final Animator leftButtonAlphaGone = AnimHelper.alphaAnimator(leftButton, 1, 0);
        final Animator rightButtonAlphaGone = AnimHelper.alphaAnimator(rightButton, 1, 0);
        final Animator leftButtonAlphaVisible = AnimHelper.alphaAnimator(leftButton, 0, 1);
        final Animator rightButtonAlphaVisible = AnimHelper.alphaAnimator(rightButton, 0, 1);
        // The side buttons fade out when the views start to swap and back in when the swap ends.
        swapStartSet.setDuration(duration).playTogether(leftButtonAlphaGone, rightButtonAlphaGone);
        swapEndSet.setDuration(duration).playTogether(leftButtonAlphaVisible, rightButtonAlphaVisible);
        // `play(visible).after(gone)` runs the fade-out first and the fade-in second.
        fabPlayAnimSet.setDuration(duration).play(fabAlphaVisible).after(fabAlphaGone);
        // The adapter must exist before `createLayoutManager`, which reads its item count.
        timerAdapter = new TimerListAdapter(this, prefs, new TimerHost(this));
        recyclerView = findViewById(R.id.recycler_view);
        timerListView = findViewById(R.id.timer_view);
        timerSpinnerSetup = findViewById(R.id.timer_spinner_setup);
        // Screen size and orientation are read once here. Layout changes only happen again on
        // timer events, through `createLayoutManager`.
        isLargeScreen = ThemeHelper.isLargeScreen();
        isWideLayout = ThemeHelper.isLandscape();
        recyclerView.setAdapter(timerAdapter);
        recyclerView.setLayoutManager(createLayoutManager(this));
        // Bottom padding is 110 dp on large screens, 4 dp in landscape otherwise, and 95 dp in
        // portrait. End padding is 85 dp only for non-large landscape screens. Unclipped padding
        // lets the last card scroll clear of that space.
        int paddingBottom = (int) DpUtil.dpToPx(isLargeScreen ? 110 : isWideLayout ? 4 : 95, metrics);
        int paddingEnd = (int) DpUtil.dpToPx(!isLargeScreen && isWideLayout ? 85 : 0, metrics);
        recyclerView.setPadding(0, 0, paddingEnd, paddingBottom);
        recyclerView.setClipToPadding(false);
        timerSpinnerSetup.setOnChangeListener(new CustomTimerSpinnerSetupView.OnChangeListener() {
            @Override
            public void onChanged() {
                // Editing the spinner by hand clears any preset selection, so `startTimer` falls
                // back to the default label. Flag 1 then refreshes the start button.
                if (gridViewPager.getClickedPos() != -1) {
                    gridViewPager.setClickedPos(-1);
                    gridViewPager.refresh();
                }
                applyAnimationState(1);
            }
        });

        // Activity needs to listen to timer changes to update appearance.
        TimerRepository.getInstance().addListener(timerAdapter);
        TimerRepository.getInstance().addListener(timerListener);
        // Reload the adapter's timers.
        timerAdapter.reloadTimers();
        // The touch helper is created after the adapter has reloaded, so `updateTouchHelper` sees
        // the real timer count.
        itemTouchHelper = new ItemTouchHelper(new TimerListAdapter.TouchCallback(timerAdapter, recyclerView));
        updateTouchHelper();
        if (savedInstanceState != null) {
            // From Android 13 the typed lookup is used, reading the value as an int array; older
            // versions use the untyped call.
            timerSetupInput = VersionHelper.isTiramisuOrLater() ? savedInstanceState.getSerializable("timer_setup_input", int[].class) : savedInstanceState.getSerializable("timer_setup_input");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        TimerRepository.getInstance().removeListener(timerAdapter);
        TimerRepository.getInstance().removeListener(timerListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimerAdapter();
    }
    @Override
    public void onRenderFail() {

    }

    @Override
    public void onRenderSuccess() {
        showInterstitialIfReady();
    }
    /**
     * Refreshes texts, the tip button and the start and cancel buttons, then picks the pane to
     * show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 根据状态隐藏或显示提示按钮
            if(PromoHelper.isTipHidden(this)){
                tipButton.setVisibility(View.INVISIBLE);
            }else {
                tipButton.setVisibility(View.VISIBLE);
            }
        TextView titleText = findViewById(R.id.timer_title);
        // Language setting 0 selects the first title and stopwatch icon; any other value selects
        // the English title and the alternate icon.
        if(settings.getLanguage() ==0){
            titleText.setText("计时器");
            stopwatchButton.setImageResource(R.drawable.to_miaobiao);
        }else {
            titleText.setText("Timer");
            stopwatchButton.setImageResource(R.drawable.to_miaobiao_e);
        }
        timerSpinnerSetup.updateLabels();
        applyAnimationState(9);
        final Intent intent = getIntent();
        final boolean timerSetup;
        final int id;
        if (intent != null) {
            // Each extra is removed after it is read, so a later resume of the same intent does
            // not force the setup pane again.
            timerSetup = intent.getBooleanExtra("com.best.deskclock.action.TIMER_SETUP", false);
            intent.removeExtra("com.best.deskclock.action.TIMER_SETUP");
            id = intent.getIntExtra("com.best.deskclock.extra.TIMER_ID", -1);
            intent.removeExtra("com.best.deskclock.extra.TIMER_ID");
        } else {
            timerSetup = false;
            id = -1;
        }
        // A timer id other than -1 leaves the current pane as it is.
        if (id == -1) {
            // 如果已经保存了计时器，则显示列表视图；否则显示设置视图
            if (hasTimers() && !timerSetup && timerSetupInput == null) {
                showTimerList(9);
            } else {
                showSetupView(9);
            }
        }
        // Starts list updates when any timer is active; this pairs with `pauseTimerAdapter` in
        // `onPause`.
        refreshTimerList();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onVideoCached() {

    }
    @Override
    public void onVideoComplete() {

    }
    @Override
    public void onVideoError(AdError adError) {

    }
    @Override
    public void onVideoInit() {

    }
    @Override
    public void onVideoLoading() {

    }
    @Override
    public void onVideoPageClose() {

    }
    @Override
    public void onVideoPageOpen() {

    }
    @Override
    public void onVideoPause() {

    }
    @Override
    public void onVideoReady(long durationMs) {

    }
    @Override
    public void onVideoStart() {

    }
    /**
     * Reacts to repository changes to the running timers, not to the preset grid.
     */
    private class TimerListListener implements TimerChangeListener {
        @Override
        public void timerRemoved(TimerState timer) {
            applyAnimationState(9);
            // Switch to the setup screen when the timer list became empty.
            if (currentView == timerListView && timerAdapter.getItemCount() == 0) {
                switchToView(getSetupView(), true);
            }
            // Only large screens change layout with the timer count, switching between list and
            // grid around two items.
            if (isLargeScreen) {
                recyclerView.setLayoutManager(createLayoutManager(TimerActivity.this));
            }
            updateTouchHelper();
            updateKeepScreenOn();
        }
        @Override
        public void timerUpdated(TimerState oldTimer, TimerState newTimer) {
            // When a timer goes from running to stopped, the list scrolls to it by looking up the
            // old timer object's position.
            if (oldTimer.isRunning() && !newTimer.isRunning()) {
                // Scroll to the position of the timer that stopped running.
                Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(timerAdapter.getTimers().indexOf(oldTimer));
            }
            updateKeepScreenOn();
        }

        @Override
        public void timerAdded(TimerState timer) {
            // Avoid repetitive UI changes on creating timer.
            if (!isCreatingTimer) {
                applyAnimationState(9);
            }
            if (isLargeScreen) {
                recyclerView.setLayoutManager(createLayoutManager(TimerActivity.this));
            }
            updateTouchHelper();
        }
    }
}
