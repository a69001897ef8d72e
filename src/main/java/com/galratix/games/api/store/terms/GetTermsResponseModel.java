/*
 * Holds the "documents" array Gson reads from the terms reply; getDocuments returns that list, or
 * null when the key is absent.
 */
package com.galratix.games.api.store.terms;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTermsResponseModel {
    @SerializedName("documents")
    private List<Document> documents;

    public List<Document> getDocuments() {
        return documents;
    }
}
