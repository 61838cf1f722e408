/*
 * Lists voice packages for the current operator's country in the same layouts as the data package
 * screen, without a status row. Each load first takes a Boolean from
 * Model.getVoicePackagesForOneZoneOnly for the country and "zone1", and sets the header's
 * package-type caption from it. It then loads the country's package list through concatMap and
 * swaps in a new adapter on the main thread. EventBus registration and a single RxJava
 * subscription live between onResume and onPause, and a DbUpdatedEvent reloads. Clicks need
 * READ_PHONE_STATE and a classic SIM before the activation dialog opens.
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
import io.reactivex.ObservableSource;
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

public class Fragment_SimlessDiscountPackages extends BaseDialFragment {
    private String connectionRequireMsg;
    private ListView lvMenu;
    private View progressBar;
    /**
     * Kept as a field because requestData rewrites its caption after inflation.
     */
    private View header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        connectionRequireMsg = getString(R.string.msg_feature_require_internet_connection);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ClassSystem cSystem = ClassSystem.getInstance();
        String operatorName = cSystem.GetOperatorName();
        if (operatorName == null) {
            operatorName = getString(R.string.msg_unknown);
        }

        // Reuses the data package layouts; only the header captions differ.
        View rootView = inflater.inflate(R.layout.fragment_simless_data_packages, container, false);
        progressBar = rootView.findViewById(R.id.progress_container);
        ArrayList<ListView_Packages> lvPackages = new ArrayList<>();

        ListView_Packages_Adapter adapter = new ListView_Packages_Adapter(container.getContext(), R.layout.lv_simless_package_row, lvPackages);
        lvMenu = rootView.findViewById(R.id.listView1);
        header = getLayoutInflater().inflate(R.layout.lv_simless_package_header_row, null);
        TextView capVolume = header.findViewById(R.id.capVolume);
        TextView capValidity = header.findViewById(R.id.capValidity);
        TextView capCost = header.findViewById(R.id.capCost);
        TextView capPackageType = header.findViewById(R.id.capPackageType);
        capVolume.setText(getString(R.string.vpkg_colhdr_volume));
        capValidity.setText(getString(R.string.vpkg_colhdr_validity));
        capCost.setText(getString(R.string.vpkg_colhdr_cost));
        // vpkg2_hdr is also the caption requestData picks for false, so this text stays until the
        // first Boolean arrives, and stays after it when that Boolean is false.
        capPackageType.setText(getString(R.string.vpkg2_hdr));

        View footer = getLayoutInflater().inflate(R.layout.lv_simless_package_footer_row, null);
        TextView tvCurrentLocation = footer.findViewById(R.id.currentLocation);
        tvCurrentLocation.setText(getString(R.string.msg_current_location2, operatorName));
        // Header and footer are added before setAdapter. They shift positions, so clicks use
        // lvMenu.getItemAtPosition, which returns null for both.
        lvMenu.addHeaderView(header);
        lvMenu.addFooterView(footer);


        lvMenu.setAdapter(adapter);
        final ClassDialogs clDialogs = new ClassDialogs(this, getActivity().getBaseContext(), getContext());
        lvMenu.setOnItemClickListener(createPackageListOnClickList(clDialogs));

        return rootView;
    }

    @NonNull
    private AdapterView.OnItemClickListener createPackageListOnClickList(final ClassDialogs clDialogs) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                try {
                    Object o = lvMenu.getItemAtPosition(position);
                    if (o != null) {
                        // checkPhoneStatePermission runs first and may start a permission request.
                        // On false, or with a non-classic SIM, the invalid-SIM toast shows and no
                        // dialog opens.
                        if(checkPhoneStatePermission() && ClassSystem.getInstance().Is_Sim_Classic()) {
                            // Unlike the data screen, no row dials directly; every package row
                            // opens the activation dialog with its text.
                            clDialogs.alertDialog(o.toString()
                                    , getString(R.string.vpkg_activation_title)
                                    , getString(R.string.vpkg_activation_body)
                                    , getString(R.string.dlgbtn_negative)
                                    , getString(R.string.dlgbtn_positive));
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
     * Delivered on the UI thread while the fragment is registered, that is between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DbUpdatedEvent event) {
        Log.d("simless_vp", "DbUpdatedEvent");
        requestData();
    }

    /**
     * Starts out disposed so the first isDisposed checks pass; at most one load chain is live at
     * any time.
     */
    Disposable subscription = Disposables.disposed();

    @Override
    public void onResume() {
        super.onResume();
        Log.d("simless_vp", "onResume");
        EventBus.getDefault().register(this);
        // While the activity is still loading, only the spinner is shown, and onMessageEvent
        // starts the load later.
        if(((Activity_Main)getActivity()).isLoadingInProgress) {
            showProgress(true);
        } else {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops both the Boolean source and any inner load from updating views after pause.
        if(!subscription.isDisposed()) {
            subscription.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    private void requestData() {
        // Drops any running chain so that a stale header caption or list cannot land after a newer
        // request.
        if(!subscription.isDisposed()) {
            subscription.dispose();
        }
        // The country is read at request time, so each reload follows the operator's current
        // value.
        String countryIso = ClassSystem.getInstance().GetOperatorCountryISO();
        // The Boolean stream drives the whole chain: each value it emits updates the header and
        // then starts one package load.
        subscription = Model.getInstance().getVoicePackagesForOneZoneOnly(countryIso, "zone1")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress(true);
                    }
                })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOneZone) throws Exception {
                        // For example, true selects vpkg1_hdr and false selects vpkg2_hdr.
                        TextView capPackageType = header.findViewById(R.id.capPackageType);
                        if(isOneZone) {
                            capPackageType.setText(getString(R.string.vpkg1_hdr));
                        } else {
                            capPackageType.setText(getString(R.string.vpkg2_hdr));
                        }
                    }
                })
                .concatMap(new Function<Boolean, ObservableSource<List<ListView_Packages>>>() {
                    @Override
                    public ObservableSource<List<ListView_Packages>> apply(Boolean aBoolean) throws Exception {
                        return loadDataObservable();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ListView_Packages>>() {
                    @Override
                    public void accept(List<ListView_Packages> listViewPackages) throws Exception {
                        ListView_Packages_Adapter adapter = new ListView_Packages_Adapter(getContext(),
                                R.layout.lv_simless_package_row, listViewPackages);
                        lvMenu.setAdapter(adapter);
                        lvMenu.invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Covers errors from the Boolean source and from the inner loads alike,
                        // and hides the spinner because completion will not follow.
                        showProgress(false);
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only after the Boolean source and every inner load it started have
                        // completed.
                        showProgress(false);
                    }
                });
    }

    private Observable<List<ListView_Packages>> loadDataObservable() {
        final ClassSystem cSystem = ClassSystem.getInstance();
        String countryIso = cSystem.GetOperatorCountryISO();
        // Loads the full voice package list for the country and does not use the zone result. With
        // no status row added, an empty result leaves only the header and footer.
        return Model.getInstance().getVoicePackagesForCountry(countryIso)
                .map(new Function<List<DataPackage>, List<ListView_Packages>>() {
                    @Override
                    public List<ListView_Packages> apply(List<DataPackage> dataPackages) throws Exception {
                        List<ListView_Packages> pkgList = new ArrayList<>();
                        for (DataPackage dp : dataPackages) {
                            pkgList.add(new ListView_Packages(dp.getUssd(), dp.getVolume(), dp.getValidity(), dp.getCost()));
                        }
                        return pkgList;
                    }
                });
    }

    /**
     * progressBar is set in onCreateView, so this must not run before the view exists.
     */
    private void showProgress(boolean b) {
        progressBar.setVisibility(b?View.VISIBLE: View.GONE);
    }
}
