/*
 * A fluent builder for a Retrofit OkClient around one OkHttpClient. It sets a connect timeout and
 * can add a certificate that becomes the client's only trust anchor. Each setter changes the
 * shared httpClient and returns this, so calls chain before build wraps the configured client.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.content.res.Resources;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import retrofit.client.OkClient;

public class OkClientBuilder {

    protected OkHttpClient httpClient;

    public OkClientBuilder() {
        httpClient = new OkHttpClient();
    }

    /**
     * Sets only the connect timeout. RetrofitClientProvider passes 1000 here, which is one second.
     */
    public OkClientBuilder setTimeout(int millis) {
        httpClient.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkClientBuilder setCertificateResource(Resources resources, int certificateRawResource) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.setCertificate(resources.openRawResource(certificateRawResource));
        return this;
    }

    /**
     * Reads one X.509 certificate, closes the stream and stores it as entry ca in an empty key
     * store. It then builds a TLSv1.2 context whose trust managers accept only chains ending at
     * that certificate, and host names must match strictly. A certificate that cannot be parsed
     * throws before the client is changed.
     */
    public OkClientBuilder setCertificate(InputStream certificateInputStream) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca;
        ca = cf.generateCertificate(certificateInputStream);

        certificateInputStream.close();

        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream and password creates an empty key store, which must happen
        // before any entry can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, tmf.getTrustManagers(), null);
        httpClient.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        // set ssl on okhttp
        SSLSocketFactory sslSocketFactory = context.getSocketFactory();
        httpClient.setSslSocketFactory(sslSocketFactory);
        return this;
    }

    /**
     * Call this after all setters, since it wraps the client as configured.
     */
    public OkClient build() {
        return new OkClient(httpClient);
    }

}
