/*
 * Image downloader that opens each image URL with the configured timeouts. HTTPS connections get a
 * socket factory built once per instance from the miTM trust manager, plus a hostname verifier.
 * miTM passes certificate checks to the platform's default X509 trust manager, and the verifier
 * returns what ActivityUtil.intercepte decides. The response is read through the base class's
 * openInputStream.
 */
package com.talrilia.imkit.utils;

import android.content.Context;

import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RongAuthImageDownloader extends BaseImageDownloader {


    /**
     * Hostname check for every HTTPS image connection; the result is whatever
     * ActivityUtil.intercepte returns for the host and session.
     */
    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return ActivityUtil.intercepte(hostname, session);
        }
    };
    private SSLSocketFactory mSSLSocketFactory;

    public RongAuthImageDownloader(Context context) {
        super(context);
        // Built once per downloader and reused for all its HTTPS connections.
        mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
    }

    public RongAuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
        }
        // The connection class follows the URL scheme; only HTTPS connections get the factory and
        // verifier below.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
        }
        // Buffers the response with 32 * 0x400 = 32768 bytes.
        return new BufferedInputStream(openInputStream(conn), 32 * 0x400);
    }

    /**
     * Trust manager whose checkServerTrusted and checkClientTrusted defer to the platform default.
     * isServerTrusted and isClientTrusted are not methods of X509TrustManager.
     */
    class miTM implements TrustManager, X509TrustManager {
        public boolean isServerTrusted(X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            return true;
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType)
                throws CertificateException {
            // A default trust manager is looked up again on each check; any rejection propagates
            // as CertificateException and fails the handshake.
            defaultTrustManager().checkServerTrusted(certs, authType);
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType)
                throws CertificateException {
            defaultTrustManager().checkClientTrusted(certs, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        // The platform's default trust manager, backed by the system CA store
        private X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager the factory offers is used.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Lookup failures are rethrown as CertificateException, so the check fails rather
                // than passing.
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }
    }

    /**
     * Returns an {@link SSLContext} that checks certificates against the system's trusted CAs,
     * or null if the context could not be created.
     */
    private SSLContext sslContextForTrustedCertificates() {

        SSLContext sc = null;
        try {

            TrustManager[] myTM = new TrustManager[] { new miTM() };

            sc = SSLContext.getInstance("SSL");

            // Null key managers and a null random source let the provider use its defaults; only
            // the trust managers are customised.
            sc.init(null, myTM, null);


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Null when getInstance or init failed; both constructors call getSocketFactory on this
        // result directly.
        return sc;
    }

}
