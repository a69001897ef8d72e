/*
 * Contract that is initialised with a Context and a set of event ids, then reports boot, login,
 * signup and spend calls per member.
 */
package com.galratix.games.android.marketing;

import android.content.Context;

import com.galratix.games.marketing.AiADSdkEventId;

public interface AiADSdk {
    void init(Context context, AiADSdkEventId eventId);

    void login(String memberId);

    void boot(Context context);

    void signup(String memberId);

    void spend(String memberId, double amount);

    void syncWithOlgId(String olgMemberId);
}
