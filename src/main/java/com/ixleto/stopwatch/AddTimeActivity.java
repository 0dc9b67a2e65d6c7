/*
 * Screen for entering a named countdown duration and handing it back to the caller. onCreate
 * styles the window and decides from a stored launch count and PromoCalendar whether to load a
 * bottom banner. It then pre-fills the spinner from an optional "key" extra and sets the labels by
 * language. The Done button is enabled only while the spinner holds a nonzero duration. Done packs
 * the name and time into a ",,"-joined "result" extra and finishes with RESULT_OK, refusing names
 * that contain a comma.
 */
package com.ixleto.stopwatch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixleto.stopwatch.timer.CustomTimerSpinnerSetupView;
import com.qq.e.comm.managers.GDTAdSdk;

import model.TimeValue;

import util.WindowHelper;

import java.util.Calendar;

import util.AdGate;
import util.BannerAd;
import util.PromoCalendar;

public class AddTimeActivity extends AppCompatActivity {

    private EditText nameInput;
    private TextView titleView;
    private TextView doneButton;

    private CustomTimerSpinnerSetupView timerSpinnerSetup;
    private SPUtil prefs = null;
    private BannerAd bottomAd;
    private RelativeLayout adContainer;

    /**
     * True when the spinner's value converts to a nonzero millisecond count; 0 h 0 m 0 s gives
     * false, which leaves Done disabled.
     */
    private boolean hasDuration() {
        return timerSpinnerSetup.getValue().toMillis() != 0;
    }

    /**
     * Builds and loads the banner into adContainer. If AdGate reports the SDK as not ready, it
     * starts the SDK first and creates the banner only inside the success callback, so a failed
     * start shows no banner; otherwise the banner is created and loaded at once.
     */
    private void initAd() {
        if (!AdGate.isGdtReady()) {
            GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                }

                @Override
                public void onStartSuccess() {
                    bottomAd = new BannerAd(AddTimeActivity.this, "YOUR_GDT_BANNER_POS_ID", adContainer);
                    bottomAd.load();
                }
            });
            // Set right after start is requested, before the success or failure callback has run.
            AdGate.setGdtStarted(true);
        } else {
            bottomAd = new BannerAd(AddTimeActivity.this, "YOUR_GDT_BANNER_POS_ID", adContainer);
            bottomAd.load();
        }
    }

    private void showAd() {
        initAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style the status bar, navigation bar and window colour
        WindowHelper.setLightStatusBar(getWindow());
        WindowHelper.setFullScreen(getWindow());
        WindowHelper.setStatusBarColor(getWindow(), this, R.color.grey);

        setContentView(R.layout.add_time);

        adContainer = findViewById(R.id.bottom_ad_container1);
        // Must exist before the promo check below, which reads and writes the launch count through
        // it.
        prefs = new SPUtil(this, "stopwatch");
        // Show ad
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based. Inside this fixed window, and only when
        // PromoCalendar.isInPromo holds, the stored count is raised on each launch while it is at
        // most 6, and the banner shows only once it exceeds 6.
        if (2026 == currentYear && 6 == currentMonth && (currentDay >= 12 && currentDay <= 13)
                && PromoCalendar.isInPromo(prefs, currentYear, currentMonth, currentDay)) {
            int count = prefs.getCount();
            if (count <= 6) {
                count++;
                prefs.setCount(count);
            } else {
                showAd();
            }
        } else {
            // Outside the window the count is only raised when it is 0 or below, moving it to 1;
            // higher counts are left unchanged.
            int count = prefs.getCount();
            if (count <= 0) {
                count++;
                prefs.setCount(count);
            }
            // Started here with an empty success handler; the banner itself is created by the
            // showAd call that follows.
            if (!AdGate.isGdtReady()) {
                // 初始化gdt sdk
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
            showAd();
        }
        nameInput = findViewById(R.id.GoodsName);
        timerSpinnerSetup = findViewById(R.id.timer_spinner_setup1);
        timerSpinnerSetup.updateLabels();
        // Re-evaluates the duration on each spinner change, so Done's alpha and enabled state
        // follow the current value.
        timerSpinnerSetup.setOnChangeListener(new CustomTimerSpinnerSetupView.OnChangeListener() {
            @Override
            public void onChanged() {
                if (hasDuration()) {
                    doneButton.setAlpha(1.0f);
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setAlpha(0.4f);
                    doneButton.setEnabled(false);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        String values = "";
        if (bundle != null)
            values = bundle.getString("key");
        // The extra is read as "h,m,s" split on single commas, so "1,30,0" parses to hour 1,
        // minute 30, second 0 and becomes the spinner's starting value.
        if (!values.equals("")) {
            String[] valueArray = values.split(",");
            TimeValue resultDuration = new TimeValue(
                    Integer.parseInt(valueArray[0]),
                    Integer.parseInt(valueArray[1]),
                    Integer.parseInt(valueArray[2]));
            timerSpinnerSetup.setValue(resultDuration);
        }

        ImageView backBtn = findViewById(R.id.back1);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneButton = findViewById(R.id.btn_title1);
        titleView = findViewById(R.id.title1);
        // Language 0 selects Chinese labels and any other value selects English; the default name
        // set here is what Done returns unless the user edits it.
        if (prefs.getLanguage() == 0) {
            doneButton.setText("完成");
            titleView.setText("添加计时器");
            nameInput.setText("计时");
        } else {
            doneButton.setText("Done");
            titleView.setText("Add timer");
            nameInput.setText("timer");

        }

        // Sets Done's initial state from the value now in the spinner, covering both the
        // pre-filled and the empty case without depending on whether setValue triggered the
        // listener.
        if (hasDuration()) {
            doneButton.setAlpha(1.0f);
            doneButton.setEnabled(true);
        } else {
            doneButton.setAlpha(0.4f);
            doneButton.setEnabled(false);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = timerSpinnerSetup.getHour();
                int minute = timerSpinnerSetup.getMinute();
                int second = timerSpinnerSetup.getSecond();
                String name = nameInput.getText().toString().trim();
                // An empty name, or one made only of spaces (trim leaves it empty), falls back to
                // the Chinese default whatever the language setting is.
                if (TextUtils.isEmpty(name)) {
                    name = "计时";
                } else {
                    // A comma anywhere in the name shows a localized toast and returns without
                    // setting a result, so the screen stays open for editing.
                    if (name.contains(",")) {
                        if (prefs.getLanguage() == 0) {
                            Toast.makeText(AddTimeActivity.this, ",是非法字符，请输入其他合法字符哦~", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddTimeActivity.this, ", is an illegal character, input other legal characters please~", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }

                Intent intent = new Intent();
                // Fields are joined with ",," rather than the single comma used by the incoming
                // "key" extra; for example, name "tea" with 0 h 5 m 0 s gives "tea,,0,,5,,0".
                String values = name + ",," + hour + ",," + minute + ",," + second;
                intent.putExtra("result", values);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * This override and the onDestroy and onResume overrides below add nothing beyond calling the
     * superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
