package com.cytemex.simtk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytemex.simtk.api.ApiModule;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tariffapi.TariffServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the phone's set-up, the app's screens as Activity_Main joins them, and
 * local servers for the tariff API.
 */
final class TestSupport {
    static final String CLASSIC_SIM = "8937201000000000001";
    static final String OTHER_SIM = "8944000000000000001";

    private TestSupport() {
    }

    static TariffServer startTariffServer() throws IOException {
        TariffServer server = new TariffServer(0, new File(TariffServer.DATA_FILE)).start();
        System.setProperty(ApiModule.BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Every context has its own TelephonyManager under Robolectric; a phone's agree.
     */
    static void setPhone(Context context, String serial, String country, String operator) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setSimSerialNumber(serial);
        shadowOf(manager).setNetworkCountryIso(country);
        shadowOf(manager).setNetworkOperatorName(operator);
    }

    /**
     * Starts the main screen on a phone in country with READ_PHONE_STATE granted, and waits for
     * its first load to end.
     */
    static Activity_Main startMain(String serial, String country) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        setPhone(RuntimeEnvironment.getApplication(), serial, country, "Demo Mobile");
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).create();
        final Activity_Main main = controller.get();
        setPhone(main, serial, country, "Demo Mobile");
        controller.start().postCreate(null).resume().visible();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !main.isLoadingInProgress;
            }
        });
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until condition holds, for at most ten seconds, then a little longer
     * so that what follows from it is delivered too.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        if (!condition.call()) fail("timed out");
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Answers a permission request as the system does, through the activity's result dispatch,
     * which also ends the request.
     */
    static void answerPermissions(Activity activity, int requestCode, String[] permissions, int[] results) {
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
        idle();
    }

    static Fragment fragment(Activity_Main main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabView)).getTabAt(tab).select();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
    }

    static ListView list(Activity_Main main, int tab) {
        return (ListView) fragment(main, tab).getView().findViewById(R.id.listView1);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * The texts of each row the list shows, header and footer included.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            rows.add(texts(list.getAdapter().getView(p, null, list)));
        }
        return rows;
    }

    /**
     * Clicks a dialog's button; the dialog hands the click to its listener through the main
     * thread.
     */
    static void click(Dialog dialog, int which) {
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The texts a view shows, in layout order, with "|" between them.
     */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String snackbarText(Activity activity) {
        View bar = find(activity.getWindow().getDecorView(), "Snackbar");
        return bar != null && bar.isShown() ? texts(bar) : null;
    }

    static View find(View view, String classNamePart) {
        if (view.getClass().getName().contains(classNamePart)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), classNamePart);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A tariff API on loopback that answers every request with the status and body last set, and
     * keeps the tariff of each request.
     */
    static final class LocalApi implements AutoCloseable {
        final List<String> tariffs = Collections.synchronizedList(new ArrayList<String>());
        private final HttpServer server;
        private volatile int status;
        private volatile String body;

        LocalApi(int status, String body) throws IOException {
            answer(status, body);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                tariffs.add(exchange.getRequestURI().getQuery().replace("tariff=", ""));
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(this.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            System.setProperty(ApiModule.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        }

        void answer(int status, String body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
