/*
 * Robolectric tests for Activity_Main's four tabs and its About and Help menu items, checking the
 * rows each list shows and what a tap on them does. Every test starts the tariff server and grants
 * CALL_PHONE first, so a dial goes straight to ACTION_CALL. nextCall reads that intent, and
 * confirm first checks the title of the latest dialog and presses OK. The data tab shows only the
 * country's first data zone and needs a classic SIM. The discount tab joins every voice zone of
 * the country, the menu tab lists services that need a classic SIM, and the support tab dials its
 * contacts even on a non-classic SIM.
 */
package com.cytemex.simtk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytemex.simtk.api.DtoDataResponse;
import com.cytemex.simtk.db.DBHelper;
import com.google.gson.Gson;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's tabs and options menu, the package tabs filled
 * from the tariff API stand-in, the menu and support tabs, and a tap on their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private TariffServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startTariffServer();
        // Granted from the start, so every dial in these tests starts ACTION_CALL without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String nextCall() {
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails unless the next started activity is a direct call, and returns its tel: URI with
        // "#" encoded as %23.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    private static String confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title shows which tab's confirmation this is, and OK must then start the call.
        assertEquals(title, shadowOf(dialog).getTitle());
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);
        return nextCall();
    }

    @Test
    public void fourEqualTabsAndAboutAndHelpDialogs() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        TabLayout tabs = main.findViewById(R.id.tabView);
        // There are four tabs, each with layout weight 1 in the tab strip, so they share the width
        // equally.
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.tabitm_simless_data_packages, R.string.tabitm_simless_discount_packages,
                R.string.tabitm_simless_menu, R.string.tabitm_simless_support};
        // The tab strip is the TabLayout's first child, and its children are the tab views in
        // order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText());
            assertEquals(1f, ((LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams()).weight, 0f);
        }

        // About and Help each open a dialog with their own title and message.
        shadowOf(main).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_about), shadowOf(about).getTitle());
        assertEquals(main.getString(R.string.about_msg), shadowOf(about).getMessage());
        shadowOf(main).clickMenuItem(R.id.action_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_help), shadowOf(help).getTitle());
        assertEquals(main.getString(R.string.help_msg), shadowOf(help).getMessage());
    }
    @Test
    public void dataTabShowsFirstZoneOfTheCountryAndActivatesOnAClassicSim() throws Exception {
        // Germany is in the first and the second data zone.
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "de");
        // The rows are a header, the three packages of Germany's first zone only, a status row and
        // the network footer, six rows in all.
        ListView list = TestSupport.list(main, 0);
        assertEquals(Arrays.asList("Data packages | Volume | Validity | Cost",
                "*146*111# | 100 MB | 1 day | 2 EUR",
                "*146*112# | 500 MB | 7 days | 7 EUR",
                "*146*113# | 1 GB | 30 days | 12 EUR",
                "*146*942# | Check status",
                "Current network: Demo Mobile"), TestSupport.rows(list));

        // Row 4, the status row, dials with no confirmation dialog.
        TestSupport.tap(list, 4);
        assertEquals("tel:*146*942%23", nextCall());
        // Row 2, a package, asks for confirmation first and dials its code on OK.
        TestSupport.tap(list, 2);
        assertEquals("tel:*146*112%23", confirm(main.getString(R.string.dpkg_gprs_activation_title)));

        // Reset so the checks below can only see dialogs from these taps.
        ShadowAlertDialog.reset();
        // The header (row 0) and the network footer (row 5) do nothing: they open no dialog, show
        // no toast and start no activity.
        TestSupport.tap(list, 0);
        TestSupport.tap(list, 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dataTabTapWithoutAClassicSimShowsInvalidSimToast() throws Exception {
        // A non-classic serial and a missing serial both get the same toast when the status row is
        // tapped.
        for (String serial : new String[]{TestSupport.OTHER_SIM, null}) {
            Activity_Main main = TestSupport.startMain(serial, "it");
            ShadowToast.reset();
            TestSupport.tap(TestSupport.list(main, 0), 4);
            assertEquals(main.getString(R.string.txt_invalid_sim_type), ShadowToast.getTextOfLatestToast());
        }
        // After the last start, which had no serial, the SIM is not marked classic.
        assertFalse(ClassSystem.getInstance().Is_Sim_Classic());
    }

    @Test
    public void dataTabShowsProgressWhileLoadingAndReloadsOnDbUpdated() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        ListView list = TestSupport.list(main, 0);
        // Forcing the loading flag and taking the fragment through pause and resume makes it show
        // the progress view.
        main.isLoadingInProgress = true;
        TestSupport.fragment(main, 0).onPause();
        TestSupport.fragment(main, 0).onResume();
        assertTrue(main.findViewById(R.id.progress_container).isShown());

        main.isLoadingInProgress = false;
        // Stores SyncTest.ZONES straight into the database without the API. The event then makes
        // the tab reload from the store.
        DBHelper.addDataZones(new Gson().fromJson(SyncTest.ZONES, DtoDataResponse.class).getZones()).blockingFirst();
        EventBus.getDefault().post(new DbUpdatedEvent());
        // Waits until the reloaded rows include the package from ZONES.
        TestSupport.waitUntil(() -> TestSupport.rows(list).contains("*146*1# | 1 GB | 30 days | 9 EUR"));
        // Four rows means the reloaded tab lists the single package from ZONES, against three
        // packages for Germany above.
        assertEquals(4, list.getAdapter().getCount());
        // Loading is over, so the progress view is hidden after the reload.
        assertFalse(TestSupport.fragment(main, 0).getView().findViewById(R.id.progress_container).isShown());
    }

    /**
     * The discount tab, once it shows this many rows, header and footer included.
     */
    private static ListView discountList(Activity_Main main, int rows) throws Exception {
        ListView list = TestSupport.list(main, 1);
        // The discount list fills after the activity starts, so callers wait for the row count
        // they expect.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void discountTabShowsEveryVoiceZoneOfTheCountryAndActivates() throws Exception {
        // Germany is in two voice zones.
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "de");
        // The rows are a header, two packages from one zone, one from the other and the footer,
        // five in all, with no status row, unlike the data tab.
        ListView list = discountList(main, 5);
        assertEquals(Arrays.asList("Discount packages | Minutes | Validity | Cost",
                "*146*211# | 60 min | 7 days | 5 EUR",
                "*146*212# | 200 min | 30 days | 12 EUR",
                "*146*221# | 30 min | 7 days | 8 EUR",
                "Current network: Demo Mobile"), TestSupport.rows(list));
        // Row 3 is the package from the second zone, and its confirmation uses the voice
        // activation title.
        TestSupport.tap(list, 3);
        assertEquals("tel:*146*221%23", confirm(main.getString(R.string.vpkg_activation_title)));
    }

    @Test
    public void discountCaptionNamesOneZoneOnlyForACountryInZone1Alone() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        ListView list = discountList(main, 4);
        // Italy is in zone1 alone, so the caption is the one-zone header.
        assertEquals(main.getString(R.string.vpkg1_hdr), TestSupport.rows(list).get(0).split(" \\| ")[0]);
        // In zone1 and zone2; in zone2 alone; in no zone.
        for (String country : new String[]{"DE", "TR", "XX"}) {
            // A country in zone1 and another zone, in another zone only, or in no zone gives false
            // in each case.
            assertFalse(country, Model.getInstance().getVoicePackagesForOneZoneOnly(country, "zone1").blockingFirst());
        }
    }

    @Test
    public void menuListsServicesAndDialsOnAClassicSim() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        ListView list = TestSupport.list(main, 2);
        // Three service rows, with no header or footer.
        assertEquals(Arrays.asList(
                "Check status | Shows the packages active on this SIM | *146*942#",
                "Balance | Shows the money left on this SIM | *146*100#",
                "My number | Shows the phone number of this SIM | *146*200#"), TestSupport.rows(list));
        // Each service is confirmed before it dials.
        TestSupport.tap(list, 0);
        assertEquals("tel:*146*942%23", confirm(main.getString(R.string.menu_activation_title)));
    }

    @Test
    public void menuTapOnAnotherSimShowsInvalidSimToast() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.OTHER_SIM, "it");
        // Reset so a dialog from an earlier step cannot satisfy the null check below.
        ShadowAlertDialog.reset();
        TestSupport.tap(TestSupport.list(main, 2), 1);
        // A non-classic SIM gets the toast instead of the confirmation dialog.
        assertEquals(main.getString(R.string.txt_invalid_sim_type), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void supportListsContactsAndDialsAfterConfirming() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.OTHER_SIM, "it");
        ListView list = TestSupport.list(main, 3);
        // Two contacts only, with no header or footer rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Customer care | Questions about packages and billing | +10000000001", TestSupport.rows(list).get(0));
        // The support tab dials on a non-classic SIM too, after confirmation.
        TestSupport.tap(list, 1);
        assertEquals("tel:+10000000002", confirm(main.getString(R.string.support_call_title)));
    }
}
