/*
 * Inflates a layout holding three NumberPickers for hours, minutes and seconds plus their labels,
 * and exposes the picked time as a TimeValue. Each change a picker reports plays a clock-tick
 * haptic and notifies the single OnChangeListener if one is set. setValue and reset write all
 * three pickers at once. updateLabels picks Chinese or English label text from the language value
 * read through SPUtil under the name "stopwatch".
 */
package com.ixleto.stopwatch.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import model.TimeValue;

import com.ixleto.stopwatch.R;

import com.ixleto.stopwatch.SPUtil;

/**
 * 自定义计时器的时间选择器
 */
public class CustomTimerSpinnerSetupView extends LinearLayout {
    /**
     * Found by id in the inflated layout; initPickers and every getter rely on all three being
     * present.
     */
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView secondLabel;

    /**
     * Kept so updateLabels can read the stored language setting.
     */
    private Context context;
    /**
     * Package-visible and null until setOnChangeListener is called; each change handler checks it
     * for null first.
     */
    OnChangeListener changeListener;
    public interface OnChangeListener{
        void onChanged();
    }
    public CustomTimerSpinnerSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaches the inflated layout to this view, so the lookups below search its child pickers
        // and labels.
        View layout = inflate(context,R.layout.timer_spinner_setup_view,this);
        hourPicker = layout.findViewById(R.id.hour);
        minutePicker = layout.findViewById(R.id.minute);
        secondPicker = layout.findViewById(R.id.second);

        hourLabel = layout.findViewById(R.id.timer_hour);
        minuteLabel = layout.findViewById(R.id.timer_minute);
        secondLabel = layout.findViewById(R.id.timer_second);
        initPickers();
    }

    /**
     * The three handlers behave alike and pass no values, so the listener reads the new time
     * through getValue or the getters.
     */
    private void onHourChanged(NumberPicker picker, int oldVal, int newVal) {
        picker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        if(changeListener != null) {
            changeListener.onChanged();
        }
    }

    private void onMinuteChanged(NumberPicker picker, int oldVal, int newVal) {
        picker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        if(changeListener != null) {
            changeListener.onChanged();
        }
    }
    private void onSecondChanged(NumberPicker picker, int oldVal, int newVal) {
        picker.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        if(changeListener != null) {
            changeListener.onChanged();
        }
    }

    private void initPickers() {
        hourPicker.setMinValue(0);
        // Hours run 0 to 24 while minutes and seconds run 0 to 59, so the largest selectable time
        // is 24:59:59.
        hourPicker.setMaxValue(24);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);

        hourPicker.setOnValueChangedListener(this::onHourChanged);

        minutePicker.setOnValueChangedListener(this::onMinuteChanged);

        secondPicker.setOnValueChangedListener(this::onSecondChanged);
    }

    public void reset() {
        // Goes through setValue, so all three pickers drop to their minimum of 0.
        setValue(new TimeValue(0,0,0));
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue();
    }

    /**
     * Builds a new TimeValue from the current picker values on each call.
     */
    public TimeValue getValue() {
        return new TimeValue(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
    }
    //设置标签
    public void updateLabels() {
        // A language type of 0 selects the Chinese labels, and any other stored value selects
        // English.
        SPUtil store = new SPUtil(context,"stopwatch");
        int languageType = store.getLanguage();
        if(languageType == 0){
            hourLabel.setText("小时");
            minuteLabel.setText("分钟");
            secondLabel.setText("秒");
        }else{
            hourLabel.setText("Hour");
            minuteLabel.setText("Minute");
            secondLabel.setText("Second");
        }
    }
    public void setOnChangeListener(OnChangeListener l) {
        this.changeListener = l;
    }

    /**
     * timeValue must not be null; its fields go to the pickers without any range check in this
     * method.
     */
    public void setValue(TimeValue timeValue) {
        hourPicker.setValue(timeValue.hours);
        minutePicker.setValue(timeValue.minutes);
        secondPicker.setValue(timeValue.seconds);
    }
}
