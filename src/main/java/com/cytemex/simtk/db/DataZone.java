/*
 * A data tariff zone with a name, the countries it covers and its packages. The constructor starts
 * with empty lists, so an instance built without JSON has no null lists. Reads match zones through
 * their countries' codes.
 */
package com.cytemex.simtk.db;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class DataZone extends RealmObject implements Zone{
    @SerializedName("nm")
    String name;

    @SerializedName("countries")
    RealmList<Country> countries;

    @SerializedName("packages")
    RealmList<DataPackage> packages;

    public DataZone() {
        name = "";
        packages = new RealmList<>();
        countries = new RealmList<>();
    }

    public RealmList<Country> getCountries() {
        return countries;
    }

    @Override
    public RealmList<DataPackage> getPackages() {
        return packages;
    }
}
