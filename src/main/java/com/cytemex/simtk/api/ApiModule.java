package com.cytemex.simtk.api;

import com.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one ApiInterface that Retrofit makes on the tariff API's base address: Config.BaseUrl,
 * unless the system property simtk.baseUrl points it elsewhere, such as at a server on this
 * machine.
 */
public class ApiModule {
    public static final String BASE_URL_PROPERTY = "simtk.baseUrl";

    private static ApiModule mInstance;

    private final String baseUrl;
    private final ApiInterface api;

    private ApiModule(String baseUrl) {
        this.baseUrl = baseUrl;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }

    /**
     * A new instance is made only when the base address has changed since the last call.
     */
    public static synchronized ApiModule getInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Config.BaseUrl);
        if (mInstance == null || !mInstance.baseUrl.equals(baseUrl)) {
            mInstance = new ApiModule(baseUrl);
        }
        return mInstance;
    }

    public ApiInterface getApi() {
        return api;
    }
}
