/*
 * Runs the launch sequence. onCreate builds a full-screen layout and calls showAdvertise, which
 * either shows a consent dialog or goes straight to runMain. runMain initialises both ad SDKs. It
 * then either skips directly to the main screen through checkCamera, or goes through check and
 * checkAndRequestPermission to loadSplashAd, whose listener callbacks decide when to leave. The
 * lifecycle callbacks and the runnable share the canJump, canJumpImmediately, isPaused and
 * pauseBeCalled flags, so that a jump requested while the activity is paused is put off until the
 * next onResume.
 */
package com.ixleto.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.MainThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixleto.stopwatch.csj.TTAdManagerHolder;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Splash screen. Until the privacy terms are accepted it only shows the consent dialog. After that
 * it sets up the ad SDKs, may load one splash ad, and every path that continues ends by starting
 * NewStopWatchActivity and finishing itself.
 */
public class MySplashTTActivity extends Activity {
    /**
     * Milliseconds passed to loadSplashAd as the load timeout; if no ad arrives in time, onTimeout
     * sends the user to the main screen.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final String SKIP_TEXT = "点击跳过 %d";// 闪屏界面广告栏“跳过”按钮的文本

    private ViewGroup container;
    private TextView skipView;// 闪屏界面广告栏“跳过”按钮
    private ImageView splashHolder;// 闪屏界面顶部的标志
    private long fetchSplashADTime = 0;// fetch广告的时间
    /**
     * Two-step gate read by next(): cleared in onPause, set at the end of onResume and by the
     * runnable, so a jump that falls while paused is carried out on the following resume.
     */
    public boolean canJump = false;
    public boolean resumeBeCalled = false;
    /**
     * Set on the first onPause and never cleared, which lets the runnable tell a first start from
     * a return to the foreground.
     */
    public boolean pauseBeCalled = false;
    /**
     * Created in onCreate and set to null once the runnable is cancelled, which is why every use
     * checks it for null first.
     */
    Handler handler = null;
    /**
     * Set in onAdShow; once true, the runnable does nothing.
     */
    private boolean hasAd = false;
    private boolean gogogo = false;
    /**
     * True between onPause and onResume; jump, next and jumpWhenCanClick refuse to start the next
     * screen while it is set.
     */
    private boolean isPaused = false;
    /**
     * Only read in this class; while it stays false, onPause leaves canJumpImmediately alone and
     * onResume never calls jumpWhenCanClick.
     */
    private boolean isMagic = false;
    /**
     * Second two-step gate, used by jumpWhenCanClick in the same arm-then-fire way as canJump.
     */
    public boolean canJumpImmediately = false;

    /**
     * Fallback for when no ad has been shown: it cancels itself and drops the handler, then either
     * navigates at once or only arms canJump.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hasAd) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                gogogo = true;
                // If the activity is paused, or has never been paused, it only sets canJump. For
                // example, firing while paused sets canJump, and the next onResume sees it and
                // calls next(), which navigates.
                if (isPaused || !pauseBeCalled) {
                    canJump = true;
                } else {

                    Intent i = new Intent(MySplashTTActivity.this, NewStopWatchActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    };

    /**
     * The first call only arms canJumpImmediately; a later call while it is armed starts the main
     * screen, unless the activity is paused.
     */
    private void jumpWhenCanClick() {

        if (canJumpImmediately) {

            if (!isPaused) {
                Intent intent = new Intent(this, NewStopWatchActivity.class);
                startActivity(intent);

                finish();
            }

        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * Does nothing while paused, so the splash stays up until another path navigates.
     */
    private void jump() {
        if (!isPaused) {
            Intent intent = new Intent(this, NewStopWatchActivity
                    .class);
            startActivity(intent);

            finish();
        }
    }

    private boolean isADDismissed = false;
    private int noAdCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.splash_container);

        skipView = findViewById(R.id.skip_view);
        // The skip button stays hidden; onSplashAdLoad hides it again when an ad arrives.
        skipView.setVisibility(View.GONE);
        splashHolder = findViewById(R.id.splash_holder);
        // Created on the thread running onCreate, so callbacks posted to it run on the main
        // thread.
        handler = new Handler();
        showAdvertise();
    }

    /**
     * Same arm-then-fire pattern as jumpWhenCanClick, using canJump: the first call sets the flag,
     * and a call with the flag already set navigates.
     */
    private void next() {
        if (canJump) {
            if (!isPaused) {
                Intent intent = new Intent(this, NewStopWatchActivity.class);
                startActivity(intent);

                finish();
            }
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseBeCalled = true;
        isPaused = true;

        // Clearing canJump here means that only the runnable, or a second onResume without a pause
        // in between, can make the next onResume call next().
        canJump = false;

        if (isMagic) {
            canJumpImmediately = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeBeCalled = true;
        isPaused = false;

        // The first onResume finds canJump false and only arms it, because onPause clears it each
        // time; a true value here means something requested a jump while the activity was away.
        if (canJump) {
            next();
        }
        canJump = true;

        if (canJumpImmediately && isMagic) {
            //点击穿山甲关掉广告后会走这里
            jumpWhenCanClick();
        }
        // Re-armed on every resume, after the check above has used the old value.
        canJumpImmediately = true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed, so the splash cannot be left by pressing them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //开屏页面禁止用户返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAdvertise() {
        Utils.setUseNewPolicy(true);//穿山甲
        // The same "stopwatch" preferences file is opened again in several methods below; each
        // SPUtil instance reads the same stored values.
        final SPUtil sp = new SPUtil(this, "stopwatch");
        boolean isPrivacy = sp.isAgreePrivacy();
        if (!isPrivacy) {
            // Not cancelable, so the dialog can only be closed through one of its two buttons.
            AlertDialog privacyDialog = new AlertDialog(this).builder().setCancelable(false)
                .setTitle("服务条款和隐私政策提示")
                .setMsg("欢迎使用本软件！\n" +
                    "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。"
                    + "我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n"
                    + "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n"
                    + "设备信息。记录用户装机量，匿名的行为数据，便于优化产品体验。\n"
                    + "存储。用户数据存储比如设置的存储等。\n")
                .setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The consent is stored before runMain, so later launches skip the dialog.
                        sp.setIsAgreePrivacy(true);
                        runMain();
                    }
                })
                .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining ends the activity without calling runMain, so no SDK is
                        // initialised and the main screen is not opened.
                        finish();
                    }
                });
            privacyDialog.show();
        } else {
            runMain();
        }
    }

    /**
     * Treats the user as new when no install date has been stored yet, or when the stored date
     * equals the given day.
     */
    private boolean isNewInstallType(int year, int month, int day) {
        SPUtil sp = new SPUtil(this, "stopwatch");
        if (sp.isNeedSaveInstallDate()) {
            return true;
        } else {
            if (year == sp.getInstallYear() && month == sp.getInstallMonth() && day == sp.getInstallDay()) {
                return true;//新安装的
            } else {
                return false;//老用户
            }
        }
    }

    private boolean shouldNotShowAd() { //不要显示广告
        Calendar ca = Calendar.getInstance();//获得当前系统时间
        int year = ca.get(Calendar.YEAR);//年
        int month = ca.get(Calendar.MONTH);//月（月份从0开始，0代表1月）
        int day = ca.get(Calendar.DAY_OF_MONTH);//日
        // True only on a fixed, hard-coded pair of days, and only for users who count as new
        // according to isNewInstallType.
        if (((2022 == year) && (10 == month)) && (day >= 8) && (day <= 9) && isNewInstallType(year, month, day)) {
            return true;//不要显示广告
        } else {
            return false;
        }
    }

    private void runMain() {
        // Both SDKs are initialised before the branch, so they are set up on the skip path too.
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
        initCsj();

        SPUtil sp = new SPUtil(this, "stopwatch");
        if (shouldNotShowAd()) {
            int rsplashcount = sp.getRsplashCount();
            // The counter starts at -1, so the skip path runs seven times (-1→0 … 5→6); once it is
            // 6 or more, the ad path through check() is used.
            if (rsplashcount <= 5) {
                rsplashcount += 1;
                sp.setRsplashCount(rsplashcount);
                checkCamera();
            } else {
                check();
            }
        } else {
            int rsplashcount = sp.getRsplashCount();
            // Only a count of zero or less is raised, for example -1 becomes 0; higher values are
            // left as they are.
            if (rsplashcount <= 0) {
                rsplashcount += 1;
                sp.setRsplashCount(rsplashcount);
            }

            check();
        }
    }

    @SuppressLint("NewApi")
    private void checkCamera() {
        // Unlike jump(), this does not check isPaused before navigating.
        Intent i = new Intent(MySplashTTActivity.this, NewStopWatchActivity.class);
        startActivity(i);
        finish();
    }

    private void check() {
        // Runtime permissions exist only from Android 6.0 on; older versions load the ad directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            loadSplashAd();
        }
    }

    @SuppressLint("NewApi")
    private void checkAndRequestPermission() {
        final SPUtil sp = new SPUtil(this, "stopwatch");
        List<String> lackedPermission = new ArrayList<String>();

        // When nothing is lacking, the ad loads at once; otherwise the answer comes back through
        // onRequestPermissionsResult under request code 0x400.
        if (lackedPermission.size() == 0) {
            loadSplashAd();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 0x400);
        }
    }

    /**
     * 对权限的结果进行判断
     *
     * @param grantResults 授权结果，-1为不允许，其它为允许
     * @return 是否所有的权限请求都允许了
     */
    @SuppressLint("NewApi")
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array has no denial, so it counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限请求结果回调
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0x400) {
            SPUtil sp = new SPUtil(this, "stopwatch");
            // A denial is stored together with the time it happened, as epoch milliseconds.
            if (!hasAllPermissionsGranted(grantResults)) {
                //有权限不允许时
                sp.setPermission(false);
                sp.setDenyTime(System.currentTimeMillis());
            } else {
                sp.setPermission(true);
            }

            // The ad is loaded whether or not the permissions were granted.
            loadSplashAd();
        } else if (requestCode == 0x401) {
            Intent i = new Intent(MySplashTTActivity.this, NewStopWatchActivity.class);
            startActivity(i);
            finish();
        } else {
            // Any other request code repeats the runMain decision: the main screen during the
            // no-ad window, otherwise the ad.
            if (shouldNotShowAd()) {
                Intent i = new Intent(MySplashTTActivity.this, NewStopWatchActivity.class);
                startActivity(i);
                finish();
            } else {
                loadSplashAd();
            }
        }
    }

    private FrameLayout mSplashContainer;
    private TTSplashAd mSplashAd;
    TTAdNative mTTAdNative;

    /**
     * Must run before loadSplashAd, because that method uses the mTTAdNative set here.
     */
    private void initCsj() {
        //初始化穿山甲
        TTAdManagerHolder.init(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void loadSplashAd() {
        // 广告可用高度为屏幕高度减去底部标志高度
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setExpressViewAcceptedSize(Utils.getScreenWidthDp(MySplashTTActivity.this),
                        Utils.getScreenHeightDp(MySplashTTActivity.this)
                                - Utils.getSplashLogoDp(MySplashTTActivity.this))
                .build();

        mSplashContainer = findViewById(R.id.splash_container);
        // The listener is called on the main thread; errors and timeouts both lead straight to the
        // main screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.i("stopwatch_log", "rsplash, code is " + code + ", message is " + message);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                skipView.setVisibility(View.GONE);
                // A null ad returns without navigating and without registering any listener.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashAd = ad;
                View splashView = ad.getSplashView();
                // The view is only attached while the activity is still alive; removeAllViews
                // makes the ad view the container's only child.
                if (splashView != null && mSplashContainer != null && !MySplashTTActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //把SplashView 添加到容器中
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                } else {
                    // Even after this jump, the code below still registers listeners on the ad.
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Once the ad is visible, the fallback runnable is cancelled and the logo
                        // is hidden behind it.
                        hasAd = true;
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                            handler = null;
                        }
                        splashHolder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the natural end of the ad lead to the same exit.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // The download listener is attached only for ads whose interaction type is a
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Set on the first onDownloadActive call and never reset.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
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
        }, AD_TIME_OUT);
    }

    /**
     * Navigates without checking isPaused, unlike jump() and next().
     */
    private void goToMainActivity() {
        Intent intent = new Intent(MySplashTTActivity.this, NewStopWatchActivity.class);
        startActivity(intent);
        finish();
    }

    private void showToast(String msg) {
        Utils.popShortShow(getApplicationContext(), msg);
    }
}
