/*
 * Robolectric tests of AddTimeActivity, driven through its views. They cover presets from the
 * "key" extra in "h,m,s" form, and a Done button that is enabled only for a non-zero duration.
 * They also cover the "name,,h,,m,,s" result string, refusal of commas in the name and the default
 * name for a blank one. The last tests cover closing with back without a result and labels that
 * follow the language saved in the "stopwatch" preferences.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AddTimeActivityTest {

    /** Moves a picker as a user's swipe does: the value changes and the picker's listener hears of it. */
    static void movePicker(NumberPicker picker, int value) throws Exception {
        // NumberPicker.setValue does not call the value-change listener, so the private
        // setValueInternal is called by reflection with notify set to true.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /**
     * With a null key, no extra is sent, so the pickers keep their initial values. setup() runs
     * the activity through create, start and resume.
     */
    private static AddTimeActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTimeActivity.class);
        if (key != null) {
            intent.putExtra("key", key);
        }
        return Robolectric.buildActivity(AddTimeActivity.class, intent).setup().get();
    }

    /**
     * Unpadded values joined by colons; the preset "1,2,3" reads as "1:2:3".
     */
    private static String pickers(Activity activity) {
        return ((NumberPicker) activity.findViewById(R.id.hour)).getValue() + ":"
                + ((NumberPicker) activity.findViewById(R.id.minute)).getValue() + ":"
                + ((NumberPicker) activity.findViewById(R.id.second)).getValue();
    }

    @Test
    public void presetFromTheExtraReturnsNameAndDuration() {
        AddTimeActivity activity = open("1,2,3");
        assertEquals("1:2:3", pickers(activity));
        TextView done = activity.findViewById(R.id.btn_title1);
        assertTrue(done.isEnabled());

        ((EditText) activity.findViewById(R.id.GoodsName)).setText("Tea");
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Name and the three picker values joined by ",,".
        assertEquals("Tea,,1,,2,,3", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWaitsForADuration() throws Exception {
        AddTimeActivity activity = open(null);
        TextView done = activity.findViewById(R.id.btn_title1);
        // With no preset the duration is zero, so Done starts disabled.
        assertFalse(done.isEnabled());
        // Any non-zero field enables Done; returning it to 0 disables it again.
        movePicker(activity.findViewById(R.id.second), 30);
        assertTrue(done.isEnabled());
        movePicker(activity.findViewById(R.id.second), 0);
        assertFalse(done.isEnabled());
    }

    @Test
    public void commaIsRefusedAndABlankNameIsTimer() {
        AddTimeActivity activity = open("0,0,5");
        EditText name = activity.findViewById(R.id.GoodsName);
        name.setText("a,b");
        activity.findViewById(R.id.btn_title1).performClick();
        // A comma in the name shows this toast and neither finishes the activity nor sets a result
        // intent.
        assertEquals(", is an illegal character, input other legal characters please~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        name.setText("  ");
        activity.findViewById(R.id.btn_title1).performClick();
        // A name of only spaces counts as blank and is replaced by the default name.
        assertEquals("计时,,0,,0,,5", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backClosesWithoutAResult() {
        AddTimeActivity activity = open("0,1,0");
        activity.findViewById(R.id.back1).performClick();
        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_CANCELED and sets no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void labelsFollowTheLanguage() {
        // The language is saved before the activity opens, since the labels are set when it is
        // created; 0 gives the Chinese labels and 1 the English ones.
        new SPUtil(RuntimeEnvironment.getApplication(), "stopwatch").setLanguage(0);
        AddTimeActivity chinese = open(null);
        assertEquals("完成", ((TextView) chinese.findViewById(R.id.btn_title1)).getText().toString());
        assertEquals("添加计时器", ((TextView) chinese.findViewById(R.id.title1)).getText().toString());
        assertEquals("小时", ((TextView) chinese.findViewById(R.id.timer_hour)).getText().toString());

        new SPUtil(RuntimeEnvironment.getApplication(), "stopwatch").setLanguage(1);
        AddTimeActivity english = open(null);
        assertEquals("Done", ((TextView) english.findViewById(R.id.btn_title1)).getText().toString());
        assertEquals("Add timer", ((TextView) english.findViewById(R.id.title1)).getText().toString());
    }
}
