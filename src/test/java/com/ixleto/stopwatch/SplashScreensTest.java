/*
 * Robolectric tests of the splash screens shown at launch: the consent dialog, its privacy link,
 * the answer to the phone-state permission request, and the delayed move to the stopwatch screen.
 * Consent is kept in SPUtil's "stopwatch" file, so a launch after agreeing shows no dialog, and
 * tests that need the dialog again clear it first. Helpers press a dialog button, deny any
 * permission request and idle 6 s, and scan the started intents for the stopwatch screen.
 */
package com.ixleto.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

    @Before
    public void oldPolicy() {
        // Every test runs with the new policy off, and withoutTheNewPolicyThePrivacyPageOpens
        // depends on it.
        Utils.setUseNewPolicy(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void pressConsentButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title check makes sure the latest dialog is the consent one and not another.
        assertEquals("服务条款和隐私政策提示", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Answers the phone-state request, if any, then drives the looper past the splash's delays. */
    private static void runToTheEnd(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denial still has to let the splash carry on to the stopwatch.
        if (request != null) {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
        }
        // 6000 ms of looper time lets the splash's delayed steps run.
        idle(6000);
    }

    private static boolean openedStopwatch(Activity activity) {
        Intent started;
        // The loop removes each intent it reads, so a second call sees only later starts; it
        // returns false once the queue is empty.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (NewStopWatchActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the words 隐私政策 in the consent dialog's message. */
    private static void tapPrivacyLink() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        Spanned text = (Spanned) message.getText();
        int start = text.toString().indexOf("隐私政策");
        // The first clickable span over those four characters is the privacy link.
        text.getSpans(start, start + 4, ClickableSpan.class)[0].onClick(message);
    }

    @Test
    public void launcherAgreeStoresConsentAndEndsOnTheStopwatch() {
        Activity first = Robolectric.buildActivity(MySplashTT1Activity.class).setup().get();
        tapPrivacyLink();
        Intent policy = shadowOf(first).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        assertEquals(page.getString(R.string.policy_text),
                ((TextView) page.findViewById(R.id.policy_text)).getText().toString());
        // Finishing the policy page returns to the splash, whose consent dialog must still be
        // showing.
        page.finish();
        pressConsentButton(R.id.btn_pos);
        runToTheEnd(first);
        assertTrue(new SPUtil(first, "stopwatch").isAgreePrivacy());
        assertTrue(openedStopwatch(first));
        assertTrue(first.isFinishing());

        Dialog consent = ShadowDialog.getLatestDialog();
        Activity second = Robolectric.buildActivity(MySplashTT1Activity.class).setup().get();
        // The latest dialog is still the first one, so the second launch, with consent stored,
        // showed none.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        runToTheEnd(second);
        assertTrue(openedStopwatch(second));
    }

    @Test
    public void launcherDeclineLeavesWithoutTheStopwatch() {
        Activity activity = Robolectric.buildActivity(MySplashTT1Activity.class).setup().get();
        pressConsentButton(R.id.btn_neg);
        idle(6000);
        assertTrue(activity.isFinishing());
        // After declining, nothing is started and consent is not stored.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new SPUtil(activity, "stopwatch").isAgreePrivacy());
    }

    @Test
    public void olderSplashScreensEndOnTheStopwatch() {
        for (Class<? extends Activity> splash : java.util.Arrays.asList(
                MySplashActivity.class, MySplashNewActivity.class, MySplashTTActivity.class)) {
            // Consent is cleared on each pass, since otherwise an earlier splash's agreement would
            // make the next skip the dialog.
            new SPUtil(RuntimeEnvironment.getApplication(), "stopwatch").setIsAgreePrivacy(false);
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            pressConsentButton(R.id.btn_pos);
            runToTheEnd(activity);
            assertTrue(splash.getSimpleName(), openedStopwatch(activity));
        }
    }

    /** No ad answers before the five-second fallback fires: the fallback alone opens the stopwatch. */
    @Test
    public void olderSplashScreensLeaveWhenNoAdAnswersInTime() {
        SPUtil prefs = new SPUtil(RuntimeEnvironment.getApplication(), "stopwatch");
        prefs.setIsAgreePrivacy(true);
        prefs.setChecked(1);
        // With consent stored, the check set and the permission granted, no dialog or permission
        // request holds up the splash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // resumed, but the looper has not run yet: the ad SDK has not answered
        MySplashActivity old = Robolectric.buildActivity(MySplashActivity.class).create().start().resume().get();
        // The fallback runnable is called by hand, before anything posted to the looper has run.
        old.runnable.run();
        assertTrue(openedStopwatch(old));
        MySplashNewActivity newer = Robolectric.buildActivity(MySplashNewActivity.class).create().start().resume().get();
        newer.runnable.run();
        assertTrue(openedStopwatch(newer));
    }

    @Test
    public void withoutTheNewPolicyThePrivacyPageOpens() {
        // TestActivity serves as the context passed to goToPrivacy.
        Activity app = Robolectric.buildActivity(TestActivity.class).setup().get();
        Utils.goToPrivacy(app);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
