/*
 * Runs the launch screen: it asks for privacy consent, may ask for the phone-state permission,
 * then tries splash ads before opening NewStopWatchActivity. Control runs showAdvertise → runMain
 * → check → checkAndRequestPermission → showMagic, which starts the SkyDex splash and a 5000 ms
 * fallback runnable. A SkyDex failure hands over to the TTAdNative splash in loadSplashAd, and the
 * SplashAD callbacks retry fetchSplashAD before falling back to showMagic. Shared flags (hasAd,
 * gogogo, canJump, canJumpImmediately, delayJump, isPaused) let ad callbacks and onPause/onResume
 * agree on when to jump, so most routes wait until the activity is in front.
 */
package com.ixleto.stopwatch;

import android.Manifest;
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
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements SplashADListener so this activity itself receives onNoAD, onADPresent, onADTick and
 * onADDismissed for every SplashAD built in fetchSplashAD.
 */
public class MySplashNewActivity extends Activity implements SplashADListener {

    private SplashAD splashAD;
    /**
     * Shared ad host: the SkyDex splash, SplashAD and, as mSplashContainer, the TTAdNative view
     * are all placed in this same view.
     */
    private ViewGroup container;
    /**
     * Holds the countdown text written by onADTick, acts as the SkyDex skip button, and is hidden
     * once a TTAdNative ad loads.
     */
    private TextView skipView;
    /**
     * Placeholder image shown until an ad reports itself shown, when each shown callback makes it
     * invisible.
     */
    private ImageView splashHolder;
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * Two-step handshake used by next(): the first caller arms it and the second starts the main
     * screen. onPause clears it and onResume sets it, so a dismissal while in front jumps at once.
     */
    public boolean canJump = false;
    public boolean resumeBeCalled = false;
    public boolean pauseBeCalled = false;
    /**
     * Owns the 5000 ms fallback; it is set to null after the runnable is cancelled or has run, so
     * later shown callbacks skip removeCallbacks.
     */
    Handler handler = null;

    /**
     * Set by any of the three shown callbacks (SkyDex, SplashAD, TTAdNative); once true the
     * fallback runnable does nothing.
     */
    private boolean hasAd = false;
    private boolean gogogo = false;  // 已跳转到麦吉的主界面
    /**
     * True between onPause and onResume; jump, next, jumpWhenCanClick and the fallback start the
     * main screen only while it is false.
     */
    private boolean isPaused = false;
    private boolean isMagic = false;
    /**
     * Handshake flag for the SkyDex dismissal path; onResume always leaves it true, so after the
     * first resume a dismissal jumps right away.
     */
    public boolean canJumpImmediately = false;

    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;
    /**
     * Used as the TTAdNative load timeout in ms and, minus 1000, as the 2000 ms threshold in
     * onADTick.
     */
    private static final int AD_TIME_OUT = 3000;

    /**
     * Fallback posted by showMagic after 5000 ms. It does nothing once any ad has been shown.
     * Otherwise it sets gogogo so a later onADDismissed is ignored, and jumps if the activity is in
     * front now; if paused, canJump makes the next onResume jump.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("SplashTrace", "Runnable, canJump is " + canJump + ", hasAd is " + hasAd);
            if(!hasAd) {
                if(handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }

                gogogo = true;
                Log.i("SplashTrace", "runnable, startActivity, isPaused is " + isPaused + ", pauseBeCalled is " + pauseBeCalled);
                if(!isPaused) {
                    Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
                    startActivity(intent);
                    MySplashNewActivity.this.finish();
                }else {
                    Log.i("SplashTrace", "runnable, canJump is set to true");

                    canJump = true;
                }

            }
        }
    };

    /**
     * Reached from the SkyDex onAdDismissed and from onResume. If canJumpImmediately is already
     * set it starts NewStopWatchActivity, or, while paused, defers through delayJump; otherwise it
     * only arms the flag for the next call.
     */
    private void jumpWhenCanClick() {
        Log.i("SplashTrace", "canJumpImmediately2 is " + canJumpImmediately);

        if (canJumpImmediately) {
            Log.i("SplashTrace", "jumpWhenCanClick, startActivity, isPaused " + isPaused);

            if(!isPaused) {
                Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
                startActivity(intent);

                this.finish();
            }else {
                // onResume checks delayJump before anything else and performs the jump there.
                delayJump = true;
            }
        } else {
            Log.i("SplashTrace", "canJumpImmediately is set to true1");
            canJumpImmediately = true;
        }
    }
    public boolean delayJump = false;
    /**
     * Used by the SkyDex skip button; it needs no arming, but a call while paused does nothing.
     */
    private void jump() {
        Log.i("SplashTrace", "jump, startActivity, isPaused is " + isPaused);
        if(!isPaused) {
            Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        // Must exist before showAdvertise, because showMagic posts the fallback on it.
        handler = new Handler();
        showAdvertise();

    }

    private void showMagic() {
        // Fallback goes first: if no SkyDex, TTAdNative or SplashAD ad reports being shown within
        // 5000 ms, the runnable opens the main screen.
        handler.postDelayed(runnable, 5000);
        SkyDexSplashListenr skyDexSplashListenr = new SkyDexSplashListenr() {
            @Override
            public void onAdPresent() {
                // 这里会在第三方代码域开始广告流程时回调，并传入了合适大小的广告视图对象
                // 可以将此视图对象放置到APP的视图容器中
                hasAd = true;

                if(handler != null) {
                    handler.removeCallbacks(runnable);
                    handler = null;
                }
                splashHolder.setVisibility(View.INVISIBLE);

                // The skip text view becomes the skip button only once a SkyDex ad is present.
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump();
                    }
                });
            }

            @Override
            public void onAdFailed(String msg) {
                Log.i("SplashTrace", "onAdFailed1, canJump is " + canJump);

                // Hands over to the TTAdNative splash; the 5000 ms fallback stays posted meanwhile
                // unless it has already run.
                loadSplashAd();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
                Log.i("SplashTrace", "onAdDismissed, canJump is " + canJump);

                // SkyDex dismissal goes through the canJumpImmediately handshake rather than
                // next().
                jumpWhenCanClick();
            }
        };
        // The SkyDex object is not kept; all further control arrives through the listener above.
        SkyDexSplash skyDexSplash = new SkyDexSplash(this, container,
                skyDexSplashListenr, "YOUR_SKYDEX_APP_ID", "YOUR_SKYDEX_POS_ID", true); // 请使用自己在skydex平台分配的appId,posId
    }

    @Override
    public void onADPresent() {
        // Same bookkeeping as the other shown callbacks: mark an ad as shown and cancel the
        // fallback.
        hasAd = true;
        if(handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADDismissed() {
        // Ignored once the fallback has taken over. Otherwise it stops onADTick updates and calls
        // next(), which jumps or, if canJump is not armed, arms it so the next onResume jumps.
        if(!gogogo) {
            isADDismissed = true;
            next();
        }
    }
    private boolean isADDismissed = false;

    @Override
    public void onNoAD(AdError adError) {
        // Retries while noAdCount is 0 to 3, so four more fetches; the fifth failure in a row
        // (count 4) switches to showMagic, but only while in front, and if paused nothing further
        // is started.
        if(noAdCount <= 3) {
            noAdCount++;
            String appId = "YOUR_GDT_APP_ID";
            String positionId = "YOUR_GDT_POS_ID";
            fetchSplashAD(this, container, skipView, appId, positionId, this, 0);
        }else if(!isPaused){
            showMagic();
        }
    }

    private int noAdCount = 0;


    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // After dismissal or a fallback takeover, ticks neither update the text nor jump.
        if(isADDismissed || gogogo) {
            return;
        }

        // 不完整逻辑，调用倒计时逻辑证明广告已经展现给用户
        if (millisUntilFinished >= AD_TIME_OUT - 1000) {
            // Example: 4600 ms gives round(2600 / 1000F) = 3; 2400 ms gives round(0.4) = 0.
            skipView.setText(String.format(SKIP_TEXT, Math.round((millisUntilFinished - 2000) / 1000F)));
        }else {
            skipView.setText(String.format(SKIP_TEXT, 0));
        }
        // millisUntilFinished is compared against AD_TIME_OUT - 1000 = 2000. Only below that point,
        // with canJump armed and the activity in front, does a tick start the main screen.
        if(millisUntilFinished < AD_TIME_OUT - 1000 && canJump && !isPaused) {
            Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
            startActivity(intent);
            MySplashNewActivity.this.finish();
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    /**
     * Completes the canJump handshake for the SplashAD path: jump if armed and in front, else arm
     * it; if armed but paused nothing happens here and onResume retries.
     */
    private void next() {
        Log.i("SplashTrace", "next, canJump is " + canJump);
        if(canJump) {
            Log.i("SplashTrace", "next, startActivity, isPaused is " + isPaused);

            if(!isPaused){
                Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
                startActivity(intent);
                this.finish();
            }
        }else {
            Log.i("AD_DEMO", "pppppppppppppppppppp");
            // Arms the handshake so the next onResume or dismissal jumps.
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        Log.i("SplashTrace", "onPause, canJump is " + canJump);

        // With canJump cleared, a dismissal that arrives in the background only re-arms it and the
        // jump waits for onResume.
        super.onPause();
        pauseBeCalled = true;
        isPaused = true;
        canJump = false;
        if (isMagic) {
            Log.i("SplashTrace", "onPause canJumpImmediately is set to false");
            canJumpImmediately = false;
        }
    }

    @Override
    protected void onResume() {
        Log.i("SplashTrace", "onResume, canJump is " + canJump + ", canJumpImmediately is " + canJumpImmediately
        + ", delayJump is " + delayJump);

        super.onResume();
        resumeBeCalled = true;
        isPaused = false;
        // delayJump wins and returns early, so neither handshake runs after finish().
        if(delayJump) {
            Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
            startActivity(intent);
            MySplashNewActivity.this.finish();
            return;
        }
        // A handshake armed while paused, by next() or the fallback runnable, completes here;
        // isPaused is already false, so next() starts the activity.
        if(canJump) {
            next();
        }

        // Arming both flags at the end lets the next dismissal from either SDK jump at once.
        canJump = true;
        if (canJumpImmediately && isMagic) {
            Log.i("SplashTrace", "here ");

            jumpWhenCanClick();
        }

        Log.i("SplashTrace", "canJumpImmediately is set to true2");
        canJumpImmediately = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows back and home key presses; other keys get default handling. The privacy
        // dialog's decline button calls onBackPressed directly, which this does not intercept.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAdvertise() {
        Utils.setUseNewPolicy(true);
        // These "stopwatch" preferences hold privacy consent, a splash counter, the permission
        // flag and the last denial time.
        final SPUtil spUtil = new SPUtil(this, "stopwatch");
        // No ad SDK is set up before consent: runMain runs only from the agree button or when
        // consent is already stored, and the dialog cannot be cancelled.
        if(!spUtil.isAgreePrivacy()) {
            new AlertDialog(this).builder().setCancelable(false).setTitle("服务条款和隐私政策提示")
                    .setMsg("\u6b22\u8fce\u4f7f\u7528\u672c\u8f6f\u4ef6\uff01\n\u5728\u60a8\u4f7f\u7528\u672c\u8f6f\u4ef6\u524d\uff0c\u8bf7\u60a8\u8ba4\u771f\u9605\u8bfb\u5e76\u4e86\u89e3\u76f8\u5e94\u7684\u9690\u79c1\u653f\u7b56\u548c\u670d\u52a1\u534f\u8bae\uff0c\u4ee5\u4e86\u89e3\u6211\u4eec\u7684\u670d\u52a1\u5185\u5bb9\u548c\u5bf9\u60a8\u76f8\u5173\u4e2a\u4eba\u4fe1\u606f\u7684\u5904\u7406\u89c4\u5219\u3002\u6211\u4eec\u5c06\u4e25\u683c\u7684\u6309\u7167\u9690\u79c1\u653f\u7b56\u548c\u670d\u52a1\u534f\u8bae\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\uff0c\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u3002\n\u53e6\u5916\u4e3a\u4e86\u66f4\u597d\u5730\u4f7f\u7528\u4ea7\u54c1\u529f\u80fd\uff0c\u9700\u5f81\u6c42\u60a8\u7684\u5141\u8bb8\uff0c\u83b7\u5f97\u4ee5\u4e0b\u6743\u9650\uff1a\n\u8bbe\u5907\u4fe1\u606f\u3002\u7528\u6237\u6839\u636e\u4e0d\u540c\u7684\u8bbe\u5907\u53ca\u7cfb\u7edf\u7248\u672c\u6765\u63d0\u4f9b\u4e0d\u540c\u7684\u529f\u80fd\u548c\u4f53\u9a8c\uff0c\u83b7\u53d6\u4ea7\u54c1\u7684\u4f7f\u7528\u60c5\u51b5\u53cabug\u4fe1\u606f\uff0c\u5e2e\u52a9\u6211\u4eec\u4e0d\u65ad\u6539\u8fdb\u4ea7\u54c1\u529f\u80fd\u548c\u4f53\u9a8c\u3002\n\u5b58\u50a8\u3002\u7528\u6237\u6570\u636e\u5b58\u50a8\u6bd4\u5982\u8bbe\u7f6e\u7684\u5b58\u50a8\u7b49\u3002\n")
                    .setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spUtil.setIsAgreePrivacy(true);

                    runMain();
                }
            }).setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            }).show();
        }else {
            runMain();
        }
    }

    private void runMain() {
        // Sets up the TTAdNative loader first, so loadSplashAd can use mTTAdNative on whichever
        // route follows.
        initCsj();
        Calendar calendar=Calendar.getInstance();
        // Month comes from Calendar and is zero-based.
        int y=calendar.get(Calendar.YEAR);
        int m=calendar.get(Calendar.MONTH);
        int d=calendar.get(Calendar.DATE);
        if(2021 == y && 10 == m && d >= 5 && d <= 4) {
            SPUtil spUtil = new SPUtil(this, "stopwatch");
            int sc = spUtil.getRsplashCount();
            // On this route a counter of 5 or less opens the main screen directly through
            // checkCamera, with no ads; from 6 on it goes through check().
            if(sc <= 5) {
                spUtil.setRsplashCount(sc+1);

                checkCamera();
            }else {
                check();
            }
        }else {
            SPUtil spUtil = new SPUtil(this, "stopwatch");
            int sc = spUtil.getRsplashCount();
            // Here the counter moves only from 0 or below to one higher; check() then continues to
            // the permission step.
            if(sc <= 0) {
                spUtil.setRsplashCount(sc+1);
            }

            check();
        }
    }

    @SuppressLint("NewApi")
    private void checkCamera() {
        Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
        startActivity(intent);
        finish();
    }

    private void check() {
        // Runtime permissions exist only from API 23 (M); older devices go straight to the ads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }else {
            showMagic();
        }
    }

    @SuppressLint("NewApi")
    private void checkAndRequestPermission() {
        SPUtil spUtil = new SPUtil(this, "stopwatch");
        List<String> lackedPermission = new ArrayList<String>();
        // A missing READ_PHONE_STATE grant is stored as false before deciding whether to ask; a
        // stored deny time of 0 asks at once.
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            spUtil.setPermission(false);

            if(spUtil.getDenyTime() == 0) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }else {
                // ask again only once a day after a denial
                if(System.currentTimeMillis() - spUtil.getDenyTime() >= 86400000) {
                    lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

        }
        // Nothing to ask goes straight to showMagic. Example: denied at time T and relaunched at T
        // plus 10 hours, the gap is under 86400000 ms, so ads are shown with no prompt; otherwise
        // the answer arrives in onRequestPermissionsResult with code 1024.
        if (lackedPermission.size() == 0) {
            showMagic();

        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @SuppressLint("NewApi")
    private boolean hasCameraPermissionsGranted(int[] grantResults) {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("NewApi")
    private boolean hasPhoneStatePermissionsGranted(int[] grantResults) {
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true for an empty array, since no entry is PERMISSION_DENIED.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either answer continues to showMagic; a denial stores the current time so
        // checkAndRequestPermission waits a day before asking again.
        if (requestCode == 1024) {
            SPUtil spUtil = new SPUtil(this, "stopwatch");
            if (!hasPhoneStatePermissionsGranted(grantResults) ) {
                spUtil.setPermission(false);

                spUtil.setDenyTime(System.currentTimeMillis());

            }else {
                spUtil.setPermission(true);
            }

            showMagic();
        }else if (requestCode == 1025 && hasAllPermissionsGranted(grantResults)) {
            Intent intent = new Intent(this, NewStopWatchActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(this, NewStopWatchActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    // 穿山甲
    TTAdNative mTTAdNative;
    /**
     * Looked up again in loadSplashAd; it is the same R.id.splash_container view as container.
     */
    private FrameLayout mSplashContainer;
    private TTSplashAd mSplashAd;

    /**
     * TTAdManagerHolder.init runs before get(), and the native loader is created with this
     * activity.
     */
    private void initCsj() {
        //step2:创建TTAdNative对象,createAdNative(Context context) context需要传入Activity
        TTAdManagerHolder.init(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private void loadSplashAd() {
        //设置开屏广告请求参数
        String codeId = "YOUR_CSJ_CODE_ID";
        // The ad is sized to the full screen width and the screen height minus the splash logo, in
        // dp; e.g. 360 x 780 dp with a 100 dp logo requests 360 x 680.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(Utils.getScreenWidthDp(this), Utils.getScreenHeightDp(this) - Utils.getSplashLogoDp(this))
                .build();

        mSplashContainer = findViewById(R.id.splash_container);
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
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
                // The SplashAD skip text is hidden first; a null ad then returns without
                // navigating, leaving only the showMagic fallback if it is still posted.
                skipView.setVisibility(View.GONE);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashAd = ad;
                View view = ad.getSplashView();
                // The view is attached only while the activity is not finishing; otherwise the
                // main screen opens, though the listeners below are still set on the ad.
                if (view != null && mSplashContainer != null && !MySplashNewActivity.this.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {


                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Same shown bookkeeping as onADPresent: mark the ad, cancel the fallback,
                        // hide the placeholder.
                        hasAd = true;

                        if(handler != null) {
                            handler.removeCallbacks(runnable);
                            handler = null;
                        }
                        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both leave for the main screen unconditionally.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
                // Only download-type ads get this listener; hasShow flips once, on the first
                // active-download callback.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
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
     * Unlike jump and next, it ignores isPaused and all handshake flags.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(MySplashNewActivity.this, NewStopWatchActivity.class);
        startActivity(intent);
        MySplashNewActivity.this.finish();
    }

    private void showToast(String text) {
        // Uses the application context rather than this activity.
        Utils.popShortShow(this.getApplicationContext(), text);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
            String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Each call builds a new SplashAD, replacing the one in splashAD; skipContainer goes to
        // the SDK as its skip view, results come back through adListener, and fetchAndShowIn loads
        // and shows into adContainer.
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }
}
