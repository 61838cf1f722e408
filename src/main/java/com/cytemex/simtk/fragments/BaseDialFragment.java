/*
 * Handles the runtime permissions that fragments need to place calls and to read the SIM serial
 * number, and gives them a shared base for it. dialNumber dials at once through ClassSystem when
 * CALL_PHONE is held. Otherwise it stores the number in the fragment arguments under "nm" and
 * requests the permission. The result callback then reads that number back to call, to show a
 * rationale snackbar, or to open the dialer instead. checkPhoneStatePermission works the same way
 * for READ_PHONE_STATE, storing the SIM serial through initIccid either at once or when the grant
 * arrives.
 */
package com.cytemex.simtk.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cytemex.simtk.ClassSystem;
import com.cytemex.simtk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses call dialNumber and checkPhoneStatePermission from their own UI handlers, and both
 * results come back to onRequestPermissionsResult here. A subclass that overrides that method
 * without calling super stops both flows.
 */
public abstract class BaseDialFragment extends Fragment {
    /**
     * This request code is used for CALL_PHONE. It must differ from
     * REQUEST_PHONE_STATE_PERMISSION, or the switch in onRequestPermissionsResult would send
     * results to the wrong branch.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 213;
    /**
     * Results with this code reach the READ_PHONE_STATE branch, where a grant runs initIccid.
     */
    private static final int REQUEST_PHONE_STATE_PERMISSION = 217;

    /**
     * If CALL_PHONE is already held, the number is dialled straight away and nothing is stored.
     * Otherwise the call waits for onRequestPermissionsResult, which reads the number back from
     * the arguments.
     */
    public void dialNumber(String number) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ClassSystem.getInstance().dialNumbers(number);
            return;
        }
        // Remember the number so it can be dialled once the permission result arrives
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        // The key "nm" is shared with openDialerWithLastNumber and makeCallWithLastNumber. A
        // second call before the result arrives overwrites the first number, so only the latest
        // one is used.
        getArguments().putString("nm", number);
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);

    }

    /**
     * Reached only when CALL_PHONE was denied but the system still allows a rationale.
     * Snackbar.make needs the fragment's view, so this must run while that view exists.
     */
    private void showPermissionDialog() {
        Snackbar.make(getView(), R.string.permission_alert_make_call_text, Snackbar.LENGTH_LONG)
                .setAction(R.string.permission_alert_make_call_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
                    }
                })
                .setAction(R.string.permission_alert_make_call_later_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDialerWithLastNumber();
                    }
                })
                .show();
    }

    /**
     * Passes the number that dialNumber stored to ClassSystem.viewDialNumbers. It depends on
     * dialNumber having run first, because that is where the arguments bundle is created and
     * filled.
     */
    private void openDialerWithLastNumber() {
        String lastNumber = getArguments().getString("nm");
        ClassSystem.getInstance().viewDialNumbers(lastNumber);
    }

    /**
     * Uses the same lookup as openDialerWithLastNumber but dials directly; reached only after
     * CALL_PHONE was granted.
     */
    private void makeCallWithLastNumber() {
        String lastNumber = getArguments().getString("nm");
        ClassSystem.getInstance().dialNumbers(lastNumber);
    }

    /**
     * Returns true only when READ_PHONE_STATE is already held, and only after initIccid has run. On
     * false a request is pending and initIccid runs later from onRequestPermissionsResult; the
     * caller's action is not repeated.
     */
    protected boolean checkPhoneStatePermission() {
        // When the permission is held, the SIM serial is read now and the caller may act on this
        // same click.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initIccid();
            return true;
        }
        final List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Requests only READ_PHONE_STATE. The caller gets false and should drop its action,
        // because a later grant runs only initIccid.
        requestPermissions(permissionList.toArray(new String[0]), REQUEST_PHONE_STATE_PERMISSION);
        return false;
    }

    /**
     * getSimSerialNumber requires READ_PHONE_STATE, so this is called only after that permission
     * is confirmed. The value goes into the ClassSystem singleton for other code to read.
     */
    private void initIccid() {
        TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = telephonyManager.getSimSerialNumber();
        ClassSystem.getInstance().setICCID(iccid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes each result by request code to its own flow; any other code goes to the Fragment
        // default.
        switch (requestCode) {
            case REQUEST_CALL_PHONE_PERMISSION: {
                // Finds the permission by name instead of assuming index 0. An interrupted request
                // delivers empty arrays, so indexOf gives -1 and the flow takes the denied
                // branches.
                int i = Arrays.asList(permissions).indexOf(Manifest.permission.CALL_PHONE);
                if (i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    makeCallWithLastNumber();
                } else
                 if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    showPermissionDialog();
                } else {
                    // Denied with no rationale allowed, so the user is no longer prompted; this
                    // falls back to opening the dialer with the stored number.
                    openDialerWithLastNumber();
                }
                break;
            }
            case REQUEST_PHONE_STATE_PERMISSION: {
                int i = Arrays.asList(permissions).indexOf(Manifest.permission.READ_PHONE_STATE);
                // For example, a grant gives permissions = [READ_PHONE_STATE] and grantResults =
                // [0]. Then i is 0, and PERMISSION_GRANTED is 0, so the flag is true.
                boolean phoneStatePermGranted = (i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                if (phoneStatePermGranted) {
                    initIccid();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    // The user declined but can still be asked. OK re-issues the same request, and
                    // its result comes back into this switch.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.permissions_need_phone_permission_short)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final List<String> permissionList = new ArrayList<>();
                                    if (!phoneStatePermGranted) {
                                        permissionList.add(Manifest.permission.READ_PHONE_STATE);
                                    }
                                    requestPermissions(permissionList.toArray(new String[0]), REQUEST_PHONE_STATE_PERMISSION);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionCancelled();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Permission permanently denied: send the user to the app settings
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.permissions_need_phone_permission_full)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Builds a package: URI for this app so that
                                    // ACTION_APPLICATION_DETAILS_SETTINGS opens this app's
                                    // settings page. Nothing is reported back here after the user
                                    // returns.
                                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionCancelled();
                                }
                            })
                            .create()
                            .show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void permissionCancelled() {
    }
}
