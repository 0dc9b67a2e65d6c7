/*
 * Runs the stopwatch screen. The buttons send start, pause, lap and reset to the shared
 * StopwatchManager singleton. Its state listener and tip listener call back here to redraw the
 * time, laps, buttons and snackbar tips. While the state is not idle, a runnable posted on the
 * main time view reposts itself every 25 ms when running or every 500 ms when paused, and blinks
 * the digits if that is enabled. Listeners are added in onStart and removed in onStop, and the
 * shake sensor is held only between onResume and onPause. onCreate uses AdGate and stored counters
 * to choose between two ad SDKs for banner and full-screen ads, and several failure callbacks
 * switch to the other SDK.
 */
package com.ixleto.stopwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.snackbar.Snackbar;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import app.AppInitializer;

import util.AdGate;
import util.Clipboard;
import util.BannerAd;
import util.PromoCalendar;
import util.TimeDisplay;

import ads.DislikeDialog;
import com.ixleto.stopwatch.csj.TTAdManagerHolder;

import timer.LapEntry;
import timer.StopwatchListener;
import timer.StopwatchManager;
import timer.StopwatchState;
import timer.TipListener;

import ui.SnackbarHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Main entry activity for the stopwatch. Handles user interactions, ad loading,
 * lap display, shake-to-reset, keep-screen-on and sharing.
 */
public class NewStopWatchActivity extends AppCompatActivity
        implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    // ======================================================================
    //  Core Stopwatch UI
    // ======================================================================

    private static final String FONT_PATH = "fonts" + File.separator + "digital-7.ttf";

    /**
     * Every elapsed-time update from refreshLaps goes through this object, which writes to the
     * main and sub text views. tailTimeText only gets the font and the blink alpha in this class.
     */
    private TimeDisplay timeDisplay;
    private TextView mainTimeText;
    private TextView tailTimeText;
    private TextView subTimeText;

    private RecyclerView lapsRecycler;
    /**
     * Built in onCreate. takeLap, refreshLaps, updateLapsVisibility and the share button all read
     * or change its lap list.
     */
    private LapsAdapter lapsAdapter;
    /**
     * refreshLaps asks it for the first visible position to decide whether the running lap may be
     * redrawn.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Its icon switches between play and pause in updateFabButtons. The click handler picks pause
     * or start from the current state, not from the icon.
     */
    private ImageView startPauseButton;
    private ImageView lapButton;
    private ImageView resetButton;
    private ImageView shareButton;

    /**
     * Serves as the Snackbar parent and as the queue for delayed tips, so removeCallbacks on this
     * view cancels a tip that has not been shown yet.
     */
    private View snackbarAnchor;

    /**
     * These are held in fields so that the same instances passed to addStateListener,
     * addTipListener and post can later be removed.
     */
    private final StopwatchListener stopwatchListener = new StopwatchUpdateListener();
    private final Runnable tickRunnable = new TimeTickRunnable();
    private final TipListener tipListener = new TipStateListener();
    /**
     * The tip runnable still waiting out its one-second delay, or null when none is pending.
     */
    private Runnable pendingTip;

    // ======================================================================
    //  Advertisement -- two ad networks
    // ======================================================================

    private RelativeLayout adContainer;
    /**
     * Created only when the GDTAdSdk banner path is taken, including as a fallback after failed
     * TTAdNative banner loads. onDestroy destroys it if it is set.
     */
    private BannerAd bannerAd;
    private UnifiedInterstitialAD interstitialAd;

    /**
     * Stays null until the user dislikes a TTAdNative banner. onDestroy removes the pending
     * reloadBannerTask from it and clears it.
     */
    Handler reshowHandler = null;

    // ======================================================================
    //  Shake-to-Reset
    // ======================================================================

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Set for 1000 ms after a strong shake, so one physical shake that produces several strong
     * readings triggers at most one reset.
     */
    private boolean shakeCooling = false;
    /**
     * Time of the last sensor event that was processed. Events arriving within 70 ms of it are
     * dropped before any math is done.
     */
    private long lastShakeTime;

    /**
     * Starts at 0, so on the first back press the deadline of 2000 is far in the past and only the
     * hint is shown.
     */
    private long lastBackPressTime;
    private SPUtil prefs = null;

    /**
     * Static, so it is shared by every instance of this activity. While it is non-null,
     * showLoadedAd ignores any newly loaded full-screen ad. onAdClose resets it to null.
     */
    private static TTFullScreenVideoAd fullScreenVideoAd;

    // ======================================================================
    //  Ad: banner load, interstitial, full-screen video
    // ======================================================================

    /** Banner load retries; one retry before falling back. */
    private int adRetryCount = 0;

    private long lastAdLoadTime = 0L;
    TTAdNative ttAdNative;
    /**
     * Keeps the listener passed to loadFullScreenVideoAd reachable from this activity for as long
     * as the load is outstanding.
     */
    private FullScreenAdLoader fullScreenLoader;

    /**
     * density, screenWidthPx and adWidthDp are filled only by initAdSdk. Until then adWidthDp is
     * 0, so initAdSdk must run before any banner load that passes adWidthDp.
     */
    float density;
    int screenWidthPx, adWidthDp;

    /**
     * Guards initAdSdk so that screen metrics and ttAdNative are set up only once per activity
     * instance.
     */
    private boolean adInitialized = false;

    // ======================================================================
    //  Lifecycle
    // ======================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_stopwatch);

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewStopWatchActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        // An empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching views underneath.
        findViewById(R.id.iv_placeholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Preferences file "stopwatch" holds the language, blink, shake, ad and launch counters
        // read throughout this class. The install date is saved only when the prefs report it is
        // still needed.
        prefs = new SPUtil(this, "stopwatch");
        if (prefs.isNeedSaveInstallDate()) {
            Utils.saveInstallData(prefs);
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        snackbarAnchor = findViewById(R.id.coordinatorLayout);

        lapsAdapter = new LapsAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        startPauseButton = findViewById(R.id.mBt1);
        lapButton = findViewById(R.id.mBt2);
        resetButton = findViewById(R.id.stop);
        shareButton = findViewById(R.id.mBt4);

        // Despite the button's name, this copies the lap text to the clipboard rather than calling
        // shareText, then posts the copy-result dialog.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clipboardText = lapsAdapter.getLapsText();
                Clipboard.copy(NewStopWatchActivity.this, clipboardText);
                showCopyResultDialog(true, clipboardText, "计时数据");
            }
        });

        // Only the manager is told to start or pause. The icons and lap area change later, when
        // StopwatchUpdateListener receives the new state and calls updateUI.
        startPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.log("mBt1 click 1");
                if (getStopwatchState().isRunning()) {
                    Utils.log("mBt1 click 2");
                    StopwatchManager.getInstance().pause();
                } else {
                    Utils.log("mBt1 click 3");
                    StopwatchManager.getInstance().start();
                }
                Utils.vibrate(NewStopWatchActivity.this, 50);
            }
        });
        lapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeLap();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTimer();
            }
        });

        lapsRecycler = findViewById(R.id.laps_recycler);
        // requireNonNull makes a missing animator fail here, with a clear error, instead of at the
        // cast below.
        RecyclerView.ItemAnimator lapsItemAnimator = lapsRecycler.getItemAnimator();
        Objects.requireNonNull(lapsItemAnimator);
        ((SimpleItemAnimator) lapsItemAnimator).setSupportsChangeAnimations(false);
        lapsRecycler.setLayoutManager(layoutManager);
        lapsRecycler.setAdapter(lapsAdapter);

        mainTimeText = findViewById(R.id.time);
        subTimeText = findViewById(R.id.sub_time);
        // One typeface loaded from assets is shared by all three time views.
        Typeface font = Typeface.createFromAsset(getAssets(), FONT_PATH);
        mainTimeText.setTypeface(font);
        subTimeText.setTypeface(font);
        tailTimeText = findViewById(R.id.tail_time);
        tailTimeText.setTypeface(font);
        // Must come after the text views are found, since TimeDisplay writes to them on every
        // update.
        timeDisplay = new TimeDisplay(mainTimeText, subTimeText);

        // The app-wide initializer runs before any ad code below.
        AppInitializer.getInstance().init();
        adContainer = findViewById(R.id.bannerContainer);

        // The promo check uses the device's local calendar, so changing the device date changes
        // the result.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based: this window is July 30 to August 1, 2025
        boolean inPromoWindow = 2025 == year && (6 == month && day >= 30 && day <= 31 || 7 == month && day == 1) && PromoCalendar.isInPromo(prefs, year, month, day);
        // Inside the promo window, launches are counted and loadAds is skipped by the early
        // return. For example, a stored count of 5 becomes 6 and returns with no ads; on the next
        // launch 6 fails the check and the code falls through to loadAds. No interstitial is
        // requested on this path.
        if (inPromoWindow) {
            int cnt = prefs.getCount();
            if (cnt <= 5) {
                prefs.setCount(cnt + 1);
                return;
            }
        } else {
            // adLimitReached is still its initial false here because loadAds, which sets it, runs
            // later, so the full-screen choice does not yet see the ad limit.
            if (Utils.shouldShowAd(prefs)) {
                if (AdGate.useTouTiao(adLimitReached)) {
                    // initAdSdk has to come first because loadFullScreenAd uses the ttAdNative it
                    // creates.
                    initAdSdk();
                    loadFullScreenAd("YOUR_TT_FULLSCREEN_CODE_ID", 300, 450);
                } else {
                    loadInterstitialAd();
                }
            }

            // Outside the window, the count only moves from 0 to 1, so a later promo window starts
            // counting from at least 1.
            int cnt = prefs.getCount();
            if (cnt <= 0) {
                prefs.setCount(cnt + 1);
            }
        }
        // The banner and the ad counter are handled here on every launch that did not return early
        // above.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both banner kinds and cancels a pending dislike reload, so no banner load runs
        // against a destroyed activity.
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (reshowHandler != null) {
            reshowHandler.removeCallbacks(reloadBannerTask);
            reshowHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The accelerometer is released whenever the screen leaves the foreground, so
        // shake-to-reset works only while the activity is resumed.
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The sensor is looked up again on every resume. On a device without an accelerometer
            // it stays null and no shake listener is registered.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners are registered before updateUI below, so state changes from here on reach
        // this screen. The foreground flag is read by StopwatchUpdateListener and
        // updateKeepScreenOn.
        StopwatchManager.getInstance().addTipListener(tipListener);
        StopwatchManager.getInstance().setForeground(true);
        StopwatchManager.getInstance().addStateListener(stopwatchListener);

        // Start and pause actions from the intent are applied once. setIntent(null) makes the next
        // getIntent return null, so returning from settings does not replay the action.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if ("com.ixleto.stopwatch.action.START_STOPWATCH".equals(action)) {
                StopwatchManager.getInstance().start();
                setIntent(null);
            } else if ("com.ixleto.stopwatch.action.PAUSE_STOPWATCH".equals(action)) {
                StopwatchManager.getInstance().pause();
                setIntent(null);
            }
        }

        // The whole list is rebound, since laps may have been reset or taken while this screen was
        // stopped.
        lapsAdapter.notifyDataSetChanged();
        updateUI();
    }

    @Override
    protected void onStop() {
        StopwatchManager.getInstance().removeTipListener(tipListener);

        // During a configuration change the activity is recreated at once, so the manager stays
        // marked as foreground instead of briefly reporting background.
        if (!isChangingConfigurations()) {
            StopwatchManager.getInstance().setForeground(false);
        }

        super.onStop();
        // Once hidden, the tick loop and keep-screen-on stop, and state changes no longer trigger
        // redraws.
        stopTicking();
        clearKeepScreenOn();
        StopwatchManager.getInstance().removeStateListener(stopwatchListener);
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms exits. Otherwise a hint is shown and the 2000 ms
        // window starts again from this press.
        long quitDeadline = lastBackPressTime + 2000L;
        // Example: a press at 10,000 ms gives a deadline of 2,000, so the hint is shown and 10,000
        // is stored. A second press at 11,500 is before the deadline of 12,000 and exits.
        long now = System.currentTimeMillis();
        if (quitDeadline > now) {
            super.onBackPressed();
        } else {
            // Language 0 selects the built-in text joined with the app name, and any other value
            // selects the English text.
            if (prefs.getLanguage() == 0) {
                Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getBaseContext(), "Press again to quit", Toast.LENGTH_SHORT).show();
            }
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    // ======================================================================
    //  Stopwatch UI helpers
    // ======================================================================

    private class TimeTickRunnable implements Runnable {
        @Override
        public void run() {
            // Each run redraws the time and running lap, applies the blink alpha, and then reposts
            // itself unless the state is idle. This self-rescheduling is the only loop that drives
            // the on-screen time.
            long now = Utils.nowMillis();
            refreshLaps();
            StopwatchState state = getStopwatchState();
            long nextTickDelay;
            // Paused digits are hidden during the first half of each wall-clock second. At 12,300
            // ms, 300 < 500 gives alpha 0; at 12,700 ms they are visible again.
            boolean shouldFade = state.isPaused() && now % 1000 < 500;
            // When blinking is disabled in the prefs, the digits always stay fully visible, even
            // while paused.
            if (!prefs.isBlinkEnabled() || !shouldFade) {
                mainTimeText.setAlpha(1f);
                subTimeText.setAlpha(1f);
                tailTimeText.setAlpha(1f);
            } else {
                mainTimeText.setAlpha(0f);
                subTimeText.setAlpha(0f);
                tailTimeText.setAlpha(0f);
            }
            // An idle state ends the loop. startTicking, called from updateUI, begins it again
            // when the state leaves idle.
            if (!state.isIdle()) {
                long delay = state.isPaused() ? 500L : 25L;
                // The time spent in this run is subtracted from the delay. If the work took 5 ms
                // of a 25 ms delay, the next run comes in 20 ms; max keeps a slow run from giving
                // a negative delay.
                nextTickDelay = Math.max(0L, now + delay - Utils.nowMillis());
                mainTimeText.postDelayed(this, nextTickDelay);
            }
        }
    }

    /**
     * Both branches act the same apart from their log tags: the screen is redrawn only while the
     * manager reports it as foreground. Changes that arrive in the background are picked up by
     * onStart's own updateUI.
     */
    private class StopwatchUpdateListener implements StopwatchListener {
        @Override
        public void onStateChanged(StopwatchState state) {
            Utils.log("stopwatchUpdated 1");
            if (state.isIdle()) {
                Utils.log("stopwatchUpdated 2");
                if (StopwatchManager.getInstance().isForeground()) {
                    Utils.log("stopwatchUpdated 3");
                    updateUI();
                }

                Utils.log("stopwatchUpdated 4");
            } else {
                Utils.log("stopwatchUpdated 5");
                if (StopwatchManager.getInstance().isForeground()) {
                    Utils.log("stopwatchUpdated 6");
                    updateUI();
                }
            }
        }
    }

    /**
     * Any tip still waiting is cancelled first, so after quick successive changes only the last
     * tip is shown. A null tip dismisses the current snackbar instead.
     */
    private final class TipStateListener implements TipListener {
        @Override
        public void onTipChanged(StopwatchManager.Tip tip) {
            if (pendingTip != null) {
                snackbarAnchor.removeCallbacks(pendingTip);
                pendingTip = null;
            }

            if (tip == null) {
                SnackbarHelper.dismiss();
            } else {
                pendingTip = new SnackbarTipRunnable(tip);
                // The tip appears 1000 ms after the change and is cancelled if another change
                // arrives before then.
                snackbarAnchor.postDelayed(pendingTip, 1000L);
            }
        }
    }

    private final class SnackbarTipRunnable implements Runnable {
        private final StopwatchManager.Tip tip;

        private SnackbarTipRunnable(StopwatchManager.Tip tip) {
            this.tip = tip;
        }

        @Override
        public void run() {
            // Built when the delay ends, not when the tip arrives, so it uses the anchor view as
            // it is at display time.
            Snackbar snackbar = makeSnackbar(this.tip.getMessageRes());
            // The action button is added only when the tip reports one for this activity.
            if (this.tip.hasAction(NewStopWatchActivity.this)) {
                snackbar.setAction(this.tip.getActionText(), this.tip.getActionListener());
            }
            SnackbarHelper.show(snackbar);
        }
    }

    // ======================================================================
    //  Shake detection
    // ======================================================================

    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // With shake reset turned off in the prefs, every event returns here, so neither the
            // throttle nor the cooldown is touched.
            if (!prefs.getIsShakeReset()) {
                return;
            }

            long now = System.currentTimeMillis();
            if (now - lastShakeTime < 70) {
                return;
            }

            lastShakeTime = now;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The absolute axis values are summed, gravity included. A phone at rest gives about
            // 9.8, while readings such as 20, 15 and 8 add up to 43 and exceed the threshold of
            // 40.
            float strength = Math.abs(x) + Math.abs(y) + Math.abs(z);
            if (strength > 40 && !shakeCooling) {
                shakeCooling = true;
                // The cooldown is released by a main-looper handler after 1000 ms, no matter which
                // thread delivers sensor events.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        shakeCooling = false;
                    }
                };
                handler.postDelayed(task, 1000);

                // A shake only resets a paused stopwatch. A running one is never cleared by
                // shaking, though the cooldown still starts.
                if (getStopwatchState().isPaused()) {
                    resetTimer();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Both the state object and the manager are reset. From the UI this runs only while the
     * stopwatch is not running, since updateFabButtons disables the reset button during a run.
     */
    private void resetTimer() {
        getStopwatchState().reset();
        StopwatchManager.getInstance().reset();

        // The tick loop stops once the state is idle, so alpha is restored here. Otherwise digits
        // hidden in a blink phase would stay invisible.
        this.mainTimeText.setAlpha(1f);
        this.subTimeText.setAlpha(1f);
        this.tailTimeText.setAlpha(1f);

        // A short 10 ms buzz, shorter than the 50 ms used for start and pause.
        Utils.vibrate(this, 10);
    }

    private void takeLap() {
        LapEntry lapEntry = lapsAdapter.recordLap();
        // No entry means no lap was recorded, so the list and scroll position are left unchanged.
        if (lapEntry == null) {
            return;
        }

        // On the first lap the list's child views are dropped and visibility is recomputed before
        // scrolling.
        if (lapEntry.getNumber() == 1) {
            lapsRecycler.removeAllViewsInLayout();
            updateLapsVisibility(false);
        }

        // Position 0 is kept in view, since refreshLaps redraws the running lap only while the
        // first item is visible.
        lapsRecycler.scrollToPosition(0);
    }

    private Snackbar makeSnackbar(@StringRes int messageResId) {
        // 5000 is passed as a custom duration in milliseconds rather than one of the Snackbar
        // length constants.
        return Snackbar.make(snackbarAnchor, messageResId, 5000);
    }

    final void shareText(String text) {
        Resources resources = getResources();
        String[] subjects = resources.getStringArray(R.array.array_subjects);

        // The random value in [0, 1) is scaled and truncated to an index. With 3 subjects, 0.7
        // gives 2.1, which becomes index 2.
        String subject = subjects[(int) (Math.random() * subjects.length)];
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The text is offered under the text/csv type through a chooser, so the user picks the
        // receiving app.
        intent.setType("text/csv");

        Intent chooser = Intent.createChooser(intent, "分享文本");

        startActivity(chooser);
    }

    // ======================================================================
    //  State accessors
    // ======================================================================

    private StopwatchState getStopwatchState() {
        // The state is fetched from the manager on each call, so callers always see the current
        // state, never a cached copy.
        return StopwatchManager.getInstance().getState();
    }

    // ======================================================================
    //  UI update
    // ======================================================================

    private void updateUI() {
        Utils.log("enter updateUI");

        // Order matters: keep-screen-on and the time are updated first, the tick loop is restarted
        // when not idle, laps are cleared when idle, and the buttons are redrawn last.
        updateKeepScreenOn();
        this.refreshLaps();
        StopwatchState state = getStopwatchState();
        if (!state.isIdle()) {
            startTicking();
        }
        updateLapsVisibility(state.isIdle());
        this.updateFabButtons();
    }

    private void refreshLaps() {
        StopwatchState state = getStopwatchState();
        // The elapsed value is read once, so the main display and the running lap show the same
        // millisecond count.
        long elapsed = state.getElapsedMillis();
        this.timeDisplay.update(elapsed);
        // The running lap is refreshed only while the first item is visible, so the list does not
        // shift under a user who has scrolled down to older entries.
        boolean isTop = this.layoutManager.findFirstVisibleItemPosition() == 0;
        if (!state.isIdle() && isTop) {
            this.lapsAdapter.updateRunningLap(this.lapsRecycler, elapsed);
        }
    }

    private void startTicking() {
        // Removing before posting keeps at most one tick chain alive when updateUI runs several
        // times.
        stopTicking();
        this.mainTimeText.post(this.tickRunnable);
    }

    private void stopTicking() {
        this.mainTimeText.removeCallbacks(this.tickRunnable);
    }

    private void updateLapsVisibility(boolean isIdle) {
        // Idle means the stopwatch was reset, so the lap list is cleared. The list is then shown
        // only when it holds at least one item.
        if (isIdle) {
            lapsAdapter.clearLaps();
        }
        boolean hasLaps = this.lapsAdapter.getItemCount() > 0;
        this.lapsRecycler.setVisibility(hasLaps ? View.VISIBLE : View.GONE);
    }

    // ======================================================================
    //  Display: keep-screen-on
    // ======================================================================

    /**
     * Keep the device screen on while the stopwatch is running and visible.
     */
    private void updateKeepScreenOn() {
        boolean screenVisible = StopwatchManager.getInstance().isForeground();
        // A paused or idle stopwatch, or a screen in the background, clears the flag so the
        // display can sleep again.
        if (getStopwatchState().isRunning() && screenVisible) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            clearKeepScreenOn();
        }
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ======================================================================
    //  Interstitial ad helpers -- GDT ecosystem UI
    // ======================================================================

    private boolean adLimitReached = false;

    /**
     * Updates the ad counter and loads the banner ad from TouTiao or GDT.
     */
    private void loadAds() {
        // Each launch raises the stored ad counter until it passes AdGate.maxAdCount. For example,
        // with a maximum of 10, a counter of 10 becomes 11 with the limit off; on the next launch
        // 11 > 10 turns the limit on and the counter stops rising.
        if (AdGate.adEnabled) {
            int c = prefs.getAdCounter();
            if (c > AdGate.maxAdCount) {
                adLimitReached = true;
            } else {
                prefs.setAdCounter(c + 1);
                adLimitReached = false;
            }
        }

        // The banner SDK is picked by AdGate.useTouTiao from the limit just computed. initAdSdk
        // must run first to supply ttAdNative and adWidthDp.
        if (AdGate.useTouTiao(adLimitReached)) {
            initAdSdk();
            loadBannerAd(getBannerAdId(), adWidthDp, 60);
        } else {
            boolean ready = AdGate.isGdtReady();
            // GDTAdSdk is started once, tracked by the AdGate flag. While starting, the banner is
            // created only in onStartSuccess; on a later launch it is created at once.
            if (!ready) {
                GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartFailed(Exception e) {
                        Log.e("gdt onStartFailed:", e.toString());
                    }

                    @Override
                    public void onStartSuccess() {
                        bannerAd = new BannerAd(NewStopWatchActivity.this, "YOUR_GDT_BANNER_POS_ID", adContainer);
                        bannerAd.load();
                    }
                });
                // The flag is set as soon as start is called, before success is known, so a failed
                // start is not retried on later launches.
                AdGate.setGdtStarted(true);
            } else {
                bannerAd = new BannerAd(this, "YOUR_GDT_BANNER_POS_ID", adContainer);
                bannerAd.load();
            }
        }
    }

    /**
     * Initialize the ad SDK once with computed screen metrics.
     */
    private void initAdSdk() {
        // The per-activity guard skips repeated setup. The SDK itself is initialized once, tracked
        // by the AdGate flag.
        if (adInitialized) {
            return;
        }
        if (!AdGate.isTouTiaoReady()) {
            TTAdManagerHolder.init(this);
            AdGate.setTouTiaoStarted(true);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        density = dm.density;
        // Pixels are converted to dp for the ad's accepted size. For example, 1080 px at density
        // 2.75 gives 392 dp after truncation.
        adWidthDp = (int) (screenWidthPx / density);
        ttAdNative = TTAdManagerHolder.get().createAdNative(this);

        adInitialized = true;
    }

    private void loadBannerAd(String codeId, int width, int height) {
        // The old banner is removed before the request, so the container stays empty until a new
        // one renders.
        adContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Utils.log("2 onError code is " + code);
                Utils.log("2 onError message is " + message);

                adContainer.removeAllViews();
                // The first failure retries the same banner once, taking the count from 0 to 1. A
                // second failure goes to the else branch. A successful load resets the count to 0.
                if (adRetryCount <= 0) {
                    adRetryCount++;
                    loadBannerAd(getBannerAdId(), adWidthDp, 60);
                } else {
                    // After the retry also fails, a GDTAdSdk banner is tried when useTouTiao still
                    // holds; otherwise the container stays empty.
                    if (AdGate.useTouTiao(adLimitReached)) {
                        bannerAd = new BannerAd(NewStopWatchActivity.this, "YOUR_GDT_BANNER_POS_ID", adContainer);
                        bannerAd.load();
                    } else {
                        adContainer.removeAllViews();
                    }
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Utils.log("ads is " + ads);
                // An empty or null result is ignored, and the retry count is left as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                adRetryCount = 0;
                expressAd = ads.get(0);
                // The banner carousel interval is set to 30000 ms.
                expressAd.setSlideIntervalTime(30000);

                // The interaction listener is bound before render, so onRenderSuccess can place
                // the rendered view in the container.
                bindExpressAd(expressAd);
                lastAdLoadTime = System.currentTimeMillis();
                if (expressAd != null) {
                    expressAd.render();

                }
            }
        });
    }

    /**
     * Posted 30 s after the user dislikes a banner. It requests a new banner with the same id and
     * size.
     */
    Runnable reloadBannerTask = new Runnable() {
        @Override
        public void run() {
            loadBannerAd(getBannerAdId(), adWidthDp, 60);
        }
    };

    private UnifiedInterstitialAD createInterstitialAd() {
        // Any previous interstitial is closed and destroyed before the field is replaced.
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        String adId = getInterstitialAdId();
        // This activity receives both the ad callbacks and, through setMediaListener, the video
        // callbacks.
        interstitialAd = new UnifiedInterstitialAD(this, adId, this);

        interstitialAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
            }
        });
        interstitialAd.setMediaListener(this);
        return interstitialAd;
    }

    // ======================================================================
    //  Interstitial ad -- UnifiedInterstitialADListener callbacks
    // ======================================================================

    @Override
    public void onNoAD(AdError error) {
        // When GDT has no interstitial and useTouTiao is false, a TTAdNative full-screen ad is
        // requested instead. initAdSdk runs first to create ttAdNative.
        if (!AdGate.useTouTiao(adLimitReached)) {
            initAdSdk();
            loadFullScreenAd("YOUR_TT_FULLSCREEN_CODE_ID", 300, 450);
        }
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onRenderSuccess() {
        // The interstitial is shown as soon as it renders, and only if the SDK still reports it
        // valid.
        showInterstitialAd();
    }

    @Override
    public void onRenderFail() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADOpened() {
    }

    // ======================================================================
    //  Interstitial ad -- video playback callbacks
    // ======================================================================

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady(long durationMs) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError(AdError error) {
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }

    // ======================================================================
    //  Interstitial ad -- video configuration
    // ======================================================================

    private void setInterstitialVideoOption() {
        // The video starts muted and the detail page plays with sound. This needs interstitialAd
        // to be set, so it runs only after createInterstitialAd.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false)
                .build();
        interstitialAd.setVideoOption(videoOption);
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.show();
        }
    }

    /**
     * Placement id of the GDT interstitial ad.
     */
    protected String getInterstitialAdId() {
        return "YOUR_GDT_INTERSTITIAL_POS_ID";
    }

    protected void loadInterstitialAd() {
        // Order: create the ad and its listeners, apply the video options, then load. The result
        // arrives in onRenderSuccess or onNoAD.
        interstitialAd = createInterstitialAd();
        setInterstitialVideoOption();
        interstitialAd.loadAD();
    }

    // ======================================================================
    //  Banner ad -- TouTiao express ad
    // ======================================================================

    private TTNativeExpressAd expressAd;

    private String getBannerAdId() {
        return "YOUR_TT_BANNER_CODE_ID";
    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Utils.log("21 onError code is " + code);
                Utils.log("21 onError msg is " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Each rendered banner replaces whatever the container held.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        setupDislike(ad, false);
        // The download listener is attached only for download-type ads. Its only effect is to set
        // downloadStarted on the first active progress callback.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    private boolean downloadStarted = false;

    private void setupDislike(TTNativeExpressAd ad, boolean isCustomize) {
        if (isCustomize) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
                dislikeDialog.setFilterWordCallback(new DislikeDialog.FilterWordCallback() {
                    @Override
                    public void onFilterWordSelected(FilterWord filterWord) {
                        adContainer.removeAllViews();
                    }
                });
                dislikeDialog.setPromptCallback(new DislikeDialog.PromptCallback() {
                    @Override
                    public void onPromptSelected(PersonalizationPrompt personalizationPrompt) {
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
        } else {
            // Choosing a dislike reason removes the banner and schedules reloadBannerTask after
            // 30000 ms. A new Handler is created each time and replaces the field that onDestroy
            // cleans up.
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    adContainer.removeAllViews();
                    reshowHandler = new Handler();
                    reshowHandler.postDelayed(reloadBannerTask, 30000);
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The request uses the PRELOAD type with deep links allowed. The loader is kept in a field and
     * handles both the error and the load callbacks. ttAdNative must already exist from initAdSdk.
     */
    private void loadFullScreenAd(String codeId, int width, int height) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        fullScreenLoader = new FullScreenAdLoader(this);
        ttAdNative.loadFullScreenVideoAd(adSlot, fullScreenLoader);
    }

    // ======================================================================
    //  Shared copy/share dialog
    // ======================================================================

    private void showCopyResultDialog(boolean dismissable, String content, String label) {
        // The dialog task is posted to this thread's queue instead of run inline. The label is
        // passed to the task before the content.
        Handler handler = new Handler();
        handler.post(new CopyResultDialogTask(this, dismissable, label, content));
    }

    /**
     * Update start/pause/lap/reset/share button icons and states based on the display mode and running state.
     */
    public void updateFabButtons() {
        Utils.log("updateFab1 1");

        if (getStopwatchState().isRunning()) {
            Utils.log("updateFab1 2");

            // Language 0 selects the black icon set, and any other value selects the white set,
            // both for the running and the stopped case.
            if (prefs.getLanguage() == 0) {

                startPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
                lapButton.setImageResource(R.drawable.ic_flag_black_24dp);
                resetButton.setImageResource(R.drawable.ic_replay_black_24dp);
                shareButton.setImageResource(R.drawable.ic_content_copy_black_24dp);
            } else {

                startPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                lapButton.setImageResource(R.drawable.ic_flag_white_24dp);
                resetButton.setImageResource(R.drawable.ic_replay_white_24dp);
                shareButton.setImageResource(R.drawable.ic_content_copy_white_24dp);
            }

            // While running, lap is enabled and reset is dimmed to half alpha and made
            // unclickable. When paused or idle, the enabled states swap, so reset is reachable
            // only when not running.
            lapButton.setAlpha(1.0f);
            lapButton.setClickable(true);
            resetButton.setAlpha(0.5f);
            resetButton.setClickable(false);

        } else {
            Utils.log("updateFab1 3");

            if (prefs.getLanguage() == 0) {

                startPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                lapButton.setImageResource(R.drawable.ic_flag_black_24dp);
                resetButton.setImageResource(R.drawable.ic_replay_black_24dp);
                shareButton.setImageResource(R.drawable.ic_content_copy_black_24dp);
            } else {

                startPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                lapButton.setImageResource(R.drawable.ic_flag_white_24dp);
                resetButton.setImageResource(R.drawable.ic_replay_white_24dp);
                shareButton.setImageResource(R.drawable.ic_content_copy_white_24dp);
            }

            lapButton.setAlpha(0.5f);
            lapButton.setClickable(false);
            resetButton.setAlpha(1.0f);
            resetButton.setClickable(true);
        }
    }

    /**
     * Receives TTAdNative full-screen load results. Both the load and the cached callbacks go
     * through showLoadedAd, whose static guard lets only one ad show at a time.
     */
    private class FullScreenAdLoader implements TTAdNative.FullScreenVideoAdListener {

        private final Activity activity;

        public FullScreenAdLoader(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Utils.log("tt, inter, code is " + code);
            Utils.log("tt, inter, message is " + message);

            // A failed TTAdNative full-screen load switches to a GDT interstitial only while
            // useTouTiao holds.
            if (AdGate.useTouTiao(adLimitReached)) {
                loadInterstitialAd();
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            showLoadedAd(ad);
        }

        @Override
        public void onFullScreenVideoCached() {
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            showLoadedAd(ad);
        }

        public void showLoadedAd(TTFullScreenVideoAd ad) {
            // Ignores a new ad while another is still held in the static field, such as the cached
            // callback for the ad being shown. The field is cleared when that ad closes.
            if (fullScreenVideoAd != null) {
                return;
            }
            fullScreenVideoAd = ad;
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this.activity));
            fullScreenVideoAd.setDownloadListener(new DownloadLogListener());
            // Shown at once with the custom scene and the "scenes_test" scenario string.
            showAdWithScenes(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }

        public void showAdWithScenes(TTAdConstant.RitScenes style, String scenario) {
            // Returns without showing when no ad is held in the static field.
            if (fullScreenVideoAd == null) {
                return;
            }
            fullScreenVideoAd.showFullScreenVideoAd(activity, style, scenario);
        }
    }

    /**
     * Only the close callback acts. It releases the static guard so that the next loaded ad can
     * show.
     */
    private class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private final WeakReference<Context> contextRef;

        public FullScreenInteractionListener(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {
            // Cleared once the ad closes, so that a later load can show a new ad.
            fullScreenVideoAd = null;
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    /**
     * Logs each download stage of a full-screen ad under the tag "DML", with byte counts and
     * names. It has no other effect.
     */
    private class DownloadLogListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }
}
