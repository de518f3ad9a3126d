/*
 * Gson-mapped body of an app version check, adding to the base response a new-version record under
 * "app_new_version" and an "is_update" flag.
 */
package com.zenvolio.core.network.restful.api.request.update;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class AppVersionCheckResponse extends AbstractResponse {

    @SerializedName("app_new_version")
    private AppVersion appNewVersion;
    /**
     * When the "is_update" key is absent from the JSON, this stays at its default of false.
     */
    @SerializedName("is_update")
    private boolean isUpdate;

    public AppVersion getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(AppVersion appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
