package cota.task;

import android.content.Context;

import cryptoconfig.CryptoConfig;

/**
 * Stand-in for the crypto SDK's certificate download task: the context and crypto configuration a
 * downloaded certificate record is stored with (BackgroundTask type 0).
 */
public final class CertificateDownloadTask {
    public final Context context;
    public final CryptoConfig config;

    public CertificateDownloadTask(Context context, CryptoConfig config) {
        this.context = context;
        this.config = config;
    }
}
