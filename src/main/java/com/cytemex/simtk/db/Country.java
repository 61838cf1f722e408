/*
 * Country entry inside a zone, starting with empty strings. DBHelper upper-cases isoCode before
 * storing, and queries match zones through countries.isoCode.
 */
package com.cytemex.simtk.db;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Country extends RealmObject {

    @SerializedName("nm")
    String name;

    @SerializedName("code")
    String isoCode;

    public Country() {
        name = "";
        isoCode = "";
    }
}
