/*
 * Drives the whole app once and prints each step. start() either runs the tariff server or points
 * ApiModule at a closed local port. run() then sets up the phone and launches the splash,
 * following it to Activity_Main if the splash started one. There it lists every tab's rows, opens
 * About and Help, and taps one row per tab. report() and answerPermission() share the fields that
 * remember the last dialog, toast count, snackbar text and permission request, so each step prints
 * only what is new; each of the two can call the other.
 */
package com.cytemex.simtk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.cytemex.simtk.api.ApiModule;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tariffapi.TariffServer;

import static com.cytemex.simtk.TestSupport.answerPermissions;
import static com.cytemex.simtk.TestSupport.click;
import static com.cytemex.simtk.TestSupport.idle;
import static com.cytemex.simtk.TestSupport.list;
import static com.cytemex.simtk.TestSupport.setPhone;
import static com.cytemex.simtk.TestSupport.snackbarText;
import static com.cytemex.simtk.TestSupport.startTariffServer;
import static com.cytemex.simtk.TestSupport.texts;
import static com.cytemex.simtk.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's start, not a test: boots the app in Robolectric, its host here, from its launcher
 * intent, and does the host's part only. It sets up the phone as a user's would be, answers the
 * app's permission requests as a user would, taps through each tab and prints what the screen
 * shows at each step. With the tariff API stand-in running (the default), the app syncs from it.
 * Options, as -D on the mvn line: sim.serial, sim.country, sim.operator, server=on|off,
 * phone.permission and call.permission = grant|deny|never (never: refused for good).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Each option is read once per instance from system properties, with these defaults when not
     * given.
     */
    private final String serial = System.getProperty("sim.serial", "8937201000000000001");
    private final String country = System.getProperty("sim.country", "it");
    private final String operator = System.getProperty("sim.operator", "Demo Mobile");
    private final String phoneAnswer = System.getProperty("phone.permission", "grant");
    private final String callAnswer = System.getProperty("call.permission", "grant");

    private Application app;
    /**
     * Compared by identity, so each permission request is answered once even though both report()
     * and answerPermission() look at it.
     */
    private ShadowActivity.PermissionsRequest lastRequest;
    private Dialog lastDialog;
    /**
     * ShadowToast's count only grows, so this holds how many toasts were already printed.
     */
    private int toastsSeen;
    private String lastSnackbar;
    /**
     * Every non-permission intent the app started, kept so run() can find the one for
     * Activity_Main.
     */
    private final List<Intent> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        TariffServer server = null;
        if ("off".equals(System.getProperty("server", "on"))) {
            int port;
            // Binding port 0 gets a free port from the system; the socket is closed at once, so
            // nothing listens there and requests fail to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // ApiModule.getInstance() compares this property with the address it last used and
            // builds a new API when they differ.
            System.setProperty(ApiModule.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/api/");
            say("tariff API: not running (" + System.getProperty(ApiModule.BASE_URL_PROPERTY) + ")");
        } else {
            server = startTariffServer();
            say("tariff API stand-in: " + server.getBaseUrl());
        }
        try {
            run();
        } finally {
            if (server != null) server.stop();
        }
    }

    private void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        say("phone: SIM serial " + serial + ", network country " + country + ", operator " + operator);
        // The same phone values are set again on each activity after create() and before start(),
        // so queries through that activity's context see the same SIM.
        setPhone(app, serial, country, operator);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("\n== launcher intent: " + launch.getComponent().getClassName());
        ActivityController<Activity_Splash> splashController = Robolectric.buildActivity(Activity_Splash.class, launch).create();
        Activity splash = splashController.get();
        setPhone(splash, serial, country, operator);
        splashController.start().postCreate(null).resume().visible();
        say("splash shown; waiting 2 s");
        // Moves the main looper's clock forward 2 s, running anything posted with a delay up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Answers with phone.permission only if the splash asked; otherwise answerPermission
        // returns at once.
        answerPermission(splash, phoneAnswer);
        report(splash);
        say("splash finishing: " + splash.isFinishing());
        Intent next = null;
        for (Intent intent : started) {
            if (intent.getComponent() != null && Activity_Main.class.getName().equals(intent.getComponent().getClassName())) next = intent;
        }
        if (next == null) {
            // Without a dialog there is nothing left to drive, so run() simply returns.
            if (lastDialog != null) {
                // Refused once: the user gives up; refused for good: the user goes to settings.
                boolean never = "never".equals(phoneAnswer);
                say("user taps " + (never ? "OK" : "Cancel"));
                click(lastDialog, never ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                report(splash);
                say("splash finishing: " + splash.isFinishing());
            }
            return;
        }

        say("\n== " + next.getComponent().getShortClassName());
        // Built from the intent the splash started, so any extras it set reach Activity_Main.
        ActivityController<Activity_Main> mainController = Robolectric.buildActivity(Activity_Main.class, next).create();
        Activity_Main main = mainController.get();
        setPhone(main, serial, country, operator);
        mainController.start().postCreate(null).resume().visible();
        waitFor(main);
        say("action bar: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        say("tabs: " + titles);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            say("\n-- tab " + titles.get(i));
            // getView with a null convertView inflates a fresh row per position, so each row is
            // read whole even if the list has not laid it out.
            ListView list = list(main, i);
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                say("  [" + p + "] " + texts(list.getAdapter().getView(p, null, list)));
            }
        }

        say("\n-- options menu: About");
        // report() stores the About dialog in lastDialog; the dismiss below relies on the item
        // having shown one, and the same holds for Help.
        shadowOf(main).clickMenuItem(R.id.action_about);
        report(main);
        lastDialog.dismiss();
        say("-- options menu: Help");
        shadowOf(main).clickMenuItem(R.id.action_help);
        report(main);
        lastDialog.dismiss();

        tap(main, 0, 1, "first data package");
        // Count minus 2 picks the second-to-last row: with 6 rows, position 4.
        tap(main, 0, list(main, 0).getAdapter().getCount() - 2, "check-status row");
        tap(main, 1, 1, "first discount package");
        tap(main, 2, 0, "first menu entry");
        tap(main, 3, 0, "first support contact");
    }

    /**
     * Taps a row; a confirmation that shows is confirmed, and a permission request answered.
     */
    private void tap(Activity_Main main, int tab, int position, String what) {
        ListView list = list(main, tab);
        say("\n-- tap " + what + ": " + texts(list.getAdapter().getView(position, null, list)));
        Dialog before = lastDialog;
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
        report(main);
        // Only a dialog that report() saw as new and that is still showing gets confirmed; an
        // earlier one is left alone.
        if (lastDialog != before && lastDialog.isShowing()) {
            say("user taps OK");
            click(lastDialog, DialogInterface.BUTTON_POSITIVE);
            report(main);
        }
    }

    /**
     * Prints what came up since the last step: a dialog, a toast, a permission request (answered
     * with the option for it) and any started activity.
     */
    private void report(Activity activity) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts once: the same object seen again, or one already closed, prints nothing.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            say("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String snackbarText = snackbarText(activity);
        // Printed only on a change; lastSnackbar is updated even to null, so the same text shown
        // again after it went away prints again.
        if (snackbarText != null && !snackbarText.equals(lastSnackbar)) say("snackbar: " + snackbarText);
        lastSnackbar = snackbarText;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            // Requests that include CALL_PHONE get call.permission, and all others get
            // phone.permission. answerPermission() ends by calling report(), which drains the
            // started intents, so this call returns.
            answerPermission(activity, Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CALL_PHONE) ? callAnswer : phoneAnswer);
            return;
        }
        // Each call pops one recorded start until none is left, so an intent is printed once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Robolectric records each permission request as an intent too.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                started.add(intent);
                say("started: " + describe(intent));
            }
        }
    }

    private void answerPermission(Activity activity, String answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // lastRequest is set before answering, so the report() that answerPermission() makes
        // cannot answer the same request twice.
        if (request == null || request == lastRequest) return;
        lastRequest = request;
        String[] permissions = request.requestedPermissions;
        say("app asks for " + Arrays.toString(permissions) + "; user: " + answer);
        // Filled with zeros, which is PERMISSION_GRANTED, so a grant needs no change to the array.
        int[] results = new int[permissions.length];
        if ("grant".equals(answer)) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : permissions) {
                // Rationale is on for deny and off for never, so the app can tell a refusal it may
                // ask about again from a permanent one.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, "deny".equals(answer));
            }
        }
        // Hands the results to the activity under the request's own code.
        answerPermissions(activity, request.requestCode, permissions, results);
        report(activity);
    }

    /**
     * Runs the main thread until the sync is over.
     */
    private void waitFor(final Activity_Main main) throws Exception {
        say("syncing...");
        // Polls until Activity_Main clears isLoadingInProgress; isSynchronized then tells success
        // from failure.
        waitUntil(() -> !main.isLoadingInProgress);
        say("sync " + (main.isSynchronized ? "done" : "failed"));
        report(main);
    }

    private static String describe(Intent intent) {
        return (intent.getAction() != null ? intent.getAction() : "") + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getComponent() != null ? " " + intent.getComponent().getShortClassName() : "");
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
