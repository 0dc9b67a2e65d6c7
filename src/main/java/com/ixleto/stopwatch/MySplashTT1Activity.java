/*
 * Shows a launch screen that first asks for privacy consent, then either opens
 * NewStopWatchActivity directly or loads a full-screen splash ad and opens the main screen when
 * the ad closes or fails. Control runs from onCreate to showAdvertise, runMain and check, then
 * into checkAndRequestPermission or loadSplashAd, with permission answers returning through
 * onRequestPermissionsResult. SPUtil preferences named "stopwatch" keep the consent flag, install
 * date and a launch counter across runs. The flags canJump, isPaused, pauseBeCalled and hasAd are
 * shared by the lifecycle callbacks, the runnable and the ad listener, so that next() and the
 * runnable start the main screen only while the activity is not paused.
 */
package com.ixleto.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixleto.stopwatch.csj.TTAdManagerHolder;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySplashTT1Activity extends Activity {
    private FrameLayout mSplashContainer;
    // CSJ splash ad code id
    private static final String CSJ_AD_POS_ID = "YOUR_CSJ_CODE_ID";

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3500;

    /**
     * Format for the skip label, filled with a whole-number count through %d; skipView is hidden
     * in onCreate and hidden again when an ad renders.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private TTSplashAd mSplashAd;
    private long fetchSplashADTime = 0;
    /**
     * Set by the runnable or by next() when a jump is due but cannot happen yet; onPause clears it
     * and onResume reads it to finish the jump.
     */
    public boolean canJump = false;
    public boolean resumeBeCalled = false;
    public boolean pauseBeCalled = false;
    Handler handler = null;
    /**
     * Becomes true once an ad is on screen, which makes the runnable return without navigating.
     */
    private boolean hasAd = false;
    private boolean gogogo = false;
    private boolean isPaused = false;
    private boolean isMagic = false;
    public boolean canJumpImmediately = false;
    TTAdNative mTTAdNative;

    // 第一次调用只置标志位，再次调用时（且未暂停）才进入主界面
    private void jumpWhenCanClick() {
        // Acts only on the second call: the first call just sets canJumpImmediately, and onResume
        // also sets it after its own check, so a later call in the foreground starts the main
        // screen.
        if (canJumpImmediately) {
            if (isPaused) {
                return;
            }
            Intent intent = new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class);
            startActivity(intent);
            finish();
        } else {
            canJumpImmediately = true;
        }

    }
    private void jump() {
        if (isPaused) {
            return;
        }
        Intent intent = new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * When run, does nothing if an ad is already showing; otherwise it removes itself from the
     * handler, then jumps at once if the activity has been paused and is now resumed, or leaves
     * canJump set so that the next onResume performs the jump.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (hasAd) {
                return;
            }
            // Dropping the handler here and in onSplashAdShow means a later cancel finds it null
            // and is skipped.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler = null;
            }

            gogogo = true;
            if (!isPaused && pauseBeCalled) {
                Intent intent = new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class);
                startActivity(intent);
                finish();
            } else {
                canJump = true;
            }
        }
    };
    private boolean isADDismissed = false;
    private int noAdCount = 0;

    /**
     * Jumps to the main activity if a jump is already pending and the activity is not paused,
     * otherwise marks the jump as pending.
     */
    private void next() {
        if (canJump) {
            if (isPaused) {
                return;
            }
            Intent intent = new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class);
            startActivity(intent);
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        skipView.setVisibility(View.GONE);
        splashHolder = findViewById(R.id.splash_holder);
        // Created on the main thread, so anything posted to it runs on the UI thread;
        // onSplashAdShow uses it to cancel the runnable.
        handler = new Handler();
        showAdvertise();
    }
    @Override
    protected void onPause() {
        super.onPause();
        pauseBeCalled = true;
        isPaused = true;
        // Clearing canJump on pause means onResume only jumps if something set it while the
        // activity was in the background.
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
        // Example: the first onResume after onCreate sees canJump false and only sets it to true;
        // after a pause clears it, the runnable setting it while paused makes the next onResume
        // call next(), which then starts the main screen.
        if (canJump) {
            this.next();
        }
        canJump = true;
        if (canJumpImmediately && isMagic) {
            jumpWhenCanClick();//这里触发跳转逻辑
        }
        canJumpImmediately = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // Returning true consumes the key, so back does not close the splash screen while
                // the ad or the consent dialog is up.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAdvertise() {
        // A map setting three device-identifier keys to false is passed to GlobalSetting before
        // any ad code is set up.
        Utils.setUseNewPolicy(true);
        Map<String, Boolean> map = new HashMap<>();
        map.put("mac_address", false);
        map.put("android_id", false);
        map.put("device_id", false);
        GlobalSetting.setAgreeReadPrivacyInfo(map);

        SPUtil spUtil = new SPUtil(this, "stopwatch");
        // Without stored consent, a dialog that cannot be cancelled asks the user to accept the
        // terms and privacy policy; agreeing saves the flag and continues to runMain, refusing
        // finishes the activity with no further screen.
        if (!spUtil.isAgreePrivacy()) {
            new AlertDialog(this)
                    .builder().setCancelable(false).setTitle("服务条款和隐私政策提示")
                    .setMsg("" +
                            "欢迎使用本软件！\n" +
                            "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。" +
                            "我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
                            "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" +
                            "设备信息。记录用户装机量，匿名的行为数据，便于优化产品体验。\n" +
                            "存储。用户数据存储比如设置的存储等。\n"
                    )
                    .setPositiveButton("同意", v -> {
                                spUtil.setIsAgreePrivacy(true);
                                MySplashTT1Activity.this.runMain();
                            }).setNegativeButton("不同意并退出>>",
                            v -> {
                                finish();
                            })
                    .show();
        } else {
            runMain();
        }
    }

    private boolean isNewInstallType(int year, int month, int day) {
        SPUtil spUtil = new SPUtil(this, "stopwatch");
        // Returns true while no install date has been saved yet, or when the given day matches the
        // saved install year, month and day.
        if (spUtil.isNeedSaveInstallDate()) {
            return true;
        }
        if (year == spUtil.getInstallYear() && month == spUtil.getInstallMonth() && day == spUtil.getInstallDay()) {
            return true;
        }
        return false;
    }
    private boolean shouldNotShowAd() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (2023 == year && 10 == month && day >= 15 && day <= 15 && isNewInstallType(year, month, day)) {
            return true;
        }
        return false;
    }

    private void runMain() {
        // The ad SDK is set up before either branch so loadSplashAd always has mTTAdNative to
        // call.
        initCsj();
        SPUtil spUtil = new SPUtil(this, "stopwatch");
        if (shouldNotShowAd()) {
            // Counter example: with stored counts 0 to 5 the ad is skipped and the count rises by
            // one each launch, reaching 6; from then on the count stays above 5 and check() is
            // called as usual.
            int rsplashCount = spUtil.getRsplashCount();
            if (rsplashCount <= 5) {
                rsplashCount++;
                spUtil.setRsplashCount(rsplashCount);
                checkCamera();
            } else {
                check();
            }
        } else {
            int rsplashCount = spUtil.getRsplashCount();
            // On the normal path the counter is only raised from 0 or below to one higher, so a
            // fresh install records one launch and later launches leave it unchanged.
            if (rsplashCount <= 0) {
                rsplashCount++;
                spUtil.setRsplashCount(rsplashCount);
            }
            check();
        }
    }


    @SuppressLint("NewApi")
    private void checkCamera() {
        // Opens the main screen straight away and closes the splash, so no ad is requested on this
        // path.
        startActivity(new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class));
        finish();
    }

    private void check() {
        // Runtime permissions exist from API 23 (M) on, so only those devices go through the
        // permission step before the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            loadSplashAd();
        }
    }

    @SuppressLint("NewApi")
    private void checkAndRequestPermission() {
        SPUtil spUtil = new SPUtil(this, "stopwatch");
        List<String> deniedPermissionList = new ArrayList<>();
        if (deniedPermissionList.size() == 0) {
            loadSplashAd();
        } else {
            String[] permissions = new String[deniedPermissionList.size()];
            deniedPermissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }

    }

    @SuppressLint("NewApi")
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array returns true, so an empty or cancelled request counts as all
        // granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1024 the outcome and, when denied, the denial time are saved, and the ad is
        // loaded whatever the answer.
        if (requestCode == 1024) {
            SPUtil spUtil = new SPUtil(this, "stopwatch");
            if (!hasAllPermissionsGranted(grantResults)) {
                spUtil.setPermission(false);
                spUtil.setDenyTime(System.currentTimeMillis());
            } else {
                spUtil.setPermission(true);
            }
            loadSplashAd();
        } else if (requestCode == 1025) {
            startActivity(new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class));
            finish();
        } else {
            // Any other request code goes straight to the main screen if shouldNotShowAd holds,
            // else loads the ad.
            if (shouldNotShowAd()) {
                startActivity(new Intent(MySplashTT1Activity.this, NewStopWatchActivity.class));
                finish();
            } else {
                loadSplashAd();
            }
        }
    }

    private void initCsj() {
        TTAdManagerHolder.init(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void loadSplashAd() {
        // The image size is the full screen width in pixels by the screen height less the logo
        // height, and the express size uses the same sizes in dp, so the ad fits above the logo
        // area; AD_TIME_OUT (3500 ms) is the load limit passed to the SDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CSJ_AD_POS_ID)
                .setImageAcceptedSize(Utils.getScreenWidthPx(this), Utils.getScreenHeightPx(this) - Utils.getSplashLogoPx(this))
                .setExpressViewAcceptedSize(Utils.getScreenWidthDp(this), Utils.getScreenHeightDp(this) - Utils.getSplashLogoDp(this))
                .build();
        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                skipView.setVisibility(View.GONE);
                if (csjSplashAd == null) {
                    return;
                }
                // Showing the ad into a finishing activity is avoided; in that case the main
                // screen is opened instead.
                if (mSplashContainer != null && !MySplashTT1Activity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    csjSplashAd.showSplashView(mSplashContainer);
                } else {
                    goToMainActivity();
                }

                // The listener is attached after the view is shown; on show it marks hasAd and
                // cancels the runnable, and on close by any closeType it goes to the main screen.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        hasAd = true;
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                            handler = null;
                        }
                        // The placeholder image is hidden but still takes up its layout space, so
                        // the ad view does not move.
                        splashHolder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Both load and render failures send the user to the main screen, so a failed ad
                // never leaves the splash screen stuck.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMainActivity();
            }
        }, AD_TIME_OUT);
    }

    //跳转到主页面
    private void goToMainActivity() {
        // Unlike next() and jump(), this does not check isPaused, so it navigates even when the
        // activity is in the background.
        Intent intent = new Intent(this, NewStopWatchActivity.class);
        startActivity(intent);
        finish();
    }

    private void showToast(String msg) {
        Utils.popShortShow(getApplicationContext(), msg);
    }
}
