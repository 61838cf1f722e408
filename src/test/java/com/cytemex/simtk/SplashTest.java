/*
 * Robolectric tests for Activity_Splash. The splash waits two seconds after resume, then asks for
 * READ_PHONE_STATE with request code 0 unless it already holds the permission. Once the permission
 * is granted, it reads the SIM, opens Activity_Main and finishes itself. Setup builds the splash
 * from the app's launch intent and gives it a classic SIM with country "it" and network "Demo
 * Mobile" between create and start, then starts and resumes it. Tests advance the main looper by
 * hand to play out the wait, and refuse() plays a one-time or permanent refusal to reach the short
 * or the full dialog.
 */
package com.cytemex.simtk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, its wait, the SIM read and the READ_PHONE_STATE answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * These arrays have the shape onRequestPermissionsResult receives, for the one permission the
     * splash asks for.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    private Application app;
    private ActivityController<Activity_Splash> controller;
    private Activity_Splash splash;

    @Before
    public void showSplash() {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Activity_Splash.class, launch).create();
        splash = controller.get();
        // The phone values are set after create but before start and resume, so they are in place
        // before the later lifecycle steps run.
        TestSupport.setPhone(splash, TestSupport.CLASSIC_SIM, "it", "Demo Mobile");
        controller.start().resume();
    }

    private void waitSplash() {
        // Two seconds of main-looper time covers the whole splash wait without any real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ShadowActivity.PermissionsRequest request() {
        return shadowOf(splash).getLastRequestedPermission();
    }

    private void refuse(boolean forGood) {
        // Rationale true plays a one-time refusal, and false plays a refusal for good, as Android
        // reports after "don't ask again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, !forGood);
        // Request code 0 matches the code the splash uses, as
        // grantedAfterTwoSecondsReadsSimAndOpensMain asserts.
        TestSupport.answerPermissions(splash, 0, PHONE, DENIED);
    }

    @Test
    public void grantedAfterTwoSecondsReadsSimAndOpensMain() {
        // 1999 ms is one short of the wait, so no request exists yet. The next 1 ms makes the
        // request appear, which pins the delay at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(request());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0, request().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request().requestedPermissions[0]);

        // The grant is also set in the shadow, so the SIM read that follows the answer is allowed.
        shadowOf(app).grantPermissions(PHONE);
        TestSupport.answerPermissions(splash, 0, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(ClassSystem.getInstance().Is_Sim_Classic());
        assertEquals(Activity_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void alreadyGrantedGoesOnWithoutAsking() {
        // The permission is held before the wait ends, so the splash goes on without asking.
        shadowOf(app).grantPermissions(PHONE);
        waitSplash();
        assertNull(request());
        assertEquals(Activity_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheWaitDropsItAndReturningWaitsAgainOnce() {
        shadowOf(app).grantPermissions(PHONE);
        // The splash is stopped before the two seconds run out, so the pending wait must be
        // dropped and no activity may start.
        controller.pause().stop();
        waitSplash();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Coming back restarts the wait. Afterwards Activity_Main starts once, and the second null
        // read shows that the dropped wait started nothing more.
        controller.restart().resume();
        waitSplash();
        assertEquals(Activity_Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedOnceShowsShortDialogWhoseOkAsksAgainAndCancelCloses() {
        waitSplash();
        // Kept so the test can show that OK makes a new request instead of reusing this one.
        ShadowActivity.PermissionsRequest first = request();
        refuse(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions_need_phone_permission_short), shadowOf(dialog).getMessage());
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, request());
        assertEquals(Manifest.permission.READ_PHONE_STATE, request().requestedPermissions[0]);
        // Asking again keeps the splash open.
        assertFalse(splash.isFinishing());

        // A second refusal shows the dialog again, and Cancel on it finishes the splash.
        refuse(false);
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedForGoodShowsFullDialogWhoseOkOpensSettingsAndCancelCloses() {
        waitSplash();
        refuse(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions_need_phone_permission_full), shadowOf(dialog).getMessage());
        // Clears earlier starts, so the intent read next is the settings one.
        shadowOf(splash).clearNextStartedActivities();
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cytemex.simtk", settings.getData().toString());

        // A second refusal for good shows the full dialog again, and Cancel on it finishes the
        // splash.
        refuse(true);
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyAnswerCountsAsRefused() {
        waitSplash();
        // Rationale is true, so the empty answer reaches the short dialog, like a one-time
        // refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // Empty arrays are what Android delivers for an interrupted request, and they must not
        // count as a grant.
        TestSupport.answerPermissions(splash, 0, new String[0], new int[0]);
        assertEquals(app.getString(R.string.permissions_need_phone_permission_short),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Nothing was granted, so the SIM is not marked classic.
        assertFalse(ClassSystem.getInstance().Is_Sim_Classic());
    }
}
