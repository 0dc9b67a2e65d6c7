/*
 * Starts TestActivity under Robolectric and checks that the first child of the window's content
 * frame exists and is visible.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsTheTestLayout() {
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // attached before the lookups.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View shown = content.getChildAt(0);
        assertNotNull(shown);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
