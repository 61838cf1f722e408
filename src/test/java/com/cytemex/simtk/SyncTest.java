/*
 * Robolectric tests for Activity_Main's tariff load. A successful sync stores data and voice
 * packages, posts DbUpdatedEvent and records sync_time. Each kind of failure shows its own toast,
 * and an empty store offers a snackbar whose OK loads again. A returning network reloads only
 * while nothing is synced. Tests use either the tariff server or a LocalApi, whose answer can be
 * changed between loads and which records the requested tariffs in order. waitForLoad polls
 * isLoadingInProgress, and reconnect drives the registered network callbacks through a loss and a
 * return.
 */
package com.cytemex.simtk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.cytemex.simtk.db.DataPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tariffapi.TariffServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activity_Main's load from the tariff API, its failures and its retries.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * One zone holds Italy and a single data package. TabsTest reuses it to fill the store
     * directly.
     */
    static final String ZONES = "{\"zones\":[{\"nm\":\"zone1\",\"countries\":[{\"nm\":\"Italy\",\"code\":\"it\"}],"
            + "\"packages\":[{\"volume\":\"1 GB\",\"cost\":\"9 EUR\",\"validity\":\"30 days\",\"ussd\":\"*146*1#\"}]}]}";

    /**
     * Each test sets one of these, and stopServers closes whichever is set.
     */
    private TariffServer server;
    private TestSupport.LocalApi api;

    /**
     * Counts the DbUpdatedEvent posts received while registered on the default EventBus.
     */
    public static class Events {
        int count;

        @Subscribe
        public void onEvent(DbUpdatedEvent event) {
            count++;
        }
    }

    @After
    public void stopServers() {
        if (server != null) server.stop();
        if (api != null) api.close();
    }

    private static List<String> ussds(List<DataPackage> packages) {
        // Keeps the packages' order, so the asserts also check the order in which they are
        // returned.
        List<String> codes = new ArrayList<>();
        for (DataPackage p : packages) codes.add(p.getUssd());
        return codes;
    }

    @Test
    public void syncStoresBothTariffsPostsEventAndStoresSyncTime() throws Exception {
        server = TestSupport.startTariffServer();
        Events events = new Events();
        // Registering before the activity starts means the event from its first load is counted.
        // Unregistering right after keeps the shared default bus clean for later tests.
        EventBus.getDefault().register(events);
        // Taken before the start, so a stored sync_time at or after it must come from this load.
        long before = System.currentTimeMillis();
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        EventBus.getDefault().unregister(events);

        assertTrue(main.isSynchronized);
        assertTrue(events.count > 0);
        // sync_time defaults to 0 when absent, which fails the check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getLong("sync_time", 0) >= before);
        // Stored as "it" and "at": found by the upper-cased codes.
        assertEquals(Arrays.asList("*146*111#", "*146*112#", "*146*113#"),
                ussds(Model.getInstance().getDataPackagesForCountry("AT").blockingFirst()));
        assertEquals(Arrays.asList("*146*211#", "*146*212#"),
                ussds(Model.getInstance().getVoicePackagesForCountry("IT").blockingFirst()));
        // The row text shows that a stored package reached the first list.
        assertTrue(TestSupport.rows(TestSupport.list(main, 0)).contains("*146*111# | 100 MB | 1 day | 2 EUR"));
    }

    @Test
    public void eachFailureShowsItsToastAndAnEmptyStoreTheSnackbarWhoseOkLoadsAgain() throws Exception {
        // The first answer is a 404.
        api = new TestSupport.LocalApi(404, "not here");
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        // A 404 maps to the no-internet toast.
        assertEquals(main.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.empty_db_error) + " | OK", TestSupport.snackbarText(main));
        // The failed data load stops the voice load.
        assertEquals(Arrays.asList("1"), api.tariffs);

        // Each retry sets a new answer first, then loads again through requestData and waits for
        // the load to end.
        api.answer(500, "broken");
        retry(main);
        // A 500 maps to the unknown-error toast.
        assertEquals(main.getString(R.string.msg_unknown), ShadowToast.getTextOfLatestToast());

        // A 200 that carries an error_code shows the server's error text as the toast and leaves
        // the activity unsynced.
        api.answer(200, "{\"error_code\":7,\"error\":\"Tariff closed\"}");
        retry(main);
        assertEquals("Tariff closed", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isSynchronized);

        api.answer(200, ZONES);
        // This time the snackbar's OK starts the load, unlike the requestData retries above.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitForLoad(main);
        assertTrue(main.isSynchronized);
        // Once a load succeeds, the snackbar is gone.
        assertNull(TestSupport.snackbarText(main));
        // Tariff "1" is requested four times (first start, two retries and the snackbar), and
        // "voice1" only once, after the data load succeeded.
        assertEquals(Arrays.asList("1", "1", "1", "1", "voice1"), api.tariffs);
    }

    @Test
    public void serverDownShowsNoConnection() throws Exception {
        api = new TestSupport.LocalApi(200, ZONES);
        // Closed before the activity starts, so the request cannot connect and shows the same
        // toast as a 404.
        api.close();
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        assertEquals(main.getString(R.string.msg_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isSynchronized);
    }

    @Test
    public void reconnectLoadsAgainOnlyWhileNothingIsSynced() throws Exception {
        api = new TestSupport.LocalApi(500, "broken");
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        assertFalse(main.isSynchronized);
        api.answer(200, ZONES);
        reconnect();
        waitForLoad(main);
        assertTrue(main.isSynchronized);
        // Remembered so the test can show that the second reconnect sends no request.
        int requests = api.tariffs.size();
        reconnect();
        waitForLoad(main);
        // Everything is already synced, so a reconnect must not load again.
        assertEquals(requests, api.tariffs.size());
    }

    private void retry(Activity_Main main) throws Exception {
        main.requestData();
        waitForLoad(main);
    }

    private static void waitForLoad(final Activity_Main main) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the activity clears its loading flag.
                return !main.isLoadingInProgress;
            }
        });
    }

    /**
     * The network goes down and comes back, as ConnectivityManager tells its callbacks.
     */
    private static void reconnect() throws Exception {
        final ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Waits until the activity has registered a network callback. Until then, the events below
        // would reach no one.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(manager).getNetworkCallbacks().isEmpty();
            }
        });
        // The same network object is used for both the loss and the return.
        Network network = ShadowNetwork.newInstance(1);
        NetworkInfo.State[] states = {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED};
        for (NetworkInfo.State state : states) {
            // The active network info is set before the callbacks fire, so code that reads it sees
            // the new state.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                // CONNECTED is delivered as onAvailable and DISCONNECTED as onLost.
                if (state == NetworkInfo.State.CONNECTED) callback.onAvailable(network);
                else callback.onLost(network);
            }
            // Runs posted main-thread work, then gives other threads 100 ms before the next state.
            TestSupport.idle();
            Thread.sleep(100);
        }
    }
}
