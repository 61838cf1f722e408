/*
 * Robolectric tests for BaseDialFragment and the main screen's SIM read, checking which intent
 * each dial produces and how each answer to a CALL_PHONE or READ_PHONE_STATE request is handled.
 * Each test starts a tariff server and an Activity_Main on the classic SIM with country "it", and
 * stops the server afterwards. A dial or a tap makes the activity request a permission. The answer
 * helper then plays back a grant, a one-time refusal, a permanent refusal or an empty answer, and
 * reports the activity started as a result, if any.
 */
package com.cytemex.simtk;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cytemex.simtk.fragments.BaseDialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tariffapi.TariffServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseDialFragment's dialling and SIM read, and the answers to its permission
 * requests, on the tabs of Activity_Main.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {
    /**
     * A new server is started before each test and stopped after it.
     */
    private TariffServer server;
    private Application app;
    private Activity_Main main;

    @Before
    public void startMain() throws Exception {
        server = TestSupport.startTariffServer();
        app = RuntimeEnvironment.getApplication();
        main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Answers the last permission request: granted, refused once, or refused for good.
     */
    private String answer(String permission, Boolean granted, boolean rationale) {
        // Reads the request the code made last, and fails the test at once if it asked for a
        // different permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Rationale true with a denial means refused once, so the app may ask again. Rationale
        // false with a denial means refused for good, as Android reports it after "don't ask
        // again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        // Granting in the shadow application too means later permission checks see the grant, not
        // only the result array.
        if (Boolean.TRUE.equals(granted)) shadowOf(app).grantPermissions(permission);
        // A null answer plays an interrupted request, for which Android delivers empty permission
        // and result arrays.
        String[] permissions = granted == null ? new String[0] : request.requestedPermissions;
        int[] results = granted == null ? new int[0]
                : new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        // Clears earlier started intents, so the intent read below can only come from this answer.
        shadowOf(app).clearNextStartedActivities();
        TestSupport.answerPermissions(main, request.requestCode, permissions, results);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Formats the result as "action data", for example "android.intent.action.CALL
        // tel:*146*1%23". A null result means no activity was started.
        return started == null ? null : started.getAction() + " " + started.getData();
    }

    private BaseDialFragment dialFragment() {
        // The fragment at position 3 is cast to BaseDialFragment, so the test fails at once if
        // that position holds another fragment type.
        return (BaseDialFragment) TestSupport.fragment(main, 3);
    }

    @Test
    public void dialsAtOnceWithCallPermissionElseAsksAndCallsWhenGranted() {
        // With CALL_PHONE held, dialNumber starts the call with no request. The "#" is
        // percent-encoded as %23 in the tel URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        dialFragment().dialNumber("*146*942#");
        assertEquals("tel:*146*942%23", shadowOf(app).getNextStartedActivity().getData().toString());

        // With the permission denied, dialNumber must ask first, and ACTION_CALL only follows the
        // grant.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        dialFragment().dialNumber("*146*1#");
        assertEquals(Intent.ACTION_CALL + " tel:*146*1%23", answer(Manifest.permission.CALL_PHONE, true, false));
    }

    @Test
    public void callRefusedOnceShowsSnackbarAndForGoodOrUnansweredOpensDialer() {
        dialFragment().dialNumber("*146*2#");
        // Refused once, the dial starts no activity. A snackbar shows the explanation and its
        // action instead, read as "text | action".
        assertNull(answer(Manifest.permission.CALL_PHONE, false, true));
        assertEquals(main.getString(R.string.permission_alert_make_call_text) + " | "
                + main.getString(R.string.permission_alert_make_call_later_action), TestSupport.snackbarText(main));

        // A refusal for good and an empty answer both fall back to ACTION_VIEW, which opens the
        // dialer with the number and needs no permission.
        dialFragment().dialNumber("*146*3#");
        assertEquals(Intent.ACTION_VIEW + " tel:*146*3%23", answer(Manifest.permission.CALL_PHONE, false, false));
        dialFragment().dialNumber("*146*4#");
        assertEquals(Intent.ACTION_VIEW + " tel:*146*4%23", answer(Manifest.permission.CALL_PHONE, null, false));
    }

    @Test
    public void tapWithoutPhonePermissionAsksAndReadsSimWhenGranted() {
        // Clearing the ICCID means the classic-SIM flag checked below can only come from a fresh
        // SIM read.
        ClassSystem.getInstance().setICCID(null);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Tapping row 1 of the first list needs the SIM read, which asks for READ_PHONE_STATE.
        TestSupport.tap(TestSupport.list(main, 0), 1);
        // A grant starts no activity. Its effect is the SIM read that the next line checks.
        assertNull(answer(Manifest.permission.READ_PHONE_STATE, true, false));
        assertTrue(ClassSystem.getInstance().Is_Sim_Classic());
    }

    @Test
    public void phoneRefusedShowsShortDialogAskingAgainOrFullDialogOpeningSettings() {
        ClassSystem.getInstance().setICCID(null);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.tap(TestSupport.list(main, 0), 1);
        // Kept so the test can show that the dialog's OK issues a new request instead of leaving
        // this one.
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        answer(Manifest.permission.READ_PHONE_STATE, false, true);
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertEquals(main.getString(R.string.permissions_need_phone_permission_short),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        // This is a reference comparison: a new request object must have replaced the first one.
        assertFalse(first == shadowOf(main).getLastRequestedPermission());

        // Refusing the repeated request without rationale counts as for good, so the full text
        // appears and OK opens this app's details page in Settings.
        answer(Manifest.permission.READ_PHONE_STATE, false, false);
        dialog = (AlertDialog) TestSupport.latestDialog();
        assertEquals(main.getString(R.string.permissions_need_phone_permission_full),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cytemex.simtk", settings.getData().toString());
        // The permission was refused every time, so the SIM was never read.
        assertFalse(ClassSystem.getInstance().Is_Sim_Classic());
    }
}
