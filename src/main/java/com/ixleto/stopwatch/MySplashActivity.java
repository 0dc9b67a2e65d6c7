/*
 * Shows a launch screen that leads to NewStopWatchActivity after a privacy consent dialog and a
 * splash ad. onCreate calls showAdvertise. That method shows the dialog until SPUtil records
 * agreement, then calls runMain, which either opens the stopwatch at once or checks a permission,
 * fetches an ad and posts a 5000 ms fallback. The ad callbacks, the fallback runnable and the
 * lifecycle methods share the flags canJump, canJumpImmediately, isPaused, gogogo and hasAd. Most
 * navigation paths skip or defer the switch while isPaused is set, so that onResume finishes it
 * later.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySplashActivity extends Activity implements SplashADListener {

  private ViewGroup container;
  private TextView skipView;
  private SplashAD splashAD;
  private ImageView splashHolder;
  /**
   * onADTick fills in the placeholder with whole seconds left before the last 2000 ms of the ad
   * countdown.
   */
  private static final String SKIP_TEXT = "点击跳过 %d";

  /**
   * The first of two events sets this flag, and the second one navigates. onPause clears it, and
   * onResume sets it again.
   */
  public boolean canJump = false;
  public boolean resumeBeCalled = false;
  public boolean pauseBeCalled = false;

  Handler handler = null;

  /**
   * Set by onADPresent. Once it is true, the fallback runnable does nothing.
   */
  private boolean hasAd = false;

  /**
   * Set when the fallback fires without an ad. After that, onADTick and onADDismissed ignore the
   * ad.
   */
  private boolean gogogo = false;
  private boolean isPaused = false;

  /**
   * Set only when onNoAD gives up after its retries. It makes onPause clear canJumpImmediately and
   * lets onResume call jumpWhenCanClick.
   */
  private boolean isMagic = false;
  public boolean canJumpImmediately = false;

  /**
   * This is the no-ad fallback, posted 5000 ms after the fetch starts. It navigates if the
   * activity is not paused now. Otherwise it sets canJump, so that the next onResume navigates.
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
        if (!isPaused) {
          startActivity(new Intent(MySplashActivity.this, NewStopWatchActivity.class));
          finish();
        } else {
          canJump = true;
        }
      }
    }
  };

  /**
   * Once the ad is dismissed, later ticks stop updating the skip text and stop navigating.
   */
  private boolean isADDismissed = false;

  private int noAdCount = 0;

  /**
   * Uses the same two-call pattern as next, but on canJumpImmediately. The first call only arms
   * the flag, and a later call navigates if not paused.
   */
  private void jumpWhenCanClick() {
    if (canJumpImmediately) {
      if (!isPaused) {
        startActivity(new Intent(this, NewStopWatchActivity.class));
        finish();
      }
    } else {
      canJumpImmediately = true;
    }
  }

  private void jump() {
    if (!isPaused) {
      startActivity(new Intent(this, NewStopWatchActivity.class));
      finish();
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

    // Created before showAdvertise because runMain posts the fallback runnable on this handler.
    handler = new Handler();

    showAdvertise();
  }

  @Override
  public void onADPresent() {
    hasAd = true;
    // Cancels the 5000 ms fallback so that it cannot navigate while the ad is showing. Because
    // handler becomes null, nothing may post on it afterwards.
    if (handler != null) {
      handler.removeCallbacks(runnable);
      handler = null;
    }
    splashHolder.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onADClicked() {
  }

  @Override
  public void onADTick(long millisUntilFinished) {
    if (!isADDismissed && !gogogo) {
      // Counts down to the 2000 ms mark. For example, 4600 ms gives (4600 - 2000) / 1000 = 2.6,
      // which rounds to 3.
      if (millisUntilFinished >= 2000) {
        skipView.setText(String.format(SKIP_TEXT, Math.round((millisUntilFinished - 2000) / 1000f)));
      } else {
        skipView.setText(String.format(SKIP_TEXT, 0));
      }
      // In the last 2000 ms, if onResume has already set canJump, the ad is cut short and the
      // stopwatch opens.
      if (millisUntilFinished < 2000 && canJump) {
        if (!isPaused) {
          startActivity(new Intent(this, NewStopWatchActivity.class));
          finish();
        }
      }
    }
  }

  @Override
  public void onADDismissed() {
    // If the fallback has already navigated, the dismissal is ignored so that the stopwatch is not
    // opened twice.
    if (!gogogo) {
      isADDismissed = true;
      next();
    }
  }

  @Override
  public void onNoAD(AdError error) {
    // noAdCount values 0 to 3 each trigger a new fetch, giving four retries. The fifth failure
    // opens the stopwatch, but only if not paused.
    if (noAdCount <= 3) {
      noAdCount++;
      fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    } else {
      if (!isPaused) {
        isMagic = true;
        startActivity(new Intent(this, NewStopWatchActivity.class));
        finish();
      }
    }
  }

  private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                             String appId, String posId, SplashADListener adListener, int fetchDelay) {
    splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
    splashAD.fetchAndShowIn(adContainer);
  }

  @Override
  public void onADExposure() {
  }

  /**
   * This is a two-call handshake. The first caller only sets canJump, and the second caller opens
   * NewStopWatchActivity. Either the ad dismissal or onResume can come first.
   */
  private void next() {
    if (canJump) {
      if (!isPaused) {
        startActivity(new Intent(this, NewStopWatchActivity.class));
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
    // Clearing canJump forces another handshake after the return. A dismissal while paused then
    // only arms canJump, and onResume completes it.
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
    // If canJump was set while paused, by the fallback or by a dismissal, next sees it still true
    // and navigates now. Otherwise onResume just arms it.
    if (canJump) {
      next();
    }
    canJump = true;
    if (canJumpImmediately && isMagic) {
      jumpWhenCanClick();
    }
    canJumpImmediately = true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void showAdvertise() {
    SPUtil spUtil = new SPUtil(this, "stopwatch");

    // The dialog cannot be cancelled, so the user must pick a button. Agreeing stores the flag, so
    // later launches go straight to runMain.
    if (!spUtil.isAgreePrivacy()) {
      /**服务协议**/
      new AlertDialog(this).builder()
              .setCancelable(false)
              .setTitle("服务条款和隐私政策提示")
              .setMsg("欢迎使用本软件！\n" +
                      "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" +
                      "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" +
                      "设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，获取产品的使用情况和bug信息，帮助我们不断改进产品功能和体验。\n")
              .setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  spUtil.setIsAgreePrivacy(true);
                  runMain();
                }
              })
              .setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  onBackPressed();
                }
              }).show();
    } else {
      runMain();
    }
  }

  private void runMain() {
    SPUtil spUtil = new SPUtil(MySplashActivity.this, "stopwatch");
    Calendar now = Calendar.getInstance();
    int year = now.get(Calendar.YEAR);
    int month = now.get(Calendar.MONTH);
    int dayOfMonth = now.get(Calendar.DATE);
    // On the matching day, the first five launches (stored count 0 to 4) go straight to
    // NewStopWatchActivity without an ad. Later launches check permission and fetch.
    if (2021 == year && 7 == month && dayOfMonth >= 16 && dayOfMonth <= 16) {
      int count = spUtil.getRsplashCount();
      if (count <= 4) {
        spUtil.setRsplashCount(++count);
        checkCamera();
      } else {
        check();
        // Posted after check starts the fetch, so if no ad is presented within 5000 ms the
        // runnable opens the stopwatch instead.
        handler.postDelayed(runnable, 5000);
      }
    } else {
      // Outside the matching day, the stored count is raised from 0 to 1 once and then left
      // unchanged. Each launch then checks permission and fetches an ad.
      int count = spUtil.getRsplashCount();
      if (count <= 0) {
        spUtil.setRsplashCount(++count);
      }
      check();
      handler.postDelayed(runnable, 5000);
    }
  }

  @SuppressLint("NewApi")
  private void checkCamera() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      startActivity(new Intent(this, NewStopWatchActivity.class));
      finish();
    } else {
      startActivity(new Intent(this, NewStopWatchActivity.class));
      finish();
    }
  }

  private void check() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkAndRequestPermission();
    } else {
      fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    }
  }

  @SuppressLint("NewApi")
  private void checkAndRequestPermission() {
    SPUtil spUtil = new SPUtil(MySplashActivity.this, "stopwatch");
    List<String> lackedPermission = new ArrayList<String>();
    // The -1 value is replaced by 1 on the first check, so READ_PHONE_STATE is requested at most
    // once across launches.
    if (spUtil.getChecked() == -1) {
      spUtil.setChecked(1);
      if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
        lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
      }
    }

    // The list is empty if the permission is already granted or was checked on an earlier launch,
    // and then the ad is fetched at once.
    if (lackedPermission.size() == 0) {
      fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    } else {
      // 请求所缺少的权限，结果在onRequestPermissionsResult中处理。
      String[] requestPermissions = new String[lackedPermission.size()];
      lackedPermission.toArray(requestPermissions);
      requestPermissions(requestPermissions, 1024);
    }
  }

  private boolean hasAllPermissionsGranted(int[] grantResults) {
    // An empty result array counts as all granted and returns true.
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
    // 1024 is the code that checkAndRequestPermission sends. If the permission is denied, the
    // final else branch still fetches the ad.
    if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
      fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    } else if (requestCode == 1023 && hasAllPermissionsGranted(grantResults)) {
      startActivity(new Intent(this, NewStopWatchActivity.class));
      finish();
    } else if (requestCode == 1025 && hasAllPermissionsGranted(grantResults)) {
      startActivity(new Intent(this, NewStopWatchActivity.class));
      finish();
    } else {
      fetchSplashAD(this, container, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);
    }
  }

  @Override
  public void onADLoaded(long expireTimestamp) {
    Log.i("AD_DEMO", "SplashADFetch expireTimestamp:" + expireTimestamp);
  }

}
