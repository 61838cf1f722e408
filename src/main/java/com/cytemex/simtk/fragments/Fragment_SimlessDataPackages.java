/*
 * Lists data packages for the current operator's country, with a header of column captions, a
 * footer naming the operator and a check-status row added at the end. Between onResume and onPause
 * the fragment is registered on EventBus and holds one RxJava subscription. onResume loads data
 * unless Activity_Main reports loading in progress; in that case a DbUpdatedEvent triggers the
 * load later. Each load maps DataPackage entries into ListView_Packages rows and swaps in a new
 * adapter on the main thread. A row click needs READ_PHONE_STATE and a classic SIM, then either
 * dials the status code or opens a ClassDialogs confirmation.
 */
package com.cytemex.simtk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytemex.simtk.Activity_Main;
import com.cytemex.simtk.ClassDialogs;
import com.cytemex.simtk.ClassSystem;
import com.cytemex.simtk.DbUpdatedEvent;
import com.cytemex.simtk.ListView_Packages;
import com.cytemex.simtk.ListView_Packages_Adapter;
import com.cytemex.simtk.Model;
import com.cytemex.simtk.R;
import com.cytemex.simtk.db.DataPackage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits the dial and phone-state permission handling from BaseDialFragment. Clicks do nothing
 * useful until checkPhoneStatePermission returns true.
 */
public class Fragment_SimlessDataPackages extends BaseDialFragment {
    private String connectionRequireMsg;
    /**
     * The USSD code of the status row. It also acts as the row's key, because the click handler
     * compares the clicked item's toString() with it.
     */
    final private String CHECK_STATUS_USSD= "*146*942#";
    private ListView lvMenu;
    private View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        connectionRequireMsg = getString(R.string.msg_feature_require_internet_connection);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ClassSystem cSystem = ClassSystem.getInstance();
        String operatorName = cSystem.GetOperatorName();
        // Falls back to a localized unknown text so that the footer's format string always gets an
        // argument.
        if (operatorName == null) {
            operatorName = getString(R.string.msg_unknown);
        }
        View rootView = inflater.inflate(R.layout.fragment_simless_data_packages, container, false);

        progressBar = rootView.findViewById(R.id.progress_container);
        // Starts with an empty adapter so the header and footer appear before any data arrives;
        // requestData later swaps in a filled adapter.
        ArrayList<ListView_Packages> lvPackages = new ArrayList<>();

        ListView_Packages_Adapter adapter = new ListView_Packages_Adapter(container.getContext(),R.layout.lv_simless_package_row, lvPackages);
        lvMenu = rootView.findViewById(R.id.listView1);
        View header = getLayoutInflater().inflate(R.layout.lv_simless_package_header_row, null);
        TextView capVolume= header.findViewById(R.id.capVolume);
        TextView capValidity= header.findViewById(R.id.capValidity);
        TextView capCost= header.findViewById(R.id.capCost);
        TextView capPackageType= header.findViewById(R.id.capPackageType);
        capVolume.setText(getString(R.string.dpkg_colhdr_volume));
        capValidity.setText(getString(R.string.dpkg_colhdr_validity));
        capCost.setText(getString(R.string.dpkg_colhdr_cost));
        capPackageType.setText(getString(R.string.dpkg1_hdr));

        View footer = getLayoutInflater().inflate(R.layout.lv_simless_package_footer_row, null);
        TextView tvCurrentLocation = footer.findViewById(R.id.currentLocation);
        tvCurrentLocation.setText(getString(R.string.msg_current_location2,operatorName));
        // Header and footer are added before setAdapter, which older ListView versions require.
        // They shift positions, so clicks read rows through lvMenu.getItemAtPosition rather than
        // from the adapter.
        lvMenu.addHeaderView(header);
        lvMenu.addFooterView(footer);

        lvMenu.setAdapter(adapter);
        final ClassDialogs clDialogs = new ClassDialogs(this, getActivity().getBaseContext(), getContext());
        lvMenu.setOnItemClickListener(createPackageListOnClickList(clDialogs));

        return rootView;
    }


    /**
     * Starts out disposed so the isDisposed checks in requestData and onPause hold on the first
     * call. At most one load is live at any time.
     */
    Disposable subscription = Disposables.disposed();

    @Override
    public void onResume() {
        super.onResume();
        Log.d("simless_dp", "onResume");
        // Paired with unregister in onPause, so a DbUpdatedEvent reaches this fragment only while
        // it is resumed.
        EventBus.getDefault().register(this);
        // While the activity is still loading, only the spinner is shown. The data is then loaded
        // from onMessageEvent when a DbUpdatedEvent arrives.
        if(((Activity_Main)getActivity()).isLoadingInProgress) {
            showProgress(true);
        } else {
            requestData();
        }
    }

    private void requestData() {
        // Disposing any running load first stops an older, slower result from replacing a newer
        // one.
        if(!subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription= loadDataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress(true);
                    }
                })
                .subscribe(new Consumer<List<ListView_Packages>>() {
                    @Override
                    public void accept(List<ListView_Packages> listViewPackages) throws Exception {
                        // Builds a new adapter for each emitted list instead of changing the old
                        // one. The header and footer stay because they belong to the ListView, not
                        // to the adapter.
                        ListView_Packages_Adapter adapter = new ListView_Packages_Adapter(getContext(),
                                R.layout.lv_simless_package_row, listViewPackages);
                        lvMenu.setAdapter(adapter);
                        lvMenu.invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The spinner is hidden here on error, because RxJava never calls the
                        // completion action after onError.
                        showProgress(false);
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // The spinner clears only when the source completes, not after each
                        // emitted list.
                        showProgress(false);
                    }
                });
    }

    private Observable<List<ListView_Packages>> loadDataObservable() {
        final ClassSystem cSystem = ClassSystem.getInstance();
        String countryIso = cSystem.GetOperatorCountryISO();
        return Model.getInstance().getDataPackagesForCountry(countryIso)
                .map(new Function<List<DataPackage>, List<ListView_Packages>>() {
                    @Override
                    public List<ListView_Packages> apply(List<DataPackage> dataPackages) throws Exception {
                        List<ListView_Packages> pkgList = new ArrayList<>();
                        for (DataPackage dp : dataPackages) {
                            pkgList.add(new ListView_Packages(dp.getUssd(), dp.getVolume(), dp.getValidity(), dp.getCost()));
                        }
                        // Always added after the packages, so the status row appears even when the
                        // country has no packages.
                        pkgList.add(new ListView_Packages(CHECK_STATUS_USSD, getString(R.string.msg_check_status), "", ""));
                        return pkgList;
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops results from touching views after the fragment is paused.
        if(!subscription.isDisposed()) {
            subscription.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @NonNull
    private AdapterView.OnItemClickListener createPackageListOnClickList(final ClassDialogs clDialogs) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    Object o = lvMenu.getItemAtPosition(position);
                    // Header and footer were added without data, so getItemAtPosition returns null
                    // for them and their clicks are skipped here.
                    if (o != null) {
                        // Runs on every click. On false, a permission request is already pending
                        // and this click is lost, so the user must tap again after granting.
                        boolean permissionGranted = checkPhoneStatePermission();
                        // Both conditions lead to the same invalid-SIM toast, so a click that
                        // starts a permission request also shows that toast.
                        if(permissionGranted && ClassSystem.getInstance().Is_Sim_Classic()) {
                            switch (o.toString()) {
                                // Only the status row dials directly. Every package row opens the
                                // confirmation dialog, which receives the row's text.
                                case CHECK_STATUS_USSD:
                                    dialNumber(o.toString());
                                    break;
                                default:
                                    clDialogs.alertDialog(o.toString(),
                                            getString(R.string.dpkg_gprs_activation_title),
                                            getString(R.string.dpkg_gprs_activation_body),
                                            getString(R.string.dlgbtn_negative),
                                            getString(R.string.dlgbtn_positive));
                            }
                        } else {
                            Toast.makeText(getActivity().getBaseContext(),
                                    getString(R.string.txt_invalid_sim_type), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        };
    }
    /**
     * MAIN thread mode delivers the event on the UI thread, where requestData may touch views. Any
     * DbUpdatedEvent reloads while the fragment is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DbUpdatedEvent event) {
        Log.d("simless_dp", "DbUpdatedEvent");
        requestData();
    }

    /**
     * progressBar is set in onCreateView, so this must not run before the view exists.
     */
    private void showProgress(boolean b) {
        progressBar.setVisibility(b?View.VISIBLE: View.GONE);
    }
}
