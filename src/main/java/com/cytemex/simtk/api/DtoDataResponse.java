/*
 * Gson envelope of the data tariff response: the zones plus error_code and error. errorCode keeps
 * its 0 initializer when the JSON omits error_code, and Model treats 0 as success.
 */
package com.cytemex.simtk.api;

import com.google.gson.annotations.SerializedName;
import com.cytemex.simtk.db.DataZone;

import java.util.List;

public class DtoDataResponse {
    @SerializedName("zones")
    List<DataZone> zones;

    @SerializedName("error_code")
    int errorCode = 0;

    @SerializedName("error")
    String errorMessage;

    public List<DataZone> getZones() {
        return zones;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
