package com.cytemex.simtk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tariffapi.TariffServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 and J13: the menu and support tabs list their entries and dial after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSupportTabsTest {
    private TariffServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startTariffServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String confirmAndDial(Activity_Main main, String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    @Test
    public void menuListsServicesAndDialsOnAClassicSim() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        ListView list = TestSupport.list(main, 2);
        assertEquals(Arrays.asList(
                "Check status | Shows the packages active on this SIM | *146*942#",
                "Balance | Shows the money left on this SIM | *146*100#",
                "My number | Shows the phone number of this SIM | *146*200#"), TestSupport.rows(list));
        TestSupport.tap(list, 0);
        assertEquals("tel:*146*942%23", confirmAndDial(main, main.getString(R.string.menu_activation_title)));
    }

    @Test
    public void menuTapOnAnotherSimShowsInvalidSimToast() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.OTHER_SIM, "it");
        ShadowAlertDialog.reset();
        TestSupport.tap(TestSupport.list(main, 2), 1);
        assertEquals(main.getString(R.string.txt_invalid_sim_type), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void supportListsContactsAndDialsAfterConfirming() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.OTHER_SIM, "it");
        ListView list = TestSupport.list(main, 3);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Customer care | Questions about packages and billing | +10000000001", TestSupport.rows(list).get(0));
        TestSupport.tap(list, 1);
        assertEquals("tel:+10000000002", confirmAndDial(main, main.getString(R.string.support_call_title)));
    }
}
