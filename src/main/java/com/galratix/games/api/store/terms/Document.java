/*
 * Gson target for one document entry. Gson fills the fields by reflection, and they are read only
 * through getters.
 */
package com.galratix.games.api.store.terms;

import com.google.gson.annotations.SerializedName;

/**
 * One document to agree to again. Each text may hold HTML.
 */
public class Document {
    /**
     * An absent "id" leaves 0, since Gson does not set fields missing from the JSON.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("revision")
    private String revision;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRevision() {
        return revision;
    }
}
