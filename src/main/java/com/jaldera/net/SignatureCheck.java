package com.jaldera.net;

import android.util.Base64;

import com.jaldera.model.SoterDemoData;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The check of a signed challenge: the signed JSON must carry the challenge given last, and its signature
 * (base64) must verify against the public key ("pub_key") of the auth key kept for this device, as SOTER
 * signs: SHA-256 with RSA-PSS of the salt length that came with the signature.
 */
final class SignatureCheck {

    private SignatureCheck() {
    }

    static boolean check(String signatureJson, String signature, int saltLength, String authKey) {
        if (authKey == null || signature == null || signature.isEmpty() || signatureJson == null) {
            return false;
        }
        String challenge = SoterDemoData.getInstance().getLastChallenge();
        try {
            if (challenge == null || !challenge.equals(new JSONObject(signatureJson).optString("challenge"))) {
                return false;
            }
            String pubKey = new JSONObject(authKey).getString("pub_key").replaceAll("-----[^-]+-----", "");
            Signature verifier = Signature.getInstance("SHA256withRSA/PSS");
            verifier.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, saltLength, 1));
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT))));
            verifier.update(signatureJson.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
