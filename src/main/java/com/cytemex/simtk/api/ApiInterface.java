/*
 * Retrofit declarations for one endpoint, request.php, each sending the tariff as a query
 * parameter. They differ in body type and in being reactive or a synchronous Call. The reactive
 * forms emit a Response even for non-2xx statuses.
 */
package com.cytemex.simtk.api;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("request.php")
    Observable<Response<DtoDataResponse>> getDataPackage(
            @Query("tariff") String tariff
    );

    @GET("request.php")
    Observable<Response<DtoVoiceResponse>> getVoicePackage(
            @Query("tariff") String tariff
    );

    @GET("request.php")
    Observable<Response<DtoResponse>> getPackage(
            @Query("tariff") String tariff
    );

    @GET("request.php")
    Call<DtoDataResponse> getPackageSync(
            @Query("tariff") String tariff
    );

}
