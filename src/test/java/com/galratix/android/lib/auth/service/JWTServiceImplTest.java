/*
 * Builds JSON Web Tokens by hand and passes them to JWTServiceImpl: each part is Base64url JSON,
 * and the signature is an HMAC-SHA512 of "header.payload". A token signed with KEY must pass and
 * parse to its user_id. A wrong key, a swapped payload, an unsigned token, a missing part or null
 * must each give a Failure.
 */
package com.galratix.android.lib.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The id_token check that the login rests on: only an HS512 signature made with the key passes. */
@RunWith(RobolectricTestRunner.class)
public class JWTServiceImplTest {

    private static final String KEY = "client secret";
    private static final String HEADER = encode("{\"alg\":\"HS512\",\"typ\":\"JWT\"}");
    private static final String PAYLOAD = encode("{\"iss\":\"https://gw.openapi.example\",\"user_id\":\"10000001\","
            + "\"aud\":\"client\",\"exp\":2000000000,\"iat\":1700000000}");

    @Test
    public void acceptsOnlyTheKeysHs512Signature() throws Exception {
        final JWTServiceImpl jwt = new JWTServiceImpl();
        // Signs exactly the string formed by header, dot and payload, as the token's first two
        // parts appear.
        final String signature = sign(KEY, HEADER + "." + PAYLOAD);

        // Success is one shared instance, so identity is asserted.
        assertSame(CertificateResult.Success.INSTANCE, jwt.certificate(HEADER + "." + PAYLOAD + "." + signature, KEY));
        assertEquals("10000001", jwt.parseIdToken(HEADER + "." + PAYLOAD + "." + signature).getUserId());

        assertTrue(jwt.certificate(HEADER + "." + PAYLOAD + "." + sign("another key", HEADER + "." + PAYLOAD), KEY)
                instanceof CertificateResult.Failure);
        final String otherUser = encode("{\"iss\":\"x\",\"user_id\":\"10000002\",\"aud\":\"client\",\"exp\":2000000000,\"iat\":1}");
        // Reuses the first token's signature over a different payload, so the check must cover the
        // payload as well as the header.
        assertTrue(jwt.certificate(HEADER + "." + otherUser + "." + signature, KEY) instanceof CertificateResult.Failure);
        // Declares no algorithm and leaves the signature part empty.
        assertTrue(jwt.certificate(encode("{\"alg\":\"none\"}") + "." + PAYLOAD + ".", KEY) instanceof CertificateResult.Failure);
        // Has only two parts, with no signature part at all.
        assertTrue(jwt.certificate(HEADER + "." + PAYLOAD, KEY) instanceof CertificateResult.Failure);
        // A null token must give a Failure rather than throw.
        assertTrue(jwt.certificate(null, KEY) instanceof CertificateResult.Failure);
    }

    private static String encode(String json) {
        // Uses the URL-safe alphabet with padding stripped, the form JWT parts are written in.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String key, String data) throws Exception {
        final Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
