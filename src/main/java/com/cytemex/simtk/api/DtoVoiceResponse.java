/*
 * Gson envelope of the voice tariff response, shaped like the data one but holding VoiceZone
 * items; an absent error_code leaves 0, which is read as success.
 */
package com.cytemex.simtk.api;

import com.google.gson.annotations.SerializedName;
import com.cytemex.simtk.db.VoiceZone;

import java.util.List;

public class DtoVoiceResponse {
    @SerializedName("zones")
    List<VoiceZone> zones;

    @SerializedName("error_code")
    int errorCode = 0;

    @SerializedName("error")
    String errorMessage;

    public List<VoiceZone> getZones() {
        return zones;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
