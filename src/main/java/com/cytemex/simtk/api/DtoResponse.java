/*
 * Generic form of the same envelope, with the type parameter as the zone element type; zones,
 * error_code and error map as in the data and voice envelopes.
 */
package com.cytemex.simtk.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoResponse<T> {
    @SerializedName("zones")
    List<T> zones;

    @SerializedName("error_code")
    int errorCode = 0;

    @SerializedName("error")
    String errorMessage;

    public List<T> getZones() {
        return zones;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
