package com.elnevel.manager;

import android.util.Log;

import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.cmp.PKIStatus;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.tsp.MessageImprint;
import org.spongycastle.asn1.tsp.TimeStampReq;
import org.spongycastle.asn1.tsp.TimeStampResp;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

/**
 * RFC 3161 time-stamp client: asks the server at the given address to stamp a SHA-256 hash and
 * gives back the DER time-stamp token, or null when the server can't be reached or refuses.
 */
public class QysTSAClient {

    private static final String TAG = "QysTSAClient";

    private final String mUrl;

    public QysTSAClient(String url) {
        mUrl = url;
    }

    public byte[] getTimeStampToken(byte[] sha256Hash) {
        HttpURLConnection connection = null;
        try {
            MessageImprint imprint = new MessageImprint(
                    new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), sha256Hash);
            TimeStampReq request = new TimeStampReq(imprint, null,
                    new ASN1Integer(new BigInteger(64, new SecureRandom())), org.spongycastle.asn1.ASN1Boolean.TRUE, null);
            byte[] body = request.getEncoded(ASN1Encoding.DER);
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/timestamp-query");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            }
            TimeStampResp response = TimeStampResp.getInstance(buffer.toByteArray());
            int status = response.getStatus().getStatus().intValue();
            if ((status != PKIStatus.GRANTED && status != PKIStatus.GRANTED_WITH_MODS) || response.getTimeStampToken() == null) {
                return null;
            }
            return response.getTimeStampToken().getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            Log.w(TAG, "no time stamp from " + mUrl + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
