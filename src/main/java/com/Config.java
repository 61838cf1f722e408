/*
 * Holds app-wide constants; VALID_DATA_TIME is 24*60*60*1000 = 86,400,000 ms, and both tariff ids
 * derive from BuildConfig.tariff.
 */
package com;

import com.cytemex.simtk.BuildConfig;

public class Config {
    public static final String BaseUrl = "http://api-host.example/api/";
    public static final int VALID_DATA_TIME = 24 * 60 * 60 * 1000;

    public static final String TariffId = String.valueOf(BuildConfig.tariff);
    public static final String VoiceTariffId = "voice" + String.valueOf(BuildConfig.tariff);
}
