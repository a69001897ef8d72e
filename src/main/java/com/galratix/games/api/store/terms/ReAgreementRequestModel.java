/*
 * Carries the document ids for the re-agreement POST, which Gson writes as {"ids":[...]}.
 */
package com.galratix.games.api.store.terms;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReAgreementRequestModel {
    @SerializedName("ids")
    private List<Integer> ids;

    public ReAgreementRequestModel() {
        ids = new ArrayList<>();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the request; a
     * null list throws NullPointerException.
     */
    public ReAgreementRequestModel(final List<Integer> reAgreeDocIds) {
        this.ids = new ArrayList<>(reAgreeDocIds);
    }

    /**
     * Ids keep insertion order, and duplicates are kept.
     */
    public void addReAgreementDocumentId(final int id) {
        this.ids.add(id);
    }
}
