/*
 * Serves tariff packages to callers through one shared instance. It reads them from the local
 * Realm store through DBHelper and refreshes that store from the server. A refresh runs the data
 * request first and then the voice request. Each request passes through ConnectionErrorTransformer
 * for transport and HTTP failures, then through an inner transformer that unwraps the body and
 * turns a nonzero error_code into ApiException, then into a DBHelper call that replaces the stored
 * zones of that kind. Reads take a country ISO code and return observables, so their work and
 * errors happen only on subscription.
 */
package com.cytemex.simtk;

import com.Config;
import com.cytemex.simtk.api.ApiException;
import com.cytemex.simtk.api.ApiModule;
import com.cytemex.simtk.api.ConnectionErrorTransformer;
import com.cytemex.simtk.api.DtoDataResponse;
import com.cytemex.simtk.api.DtoVoiceResponse;
import com.cytemex.simtk.db.DBHelper;
import com.cytemex.simtk.db.DataPackage;
import com.cytemex.simtk.db.DataZone;
import com.cytemex.simtk.db.VoiceZone;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class Model {

    /**
     * Created eagerly when the class loads; the instance has no fields of its own, so all state
     * lives in the Realm database behind DBHelper.
     */
    private static Model mInstance = new Model();

    public static Model getInstance() {
        return mInstance;
    }

    public Observable<List<DataPackage>> getDataPackagesForCountry(String countryIso) {
        return DBHelper.getDataPackagesForCountry(countryIso);
    }

    /**
     * The data variant uses only the first matching data zone, but this one flattens the packages
     * of every voice zone that lists the country.
     */
    public Observable<List<DataPackage>> getVoicePackagesForCountry(String countryIso) {
        return DBHelper.getVoicePackagesForCountry(countryIso);
    }

    /**
     * Emits true only when the country belongs to exactly one voice zone and that zone's name
     * equals zone. For names ["A"] and zone "A" the result is true; for ["A", "B"] or an empty
     * list it is false.
     */
    public Observable<Boolean> getVoicePackagesForOneZoneOnly(String countryIso, final String zone) {
        return DBHelper.getVoicePackagesNames(countryIso)
                .map(new Function<List<String>, Boolean>() {
                    @Override
                    public Boolean apply(List<String> strings) throws Exception {
                        // A second zone rules out true before any name is compared.
                        if (strings.size() > 1) return false;
                        for (String string : strings) {
                            if (string.equals(zone)) return true;
                        }
                        return false;
                    }
                });
    }


    /**
     * Runs synchronously on the calling thread and opens and closes a Realm instance there.
     */
    public Boolean isDataPreloaded() {
        return DBHelper.hasStoredZones();
    }

    /**
     * Emits two booleans, data first and voice second, because concat subscribes to the voice
     * request only after the data chain completes. An error in the data chain ends the stream
     * before voice is requested. Work starts on the io scheduler and results arrive on the
     * computation scheduler, so a subscriber that touches views must switch threads itself.
     */
    public Observable<Boolean> getFromServer() {
        return Observable.concat(
                getDataFromServer(), getVoiceFromServer())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation());


    }

    /**
     * Requests with Config.TariffId, maps failures, unwraps and checks the body, then replaces the
     * stored data zones; concatMap waits for the store before passing the list on.
     */
    private Observable<Boolean> getDataFromServer() {
        return ApiModule.getInstance().getApi()
                .getDataPackage(Config.TariffId)
                .compose(new ConnectionErrorTransformer<Response<DtoDataResponse>>())
                .compose(new PackageErrorTransformer())
                .concatMap(new Function<List<DataZone>, ObservableSource<List<DataZone>>>() {
                    @Override
                    public ObservableSource<List<DataZone>> apply(List<DataZone> list) throws Exception {
                        return DBHelper.addDataZones(list);
                    }
                })
                .map(new Function<List<DataZone>, Boolean>() {
                    @Override
                    public Boolean apply(List<DataZone> list) throws Exception {
                        // True when at least one zone was stored; an empty zone list still clears
                        // the stored data zones and yields false.
                        return list.size() > 0;
                    }
                });
    }

    /**
     * Voice mirror of getDataFromServer, using Config.VoiceTariffId and the voice zone store.
     */
    private Observable<Boolean> getVoiceFromServer() {
        return ApiModule.getInstance().getApi()
                .getVoicePackage(Config.VoiceTariffId)
                .compose(new ConnectionErrorTransformer<Response<DtoVoiceResponse>>())
                .compose(new VoicePackageErrorTransformer())

                .concatMap(new Function<List<VoiceZone>, ObservableSource<List<VoiceZone>>>() {
                    @Override
                    public ObservableSource<List<VoiceZone>> apply(List<VoiceZone> list) throws Exception {
                        return DBHelper.addVoiceZones(list);
                    }
                })
                .map(new Function<List<VoiceZone>, Boolean>() {
                    @Override
                    public Boolean apply(List<VoiceZone> list) throws Exception {
                        return list.size() > 0;
                    }
                });
    }

    /**
     * Runs after ConnectionErrorTransformer, so only 2xx responses arrive here to be turned into a
     * zone list.
     */
    private class PackageErrorTransformer implements ObservableTransformer<Response<DtoDataResponse>, List<DataZone>> {
        @Override
        public ObservableSource<List<DataZone>> apply(Observable<Response<DtoDataResponse>> responseObservable) {
            return responseObservable
                    .map(new Function<Response<DtoDataResponse>, DtoDataResponse>() {
                        @Override
                        public DtoDataResponse apply(Response<DtoDataResponse> dtoDataResponseResponse) throws Exception {
                            return dtoDataResponseResponse.body();
                        }
                    })
                    .map(new Function<DtoDataResponse, List<DataZone>>() {
                        @Override
                        public List<DataZone> apply(DtoDataResponse dtoDataResponse) throws Exception {
                            // A nonzero error_code from the server becomes ApiException carrying
                            // that code; String.valueOf turns a missing message into the text
                            // "null".
                            if (dtoDataResponse.getErrorCode() != 0)
                                throw new ApiException(dtoDataResponse.getErrorCode(), String.valueOf(dtoDataResponse.getErrorMessage()));

                            return dtoDataResponse.getZones();
                        }
                    });
        }
    }

    private class VoicePackageErrorTransformer implements ObservableTransformer<Response<DtoVoiceResponse>, List<VoiceZone>> {
        @Override
        public ObservableSource<List<VoiceZone>> apply(Observable<Response<DtoVoiceResponse>> responseObservable) {
            return responseObservable
                    .map(new Function<Response<DtoVoiceResponse>, DtoVoiceResponse>() {
                        @Override
                        public DtoVoiceResponse apply(Response<DtoVoiceResponse> voiceResponseResponse) throws Exception {
                            return voiceResponseResponse.body();
                        }
                    })
                    .map(new Function<DtoVoiceResponse, List<VoiceZone>>() {
                        @Override
                        public List<VoiceZone> apply(DtoVoiceResponse dtoVoiceResponse) throws Exception {
                            if (dtoVoiceResponse.getErrorCode() != 0)
                                throw new ApiException(dtoVoiceResponse.getErrorCode(), String.valueOf(dtoVoiceResponse.getErrorMessage()));
                            return dtoVoiceResponse.getZones();
                        }
                    });
        }
    }
}
