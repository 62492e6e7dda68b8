/*
 * Builds an OkHttpClient whose TLS uses the platform's default trust store and whose hostname
 * check accepts only the host of the server URL stored in preferences. The verifier reads that URL
 * at every handshake, so a changed setting applies to later connections without rebuilding the
 * client. Any setup failure is logged and null is returned instead of a client.
 */
package com.valbemex.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbemex.utils.AndroidUtils;
import com.squareup.okhttp.OkHttpClient;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class EdgeSSLTrust {

    public static OkHttpClient configureClient(final Context context) {
        final OkHttpClient client = new OkHttpClient();

        // Install the platform's default trust managers
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new java.security.SecureRandom());

            // Only accept the host of the configured server URL
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {

                    SharedPreferences sharedPreferences = context.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
                    String serverUrl = sharedPreferences.getString("serverUrl", "");
                    String currentHost = "";
                    try {
                        // Only the host part is compared, so the scheme, port and path of the
                        // stored URL don't matter; an empty or malformed URL leaves the host empty
                        // and every hostname is rejected.
                        currentHost = new java.net.URL(serverUrl).getHost();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The match is case-sensitive, and a matching host must still pass the default
                    // verifier against the session's certificate.
                    if (hostname.equals(currentHost)) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                    return false;
                }
            });

            // Create an ssl socket factory with the default trust managers
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            client.setSslSocketFactory(sslSocketFactory);
            return client;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
