/*
 * Gives static access to the default Realm for tariff zones. Each read takes a country ISO code
 * and checks it for null inside defer. It then moves to the io scheduler, opens its own Realm
 * instance, queries zones whose country list holds the code, copies the results out of Realm and
 * closes the instance. Each write upper-cases the incoming codes and replaces every stored zone of
 * one kind in a single transaction. Queries compare codes case-sensitively against the upper-cased
 * stored values, so callers must pass upper-case codes.
 */
package com.cytemex.simtk.db;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class DBHelper {
    /**
     * Counts both tables on the caller's thread; a store that holds only voice zones still counts
     * as preloaded.
     */
    public static Boolean hasStoredZones() {
        Realm realm=Realm.getDefaultInstance();
        int dataCount = realm.where(DataZone.class).findAll().size();
        int voiceCount = realm.where(VoiceZone.class).findAll().size();
        realm.close();

        return dataCount>0||voiceCount>0;
    }



    public static Observable<List<DataPackage>> getDataPackagesForCountry(final String countryIso) {
        // defer runs the null check once per subscription, so a null code becomes onError rather
        // than an exception thrown when the observable is built.
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                if (countryIso == null)
                    throw new RuntimeException("Couldn't define operator ISO code");
                return Observable.just(countryIso);
            }
        }).observeOn(Schedulers.io())
                .map(new Function<String, List<DataPackage>>() {
                    @Override
                    public List<DataPackage> apply(String s) throws Exception {
                        Realm realm = Realm.getDefaultInstance();
                        // contains is a case-sensitive substring match on the codes of a zone's
                        // countries, and findFirst keeps only the first matching data zone.
                        DataZone dataZone = realm.where(DataZone.class)
                                .contains("countries.isoCode", countryIso)
                                .findFirst();
                        if (dataZone != null) {
                            // The detached copy keeps its packages readable after realm.close; a
                            // managed object is no longer usable once its instance closes.
                            dataZone = realm.copyFromRealm(dataZone);
                        }
                        realm.close();
                        // When no zone matches, the caller gets an empty list rather than null.
                        return (dataZone != null) ? dataZone.getPackages() : new ArrayList<DataPackage>();
                    }
                });


    }


    /**
     * Replaces all stored data zones: upper-case the codes, then delete and insert in one
     * transaction, so a step that fails keeps the stored zones.
     */
    public static Observable<List<DataZone>> addDataZones(List<DataZone> zones) {
        // subscribeOn makes just emit on the io scheduler, so the upper-casing and the write both
        // run off the caller's thread.
        return Observable.just(zones)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

                .map(new Function<List<DataZone>, List<DataZone>>() {
                    @Override
                    public List<DataZone> apply(List<DataZone> dataZones) throws Exception {
                        //Uppercase country ISO codes using English locale
                        for (DataZone zone : dataZones) {
                            for (Country country : zone.getCountries()) {
                                // The incoming objects are changed in place before they are copied
                                // into Realm, so "de" is stored as "DE". A fixed locale keeps the
                                // mapping the same whatever the device locale is; Turkish, for
                                // example, would map i to a dotted capital.
                                country.isoCode = country.isoCode.toUpperCase(Locale.ENGLISH);
                            }
                        }
                        return dataZones;
                    }
                })
                .doOnNext(new Consumer<List<DataZone>>() {
                    @Override
                    public void accept(List<DataZone> dataZones) throws Exception {
                        // doOnNext passes the same list on after the write, and Model then counts
                        // it.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.beginTransaction();
                            // Delete and insert share one transaction, so readers never see the
                            // table empty between them; an empty list deletes every data zone and
                            // inserts none.
                            realm.delete(DataZone.class);
                            realm.copyToRealm(dataZones);
                            realm.commitTransaction();
                        } finally {
                            // The transaction is still open here only if commitTransaction was not
                            // reached. The Realm is closed on both paths, and the exception still
                            // reaches the stream as onError.
                            if (realm.isInTransaction()) realm.cancelTransaction();
                            realm.close();
                        }
                    }
                });
    }


    public static Observable<List<DataPackage>> getVoicePackagesForCountry(final String countryIso) {
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                if (countryIso == null)
                    throw new RuntimeException("Couldn't define operator ISO code");
                return Observable.just(countryIso);
            }
        }).observeOn(Schedulers.io())
                .map(new Function<String, List<VoiceZone>>() {
                    @Override
                    public List<VoiceZone> apply(String s) throws Exception {
                        List<VoiceZone> voiceZoneList = null;

                        Realm realm = Realm.getDefaultInstance();

                        // findAll keeps every voice zone that lists the country, unlike the data
                        // query's findFirst.
                        RealmResults<VoiceZone> voiceZones = realm.where(VoiceZone.class)
                                .contains("countries.isoCode", countryIso)
                                .findAll();

                        // The zones are copied out before close so they and their packages stay
                        // readable.
                        voiceZoneList = (voiceZones != null) ? realm.copyFromRealm(voiceZones) : new ArrayList<VoiceZone>();

                        realm.close();
                        return voiceZoneList;
                    }
                })
                .map(new Function<List<VoiceZone>, List<DataPackage>>() {
                    @Override
                    public List<DataPackage> apply(List<VoiceZone> zones) throws Exception {
                        List<DataPackage> packages = new ArrayList<DataPackage>();
                        // Packages are joined in result order, so two zones with 2 and 3 packages
                        // give a list of 5; no matching zone gives an empty list.
                        for (Zone zone : zones) {
                            packages.addAll(zone.getPackages());
                        }
                        return packages;
                    }
                });
    }


    /**
     * Voice counterpart of addDataZones: upper-case the codes, then delete all voice zones and
     * insert in one transaction.
     */
    public static Observable<List<VoiceZone>> addVoiceZones(List<VoiceZone> zones) {
        // There is no subscribeOn here, so just emits on the subscribing thread, and observeOn
        // moves the upper-casing and the write onto the io scheduler.
        return Observable.just(zones)
                .observeOn(Schedulers.io())
                .map(new Function<List<VoiceZone>, List<VoiceZone>>() {
                    @Override
                    public List<VoiceZone> apply(List<VoiceZone> voiceZones) throws Exception {
                        for (VoiceZone zone : voiceZones) {
                            for (Country country : zone.getCountries()) {
                                country.isoCode = country.isoCode.toUpperCase(Locale.ENGLISH);
                            }
                        }
                        return voiceZones;
                    }
                })
                .doOnNext(new Consumer<List<VoiceZone>>() {
                    @Override
                    public void accept(List<VoiceZone> list) throws Exception {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.beginTransaction();
                            // Only voice zones are deleted and stored data zones stay as they are;
                            // a failed step is rolled back in the finally block below.
                            realm.delete(VoiceZone.class);
                            realm.copyToRealm(list);
                            realm.commitTransaction();
                        } finally {
                            if (realm.isInTransaction()) realm.cancelTransaction();
                            realm.close();
                        }
                    }
                });
    }

    public static Observable<List<String>> getVoicePackagesNames(final String countryIso) {
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                if (countryIso == null)
                    throw new RuntimeException("Couldn't define operator ISO code");
                return Observable.just(countryIso);
            }
        }).observeOn(Schedulers.io())
                .map(new Function<String, List<VoiceZone>>() {
                    @Override
                    public List<VoiceZone> apply(String s) throws Exception {
                        Realm realm = Realm.getDefaultInstance();
                        RealmResults<VoiceZone> voiceZones = realm
                                .where(VoiceZone.class)
                                .contains("countries.isoCode", countryIso)
                                .findAll();
                        // The copies are detached so their names can still be read after close.
                        List<VoiceZone> voiceZoneList = realm.copyFromRealm(voiceZones);
                        realm.close();
                        return voiceZoneList;
                    }

                })
                .map(new Function<List<VoiceZone>, List<String>>() {
                    @Override
                    public List<String> apply(List<VoiceZone> voiceZones) throws Exception {
                        List<String> strings = new ArrayList<String>(voiceZones.size());
                        for (VoiceZone zone : voiceZones) {
                            // Names keep result order and duplicates. The list is empty when no
                            // voice zone lists the country, and getVoicePackagesForOneZoneOnly
                            // reads that as false.
                            strings.add(zone.name);
                        }
                        return strings;
                    }
                });


    }
}
