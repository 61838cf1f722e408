/*
 * A voice tariff zone shaped like DataZone but stored as its own Realm class, so replacing voice
 * zones leaves data zones alone. Its lists start empty, and DBHelper reads name directly.
 */
package com.cytemex.simtk.db;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class VoiceZone extends RealmObject implements Zone {

    @SerializedName("nm")
    String name;

    @SerializedName("countries")
    RealmList<Country> countries;

    @SerializedName("packages")
    RealmList<DataPackage> packages;

    public VoiceZone() {
        name = "";
        packages = new RealmList<>();
        countries = new RealmList<>();
    }

    public RealmList<Country> getCountries() {
        return countries;
    }

    public RealmList<DataPackage> getPackages() {
        return packages;
    }
}
