/*
 * Dry-run implementation that only writes each event and its configured ids to the Android log
 * under the class's simple name, and sends nothing. First-boot detection still comes from the
 * parent class, so its preference key is set just as with the sending implementation.
 */
package com.galratix.games.android.marketing.impl;

import android.content.Context;
import android.util.Log;

import com.galratix.games.marketing.AiADSdkEventId;

import java.util.List;

public class EmptyAiADSdk extends AbstractAiADSdk {
    private static final String TAG = EmptyAiADSdk.class.getSimpleName();

    private AiADSdkEventId eventId;

    /**
     * Formats ids in braces with a trailing separator and skips nulls. [3, null, 4] gives "{3, 4,
     * }", [] gives "{}", and a null list gives an empty string.
     */
    private static String getEventIdString(List<Long> eventIds) {
        if (eventIds == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder("{");
        for (Long eventId : eventIds) {
            if (eventId == null) {
                continue;
            }
            stringBuilder.append(eventId).append(", ");
        }

        stringBuilder.append('}');
        return stringBuilder.toString();

    }

    @Override
    public void init(Context context, AiADSdkEventId eventId) {
        // Only stores the ids. Every other method reads eventId, so init must run first.
        this.eventId = eventId;
        Log.d(TAG, "Init(Dry Run)");
    }

    @Override
    public void login(String memberId) {
        Log.d(TAG, "login(Dry Run), memberID : " + memberId + ", :" + getEventIdString(eventId.getLoginEventIds()));
    }

    @Override
    public void sendBoot() {
        Log.d(TAG, "Boot(Dry Run):" + getEventIdString(eventId.getBootEventIds()));
    }

    @Override
    public void sendFirstBoot() {
        Log.d(TAG, "First boot(Dry Run):" + getEventIdString(eventId.getFirstBootEventIds()));
    }

    @Override
    public void signup(String memberId) {
        Log.d(TAG, "signup(Dry Run), memberID : " + memberId + ", :" + getEventIdString(eventId.getSignupEventIds()));
    }

    @Override
    public void spend(String memberId, double amount) {
        Log.d(TAG, "spend(Dry Run), memberID : " + memberId + ", amount : " + amount + ", :" + getEventIdString(eventId.getSpendEventIds()));
    }

    @Override
    public void syncWithOlgId(String olgMemberId) { throw new UnsupportedOperationException(); }

}
