package com.ixleto.stopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import data.TimerRepository;
import data.TimerState;

/** What the timer screens' tests share: no timers at the start, real frame pacing, screens closed at the end. */
abstract class TimerScreensTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void noTimers() {
        // Frames come every 16 ms, as on a device: a running timer's ring redraws on every frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        for (TimerState timer : TimerRepository.getInstance().getTimers()) {
            TimerRepository.getInstance().removeTimer(timer);
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        noTimers();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle(100);
        return screen.get();
    }

    /** Lets time pass frame by frame. */
    static void idle(long ms) {
        for (long passed = 0; passed < ms; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - passed)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
