/*
 * Maps the "games_id" field of the auto-register reply onto gamesId, next to the error fields
 * inherited from StoreWebApiErrorModel.
 */
package com.galratix.games.api.store.user;

import com.galratix.games.api.store.StoreWebApiErrorModel;
import com.google.gson.annotations.SerializedName;

public class ProfileAutoRegisterResponseModel extends StoreWebApiErrorModel {
    @SerializedName("games_id")
    private String gamesId;

    public String getGamesId() {
        return gamesId;
    }
}
