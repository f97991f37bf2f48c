package com.jaldera.net;

import com.jaldera.model.SoterDemoData;

import org.json.JSONObject;

/**
 * The check of a signed challenge: the signed JSON must carry the challenge given last, come with
 * a signature, and an auth key must have been kept for this device.
 */
final class SignatureCheck {

    private SignatureCheck() {
    }

    static boolean check(String signatureJson, String signature, String authKey) {
        if (authKey == null || signature == null || signature.isEmpty() || signatureJson == null) {
            return false;
        }
        String challenge = SoterDemoData.getInstance().getLastChallenge();
        try {
            return challenge != null && challenge.equals(new JSONObject(signatureJson).optString("challenge"));
        } catch (Exception e) {
            return false;
        }
    }
}
