/*
 * Gson target for the marketing event ID block, serving the AiADSdkEventId lists as parsed. Each
 * getter returns its list as is, so a key missing from the JSON yields null and an empty array
 * yields an empty list.
 */
package com.galratix.games.sdk.setting.json;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.marketing.AiADSdkEventId;

import java.util.List;

public class DmmGamesSdkJsonEventId implements AiADSdkEventId {

    @SerializedName("boot")
    private List<Long> bootEventIds;

    @SerializedName("firstBoot")
    private List<Long> firstBootEventIds;

    @SerializedName("signup")
    private List<Long> signupEventIds;

    @SerializedName("login")
    private List<Long> loginEventIds;

    @SerializedName("spend")
    private List<Long> spendEventIds;

    @Override
    public List<Long> getBootEventIds() {
        return bootEventIds;
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        return firstBootEventIds;
    }

    @Override
    public List<Long> getLoginEventIds() {
        return loginEventIds;
    }

    @Override
    public List<Long> getSignupEventIds() {
        return signupEventIds;
    }

    @Override
    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }
}
