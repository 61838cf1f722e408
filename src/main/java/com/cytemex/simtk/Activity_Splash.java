/*
 * Shows a splash screen and, two seconds after each start, makes sure READ_PHONE_STATE is held
 * before moving on. Once it is granted, init reads the SIM serial number into ClassSystem, logs
 * some operator details, opens Activity_Main and finishes. A denied request leads through
 * onRequestPermissionsResult either to a rationale dialog that asks again or, when no rationale is
 * offered, to a dialog that opens the app's settings page; cancelling either dialog finishes the
 * activity. The delayed check is held by a Handler and cancelled in onStop, so it runs only while
 * the activity is started.
 */
package com.cytemex.simtk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activity_Splash extends Activity {

    /**
     * Delay in milliseconds, two seconds, before the permission check runs.
     */
    private static int SPLASH_TIME_OUT = 2000;
    Logger logger = LoggerFactory.getLogger(ClassSystem.class);
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This is scheduled on every onStart and dropped in onStop. Returning from the settings
        // screen therefore checks the permission again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending callback, so leaving the splash within the two
        // seconds cancels the permission check.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkPermission() {
        // With READ_PHONE_STATE granted the flow goes straight to init; otherwise the system
        // prompt is requested with code 0, which onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
            }
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), 0);
        }
    }

    private void init() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The serial number is read only after the phone-state permission is held; the value,
        // which may be null when unavailable, is stored as is.
        String serialNumber = manager.getSimSerialNumber();

        ClassSystem.getInstance().setICCID(serialNumber);

        // Failures in these diagnostic reads are ignored so start still runs.
        try {

            logger.debug("getSimOperator: " + manager.getSimOperator());
            logger.debug("getNetworkOperator: " + manager.getNetworkOperator());
            logger.debug("getNetworkType: " + manager.getNetworkType());
        } catch (Exception ignore) { }

        start();
    }

    private void start(){
        Intent intent = new Intent(this, Activity_Main.class);
        startActivity(intent);
        // finish drops the splash from the back stack, so Back from the main screen does not
        // return here.
        this.finish();
    }

    private void permissionCancelled(){
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == 0) {

            // indexOf gives -1 when the permission is absent, as with empty arrays from an
            // interrupted request, and that counts as denied rather than indexing out of range.
            int idxReadPhoneState = Arrays.asList(permissions).indexOf(Manifest.permission.READ_PHONE_STATE);
            boolean isReadPhoneStateGranted = idxReadPhoneState >=0 && grantResults[idxReadPhoneState] == PackageManager.PERMISSION_GRANTED;
            if (isReadPhoneStateGranted) {
                init();
            } else {
                // After a plain denial the platform offers a rationale, and this dialog asks again
                // with the same code 0, looping back here; when none is offered, as after the user
                // chose not to be asked again, a new request would be denied at once, so the other
                // dialog sends the user to the app's settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_Splash.this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permissions_need_phone_permission_short)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            ArrayList<String> permissionsToRequest = new ArrayList<>();

                                            if (!isReadPhoneStateGranted) {
                                                permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
                                            }
                                            ActivityCompat.requestPermissions(Activity_Splash.this,
                                                    permissionsToRequest.toArray(new String[0]), 0);
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Cancel closes the splash without opening the main
                                            // screen.
                                            permissionCancelled();
                                        }
                                    })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permissions_need_phone_permission_full)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // A package URI with this app's package name opens its
                                            // details page in system settings.
                                            Uri uri = Uri.fromParts("package",
                                                    getPackageName(), null);
                                            Intent intent = new Intent()
                                                    .setAction(
                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                    )
                                                    .setData(uri);

                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            permissionCancelled();
                                        }
                                    })
                            .create()
                            .show();
                }
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
    }



}
