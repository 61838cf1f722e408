/*
 * Hosts the four-tab main screen and runs a synchronization with the server while the activity is
 * started. onStart subscribes to connectivity changes and begins loading through
 * Model.getFromServer, and onStop disposes both subscriptions. Two flags, isLoadingInProgress and
 * isSynchronized, are shared by the loader, the network observer, the snackbar and requestData,
 * and decide whether a new load may start or a retry prompt may appear. A finished or failed load
 * posts DbUpdatedEvent on the default EventBus so other screens can reread the data, and a
 * successful one also stores its time under sync_time.
 */
package com.cytemex.simtk;

import android.app.AlertDialog;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.cytemex.simtk.api.ApiException;
import com.cytemex.simtk.fragments.BaseDialFragment;
import com.cytemex.simtk.fragments.Fragment_SimlessDataPackages;
import com.cytemex.simtk.fragments.Fragment_SimlessDiscountPackages;
import com.cytemex.simtk.fragments.Fragment_SimlessMenu;
import com.cytemex.simtk.fragments.Fragment_SimlessSupport;
import com.telecom.comfortcallback.CountDownTimer2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class Activity_Main extends AppCompatActivity {

    private static final int REQUEST_SILENT_MODE_PERMISSION = 232;
    private static final String SYNC_TIME_KEY = "sync_time"; //time in milliseconds when last actual synchronization is done

    public static CountDownTimer2 cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpTabs(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabIndex", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu entries open a one-button dialog whose button has no listener, so pressing it
        // only closes the dialog; returning true marks the item as handled, and other items go to
        // the superclass.
        switch (item.getItemId()) {

            case R.id.action_about: {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getString(R.string.title_about));
                builder.setMessage(getString(R.string.about_msg));
                builder.setNegativeButton(getString(R.string.dlgbtn_positive), null);
                builder.show();

                return true;
            }

            case R.id.action_help: {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getString(R.string.title_help));
                builder.setMessage(getString(R.string.help_msg));
                builder.setNegativeButton(getString(R.string.dlgbtn_positive), null);
                builder.show();

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpTabs(Bundle savedInstanceState) {
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabView);
        viewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page, so the tab views exist before
        // allotEachTabWithEqualWidth adjusts them.
        tabLayout.setupWithViewPager(viewPager);
        allotEachTabWithEqualWidth(tabLayout);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Gives every tab view layout weight 1 so the tabs share the strip's width equally, a quarter
     * each for four tabs; the TabLayout's first child is the view group holding the tab views,
     * whose layout params are cast to LinearLayout params.
     */
    private void allotEachTabWithEqualWidth(TabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = vg.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Offers the retry snackbar only when Model reports no preloaded data, so a failed sync with
     * stored data shows just the toast.
     */
    private void checkEmptyDB() {
        boolean isDataAvailable = Model.getInstance().isDataPreloaded();

        if (!isDataAvailable) {
            showSnackbar(getString(R.string.empty_db_error));
        }
    }

    private Snackbar snackbar = null;
    /**
     * Returns without showing anything while a load runs or after a successful sync; the snackbar
     * stays until dismissed, and its OK action goes through requestData, which repeats the same
     * flag checks before loading.
     */
    private void showSnackbar(String message) {
        if (isLoadingInProgress || isSynchronized) {
            return;
        }

        snackbar = Snackbar
                .make(findViewById(R.id.viewPager), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
        snackbar.show();
    }

    private void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Both start out already disposed, so the isDisposed checks before each subscribe work on the
     * first call without null checks.
     */
    Disposable subscriptionLoadData = Disposables.disposed();
    Disposable subscriptionConnectivity = Disposables.disposed();

    @Override
    protected void onStart() {
        super.onStart();
        // Observation starts first; the loading flag set right after by startLoadingData keeps a
        // CONNECTED callback from starting a second load while this one runs.
        startObserveNetwork();
        startLoadingData();
    }

    @Override
    protected void onStop() {
        // Disposing the load means neither its error nor its completion handler runs, so
        // isSynchronized keeps its last value.
        stopLoadingData();
        stopObserveNetwork();
        super.onStop();
    }

    private void startLoadingData(){
        // Cancels any earlier load so at most one subscription to the server observable is live.
        if (!subscriptionLoadData.isDisposed()) {
            subscriptionLoadData.dispose();
        }

        Log.d("simless_ma", "start");

        // Marks loading before subscribing; requestData, the network observer and showSnackbar all
        // read this flag.
        showProgress(true);
        subscriptionLoadData = loadDataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        dismissSnackbar();
                    }
                })
                .subscribe(
                    new Consumer<Boolean>() {
                        // Emitted values are only logged; success is judged by completion alone.
                        @Override
                        public void accept(Boolean result) throws Exception {
                            Log.d("simless_main", "next");
                        }
                    },

                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            try {
                                Log.d("simless_main", "error" + throwable.getMessage());
                                // Both flags are reset before checkEmptyDB because showSnackbar
                                // returns early while either is true.
                                isSynchronized = false;
                                showProgress(false);
                                checkEmptyDB();

                                // Listeners are told to reread the database even though the sync
                                // failed, so they show whatever data is stored.
                                EventBus.getDefault().post(new DbUpdatedEvent());
                                String message = throwable.getMessage();

                                // Known API codes get localized text: an ApiException with code
                                // 801, for example, shows msg_no_internet_connection, 999 shows
                                // msg_unknown, and any other code or exception type keeps the
                                // throwable's own message.
                                if (throwable instanceof ApiException) {
                                    int code = ((ApiException) throwable).getErrorCode();
                                    switch (code) {
                                        case 400:
                                        case 800:
                                        case 801:
                                            message = getString(R.string.msg_no_internet_connection);
                                            break;
                                        case 999:
                                            message = getString(R.string.msg_unknown);
                                            break;
                                    }
                                }

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception e) {
                                Log.e("simless_main ERROR!!!", "errorERROR" + e.getMessage());
                            }


                        }
                    },

                    new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.d("simless_main", "complete");
                            showProgress(false);
                            // From here requestData, the network observer and showSnackbar stop
                            // acting until a later load started from onStart fails.
                            isSynchronized = true;

                            // commit writes the time, in milliseconds since the epoch,
                            // synchronously before the update event is posted.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                    .edit()
                                    .putLong(SYNC_TIME_KEY, System.currentTimeMillis())
                                    .commit();

                            EventBus.getDefault().post(new DbUpdatedEvent());
                        }
                    }
                );
    }

    private void stopLoadingData(){
        if (!subscriptionLoadData.isDisposed()){
            subscriptionLoadData.dispose();
        }

        // Clears the loading flag and tells listeners to reread the data whether or not the load
        // had finished.
        showProgress(false);

        EventBus.getDefault().post(new DbUpdatedEvent());
    }

    private void startObserveNetwork(){
        if (!subscriptionConnectivity.isDisposed()) {
            subscriptionConnectivity.dispose();
        }

        // Connectivity states are delivered on the main thread, so the flags and startLoadingData
        // are only touched there.
        subscriptionConnectivity = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) throws Exception {
                        NetworkInfo.State state = connectivity.state();
                        // Only a CONNECTED state can start a load, and only when no sync has
                        // succeeded and none is running; this retries a failed sync once the
                        // network comes back.
                        if (state == NetworkInfo.State.CONNECTED) {
                            Log.d("simless_main", "connect");

                            if (!isSynchronized && !isLoadingInProgress) {
                                startLoadingData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Connectivity errors are dropped; the stream then ends, so reconnects start
                    // no load until the next onStart.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void stopObserveNetwork(){
        if (!subscriptionConnectivity.isDisposed()) {
            subscriptionConnectivity.dispose();
        }
    }

    /**
     * Retry entry point used by the snackbar's OK action; it does nothing while loading or after a
     * successful sync.
     */
    public void requestData() {
        if (!isSynchronized && !isLoadingInProgress) {
            startLoadingData();
        }
    }

    private Observable<Boolean> loadDataObservable() {
        return Model.getInstance().getFromServer();
    }

    public boolean isLoadingInProgress = false;
    public boolean isSynchronized = false;
    /**
     * Only records the loading state; no view is changed here.
     */
    private void showProgress(boolean visible) {
        isLoadingInProgress = visible;
    }


    /**
     * Serves four fixed pages; getCount keeps positions within 0 to 3, which both switches cover.
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {

            String title = "";

            switch (position) {
                case 0:
                    title = Activity_Main.this.getString(R.string.tabitm_simless_data_packages);
                    break;

                case 1:
                    title = Activity_Main.this.getString(R.string.tabitm_simless_discount_packages);
                    break;


                case 2:
                    title = Activity_Main.this.getString(R.string.tabitm_simless_menu);
                    break;

                case 3:
                    title = Activity_Main.this.getString(R.string.tabitm_simless_support);
                    break;

            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a page it has not created yet and keeps the
            // fragment afterwards.
            BaseDialFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Fragment_SimlessDataPackages();
                    break;

                case 1:
                    fragment = new Fragment_SimlessDiscountPackages();
                    break;


                case 2:
                    fragment = new Fragment_SimlessMenu();
                    break;

                case 3:
                    fragment = new Fragment_SimlessSupport();
                    break;
            }

            return fragment;
        }



        @Override
        public int getCount() {
            return 4;
        }
    }
}
