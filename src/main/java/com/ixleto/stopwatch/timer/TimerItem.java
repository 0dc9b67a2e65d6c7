/*
 * Shows one countdown timer as a row inside a ConstraintLayout. onFinishInflate finds the child
 * views, sets the time text's colour states and sets up the indicator drawable, so it must run
 * before either bind method. bindTimer pushes a TimerState into the views. It refreshes the time,
 * label, circle and indicator every call, but reworks buttons, icons and constraints only when the
 * status differs from lastState. updateBlink refreshes the time and fades the circle and text in
 * and out. Layout choices combine two flags read once at inflation with the live timer count from
 * TimerRepository.
 */
package com.ixleto.stopwatch.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import timetext.TimeTextBinder;

import com.google.android.material.button.MaterialButton;
import com.ixleto.stopwatch.App;
import com.ixleto.stopwatch.R;
import com.ixleto.stopwatch.uicomponents.CircleButtonsLayout;

import androidx.appcompat.content.res.AppCompatResources;

import theme.ThemeColors;
import util.ThemeHelper;

import java.util.Locale;

import com.ixleto.stopwatch.SPUtil;

import units.DpUtil;

import data.SettingsReader;
import data.TimerRepository;
import data.TimerState;

public class TimerItem extends ConstraintLayout {

    private TimerCircleView timerCircleView;
    private TimeTextBinder timeTextBinder;
    private ImageButton resetButton;
    private MaterialButton addTimeButton;
    private MaterialButton playPauseButton;
    private ImageButton editDurationButton;
    private CircleButtonsLayout circleButtonsLayout;
    /**
     * Status last applied to the buttons. It is null until the first bindTimer call, so that call
     * always does the full status pass.
     */
    private TimerState.TimerStatus lastState;
    /**
     * Both layout flags are read once in onFinishInflate and never refreshed, so a layout change
     * needs a new inflation.
     */
    private boolean isCompact;
    private boolean isWideLayout;
    DisplayMetrics displayMetrics;
    Context context;

    /**
     * True only in a non-compact layout when the repository holds exactly one timer. The count is
     * read afresh on every call.
     */
    private boolean hasSingleTimer() {
        return !isCompact && TimerRepository.getInstance().getTimers().size() == 1;
    }

    /**
     * Needs a non-compact layout, a wide layout and more than one timer. For example, a compact
     * wide layout with three timers gives false.
     */
    private boolean hasMultipleTimers() {
        return !isCompact && isWideLayout && TimerRepository.getInstance().getTimers().size() > 1;
    }

    private boolean shouldHideEditButton() { return isCompact || !isWideLayout; }

    /**
     * The same object that indicatorView shows as its background, so setColor on it recolours the
     * indicator directly.
     */
    private GradientDrawable indicatorDrawable;
    private View indicatorView;

    private TextView label;

    private TextView timeText;
    private TextView secondaryLabel;
    private TextView totalDurationText;

    SharedPreferences preferences;

    public TimerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        context = getContext();
        preferences = App.getPrefs(context);
        displayMetrics = getResources().getDisplayMetrics();
        isCompact = ThemeHelper.isCompactLayout();
        isWideLayout = ThemeHelper.isWideLayout();
        setBackground(ThemeHelper.getItemBackground(context));

        label = findViewById(R.id.timer_label);
        secondaryLabel = findViewById(R.id.timer_label1);
        resetButton = findViewById(R.id.reset);
        addTimeButton = findViewById(R.id.timer_add_time_button);
        playPauseButton = findViewById(R.id.play_pause);

        circleButtonsLayout = findViewById(R.id.circle_container);
        timerCircleView = findViewById(R.id.timer_time);

        timeText = findViewById(R.id.timer_time_text);
        // Falls back to black when the theme does not resolve colorPrimary.
        int primary = ThemeColors.resolveColor(
                context,
                R.attr.colorPrimary,
                Color.BLACK
        );

        // The inflated text colour is captured before it is replaced by the state list below.
        int normal = timeText.getCurrentTextColor();

        // State lists match the first entry that fits. A view neither activated nor pressed gets
        // the normal colour, and the empty set catches every other case and gives primary. Putting
        // the empty set first would make it match everything.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_activated,
                                -android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        normal,
                        primary
                }
        );

        timeText.setTextColor(csl);
        // All later time updates go through this binder, not through timeText directly.
        timeTextBinder = new TimeTextBinder(timeText);

        editDurationButton = this.findViewById(R.id.timer_edit_new_duration_button);

        // Looked up whatever the timer count, since a second timer may be added after inflation.
        totalDurationText = this.findViewById(R.id.timer_total_duration);

        indicatorView = findViewById(R.id.indicator_state);
        Drawable drawable = ThemeHelper.createIndicatorDrawable();
        indicatorView.setBackground(drawable);

        // The cast requires createIndicatorDrawable to return a GradientDrawable, otherwise it
        // throws ClassCastException.
        indicatorDrawable = (GradientDrawable) indicatorView.getBackground();
    }

    void bindTimer(TimerState timerState)
    {
        // The remaining time is refreshed on every call, whatever the status.
        timeTextBinder.setTime(timerState.getRemainingTime());

        // The total duration is written only in the multiple-timer layout, and only if the view
        // exists.
        if (hasMultipleTimers()) {
            if (totalDurationText != null) {
                totalDurationText.setText(timerState.getTotalDurationText());
            }
        }

        String labelText = timerState.getLabel();

        // An empty label clears the text and drops the bold typeface. A non-empty label is shown
        // bold at full opacity.
        if (labelText.isEmpty())
        {
            label.setText(null);
            label.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            label.setText(labelText);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setAlpha(1f);

            if (secondaryLabel != null)
            {
                secondaryLabel.setText(labelText);
                secondaryLabel.setTypeface(Typeface.DEFAULT_BOLD);
                secondaryLabel.setAlpha(1f);
            }
        }

        // Alpha is reset to 1 to undo any fade left behind by updateBlink.
        if (timerCircleView != null) {
            timerCircleView.setAlpha(1f);
            timerCircleView.setTimer(timerState);
        }

        timeText.setAlpha(1f);

        // The indicator shows only when the setting is on and the timer is not reset. The status
        // pass below may set its visibility again.
        boolean showTimerIndicator = SettingsReader.isIndicatorEnabled(preferences);

        if (showTimerIndicator && !timerState.isReset())
        {
            indicatorView.setVisibility(View.VISIBLE);
        }
        else
        {
            indicatorView.setVisibility(View.GONE);
        }

        // Throws NumberFormatException if the duration is not a plain number. For example, 125
        // seconds gives 2 and 5, formatted as "2:05", while 754 gives 12 and 34, formatted as
        // "12:34".
        long totalSeconds = Long.parseLong(timerState.getDurationSeconds());
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        String lengthText = String.format(
                Locale.getDefault(),
                minutes < 10 ? "%d:%02d" : "%02d:%02d",
                minutes,
                seconds
        );

        addTimeButton.setText("X");

        // These params objects are changed in place by the branches below.
        ConstraintLayout.LayoutParams addTimeButtonParams = (ConstraintLayout.LayoutParams) addTimeButton.getLayoutParams();
        ConstraintLayout.LayoutParams playPauseButtonParams = (ConstraintLayout.LayoutParams) playPauseButton.getLayoutParams();

        // Both buttons get the same 200 dp maximum width only for a single timer in a compact, wide
        // layout.
        if (isCompact && isWideLayout && TimerRepository.getInstance().getTimers().size() == 1)
        {
            addTimeButtonParams.matchConstraintMaxWidth = (int) DpUtil.dpToPx(200,displayMetrics);
            playPauseButtonParams.matchConstraintMaxWidth = (int) DpUtil.dpToPx(200,displayMetrics);
        }

        // Runs on the first bind and after any status change, so binding the same status again
        // skips all of this.
        if (timerState.getStatus() != lastState) {
            // The description is applied only in the non-reset branch.
            String contentDescription = context.getString(R.string.reset);
            addTimeButton.setVisibility(View.VISIBLE);

            lastState = timerState.getStatus();

            if (hasMultipleTimers()) {
                // For a reset timer in the multiple-timer layout, play/pause wraps its content and
                // sits at the parent's end below the label, with 12 dp right and 10 dp top
                // margins. In any other status it stretches across the add-time button's span at
                // the parent's bottom, with 24 dp padding.
                if (lastState.equals(TimerState.TimerStatus.RESET)) {
                    playPauseButtonParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    playPauseButtonParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                    playPauseButtonParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    playPauseButtonParams.topToBottom = label.getId();
                    playPauseButtonParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    playPauseButtonParams.rightMargin = (int) DpUtil.dpToPx(12, displayMetrics);
                    playPauseButtonParams.topMargin = (int) DpUtil.dpToPx(10, displayMetrics);
                    playPauseButton.setPadding(0, 0, 0, 0);
                }
                else
                {
                    int padding = (int) DpUtil.dpToPx(24, displayMetrics);

                    playPauseButtonParams.width = 0;
                    playPauseButtonParams.startToStart = addTimeButton.getId();
                    playPauseButtonParams.endToEnd = addTimeButton.getId();
                    playPauseButtonParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    playPauseButtonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    playPauseButtonParams.rightMargin = 0;
                    playPauseButtonParams.topMargin = 0;
                    playPauseButton.setPadding(padding, padding, padding, padding);
                }
            }


            // Reset hides the reset button and shows the play icon. It also hides the indicator
            // whatever the setting says.
            if (lastState.equals(TimerState.TimerStatus.RESET)) {
                resetButton.setVisibility(View.GONE);
                resetButton.setContentDescription(null);
                addTimeButton.setVisibility(View.VISIBLE);
                playPauseButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_fab_play));

                indicatorView.setVisibility(View.GONE);

                // In the multiple-timer layout, reset shows the total duration in place of the
                // circle buttons. The other statuses swap them back.
                if (hasMultipleTimers()) {
                    circleButtonsLayout.setVisibility(View.GONE);
                    totalDurationText.setVisibility(View.VISIBLE);
                }
            } else
            {
                resetButton.setVisibility(View.VISIBLE);
                resetButton.setContentDescription(contentDescription);
                // Paused keeps the play icon and colours the indicator with the paused colour from
                // settings.
                if (lastState.equals(TimerState.TimerStatus.PAUSED)) {
                    playPauseButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_fab_play));

                    if (showTimerIndicator)
                    {
                        indicatorView.setVisibility(View.VISIBLE);

                        int pausedDurationColor = SettingsReader.getPausedColor(preferences);
                        indicatorDrawable.setColor(pausedDurationColor);
                    }

                    // The edit button is hidden when the layout calls for it or when there is a
                    // single timer. Nothing in this class makes it visible again.
                    if (shouldHideEditButton() || hasSingleTimer()) {
                        editDurationButton.setVisibility(View.GONE);
                    }

                    if (hasMultipleTimers()) {
                        circleButtonsLayout.setVisibility(View.VISIBLE);
                        totalDurationText.setVisibility(View.GONE);
                    }
                } else if (lastState.equals(TimerState.TimerStatus.RUNNING)) {
                    playPauseButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_fab_pause));

                    if (showTimerIndicator)
                    {
                        indicatorView.setVisibility(View.VISIBLE);

                        int runningDurationColor = SettingsReader.getRunningColor(preferences);
                        indicatorDrawable.setColor(runningDurationColor);
                    }

                    if (shouldHideEditButton() || hasSingleTimer()) {
                        editDurationButton.setVisibility(View.GONE);
                    }

                    if (hasMultipleTimers()) {
                        circleButtonsLayout.setVisibility(View.VISIBLE);
                        totalDurationText.setVisibility(View.GONE);
                    }
                } else if (lastState.equals(TimerState.TimerStatus.EXPIRED) || lastState.equals(TimerState.TimerStatus.MISSED)) {
                    playPauseButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_fab_stop));

                    if (showTimerIndicator)
                    {
                        indicatorView.setVisibility(View.VISIBLE);

                        int expiredDurationColor = SettingsReader.getExpiredColor(preferences);
                        indicatorDrawable.setColor(expiredDurationColor);
                    }

                    if (shouldHideEditButton() || hasSingleTimer()) {
                        editDurationButton.setVisibility(View.GONE);
                    }

                    if (hasMultipleTimers()) {
                        circleButtonsLayout.setVisibility(View.VISIBLE);
                        totalDurationText.setVisibility(View.GONE);
                    }

                    resetButton.setVisibility(View.GONE);
                }
            }
        }
    }

    void updateBlink(TimerState timerState)
    {
        // Blink phase: "on" during the first half of every second
        long elapsed = SystemClock.elapsedRealtime() % 1000;
        // For example, an elapsedRealtime of 12345 leaves 345, so the blink is on, while 12750
        // leaves 750, so it is off.
        boolean blinkNow = elapsed < 500;

        // The time is refreshed on each tick as well as in bindTimer.
        timeTextBinder.setTime(timerState.getRemainingTime());

        if (timerCircleView != null) {
            // The circle fades to 0 only for an expired or missed timer during the on phase, over
            // 300 ms.
            boolean shouldBlink = timerState.isExpired() || timerState.isMissed();
            float circleAlpha = shouldBlink && blinkNow ? 0f : 1f;

            timerCircleView.animate().alpha(circleAlpha).setDuration(300).start();
            // setTimer is skipped while the circle is faded out, so it keeps its last drawn state
            // until it is visible again.
            if (!shouldBlink || !blinkNow) {
                timerCircleView.setTimer(timerState);
            }
        }

        // The text blinks only while paused, and stays visible while it is pressed.
        float textAlpha = (timerState.isPaused() && blinkNow && !timeText.isPressed()) ? 0f : 1f;

        // The blink preference is read through a new SPUtil on every call. When it is off, alpha
        // is forced to 1.
        float finalAlpha = new SPUtil(context, "stopwatch").isBlinkEnabled() ? textAlpha : 1f;

        timeText.animate().alpha(finalAlpha).setDuration(200).start();
    }
}
