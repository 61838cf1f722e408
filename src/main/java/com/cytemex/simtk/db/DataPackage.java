/*
 * A package offer stored inside a zone's packages list, used by both data and voice zones. Its
 * four fields are kept as the JSON strings and read only through getters.
 */
package com.cytemex.simtk.db;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class DataPackage extends RealmObject {

    @SerializedName("volume")
    String volume;

    @SerializedName("cost")
    String cost;

    @SerializedName("validity")
    String validity;

    @SerializedName("ussd")
    String ussd;

    public String getVolume() {
        return volume;
    }

    public String getValidity() {
        return validity;
    }

    public String getCost() {
        return cost;
    }

    public String getUssd() {
        return ussd;
    }


}
