/*
 * Forwards each event to the imported AIADSDK class, using the event-id lists stored at init, and
 * logs each call at debug level. Login, signup and spend call the SDK once for each non-null id in
 * the matching list. Boot and first boot pass the whole list in one call. Exceptions thrown inside
 * the try blocks are printed and swallowed, so a failing report never reaches the caller.
 */
package com.galratix.games.android.marketing.impl;

import android.content.Context;

import com.zaltavik.AIADSDK;
import com.galratix.games.log.Log;
import com.galratix.games.marketing.AiADSdkEventId;

public class AiADSdkForProductionRelease extends AbstractAiADSdk {
    private AiADSdkEventId eventId;

    @Override
    public void init(Context context, AiADSdkEventId eventId) {
        // Stored before the SDK call, so later reports still have their id lists even if SDK init
        // throws.
        this.eventId = eventId;
        try {
            Log.debug().println("AIAD Call Init");
            AIADSDK.init(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(String memberId) {
        // A null login list means no login event is sent. This check runs outside the try, so init
        // must have been called first.
        if (eventId.getLoginEventIds() == null) {
            return;
        }
        try {
            // Example: ids [5, null, 7] give two SDK login calls, for 5 and for 7. An exception on
            // the first call ends the loop, so later ids are skipped.
            for (Long loginEventId : eventId.getLoginEventIds()) {
                if (loginEventId == null) {
                    continue;
                }
                Log.debug().println("AIAD Call Login : { evid : " + loginEventId + ", memberId : " + memberId + " }");
                AIADSDK.login(loginEventId, memberId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendBoot() {
        try {
            // The string only feeds the debug log. The SDK still receives the unfiltered list,
            // nulls included.
            StringBuilder bootEvId = new StringBuilder();
            for (Long bootEventId : eventId.getBootEventIds()) {
                if (bootEventId == null) {
                    continue;
                }
                bootEvId.append(bootEventId).append(", ");
            }
            Log.debug().println("AIAD Call Boot : { " + bootEvId + " }");
            AIADSDK.boot(eventId.getBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendFirstBoot() {
        try {
            StringBuilder firstBootEvId = new StringBuilder();
            for (Long firstBootEventId : eventId.getFirstBootEventIds()) {
                if (firstBootEventId == null) {
                    continue;
                }
                firstBootEvId.append(firstBootEventId).append(", ");
            }
            Log.debug().println("AIAD Call First Boot : { " + firstBootEvId + " }");
            AIADSDK.boot(eventId.getFirstBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void signup(String memberId) {
        try {
            // Unlike login, a null signup list is not checked here; iterating it throws, the
            // exception is caught below, and no event is sent.
            for (Long signupEventId : eventId.getSignupEventIds()) {
                if (signupEventId == null) {
                    continue;
                }
                Log.debug().println("AIAD Call Signup : { evid : " + signupEventId + ", memberId : " + memberId + " }");
                AIADSDK.signUp(signupEventId, memberId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void spend(String memberId, double amount) {
        try {
            for (Long spendEventId : eventId.getSpendEventIds()) {
                if (spendEventId == null) {
                    continue;
                }
                Log.debug().println("AIAD Call Spend : { evid : " + spendEventId + ", memberId : " + memberId + ", amount : " + amount + " }");
                AIADSDK.spend(spendEventId, memberId, amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncWithOlgId(String olgMemberId) { throw new UnsupportedOperationException(); }

}
