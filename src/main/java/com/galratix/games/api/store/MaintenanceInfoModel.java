/*
 * Gson target for the maintenance info response: an optional "maintenance" object holding a title
 * and a description. Gson fills the fields by reflection, and they are read only through getters.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Webストア メンテナンス情報取得APIのレスポンスJSONのStructModel
 */
public class MaintenanceInfoModel {
    /**
     * Serializable, so a Maintenance can be put whole into a Bundle or Intent extra.
     */
    public static class Maintenance implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    @SerializedName("maintenance")
    private Maintenance maintenance;

    // Null when the service is not under maintenance.
    public Maintenance getMaintenance() {
        return maintenance;
    }
}
