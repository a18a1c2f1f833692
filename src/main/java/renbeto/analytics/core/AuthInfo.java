package renbeto.analytics.core;

import com.google.gson.annotations.SerializedName;

/**
 * Filled by Gson. authId stays null when "auth_id" is missing.
 */
public final class AuthInfo {

    @SerializedName("auth_id")
    private String authId;

    public String getAuthId() {
        return authId;
    }
}
