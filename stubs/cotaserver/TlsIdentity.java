package cotaserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The server's TLS identity: an EC P-256 key and a self-signed certificate for 127.0.0.1, made
 * at run time with the JDK's keytool, and client-side trust in that certificate alone.
 */
final class TlsIdentity {
    final SSLContext serverContext;
    final SSLContext clientContext;
    final X509TrustManager trustManager;
    final X509Certificate certificate;

    private TlsIdentity(SSLContext serverContext, SSLContext clientContext, X509TrustManager trustManager, X509Certificate certificate) {
        this.serverContext = serverContext;
        this.clientContext = clientContext;
        this.trustManager = trustManager;
        this.certificate = certificate;
    }

    static TlsIdentity create() throws IOException, GeneralSecurityException {
        Path dir = Files.createTempDirectory("cotaserver-tls");
        Path store = dir.resolve("server.p12");
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder pass = new StringBuilder();
        for (byte b : random) {
            pass.append(String.format("%02x", b & 0xff));
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cotaserver",
                "-keyalg", "EC", "-groupname", "secp256r1", "-sigalg", "SHA256withECDSA",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", pass.toString(), "-keypass", pass.toString())
                .redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while making the TLS key", e);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, pass.toString().toCharArray());
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("cotaserver");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass.toString().toCharArray());
        SSLContext server = tlsContext();
        server.init(kmf.getKeyManagers(), null, null);

        KeyStore trustStore = trustStore(certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        X509TrustManager trustManager = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
            }
        }
        SSLContext client = tlsContext();
        client.init(null, new TrustManager[]{trustManager}, null);
        return new TlsIdentity(server, client, trustManager, certificate);
    }

    private static SSLContext tlsContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }

    private static KeyStore trustStore(X509Certificate certificate) throws IOException, GeneralSecurityException {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("cotaserver", certificate);
        return trustStore;
    }

    /**
     * Makes this JVM's default TLS clients trust the certificate: HttpsURLConnection's default
     * factory, SSLContext.getDefault, and the javax.net.ssl.trustStore that a default
     * TrustManagerFactory reads (OkHttp's default client).
     */
    void trustInThisJvm() throws IOException, GeneralSecurityException {
        Path file = Files.createTempFile("cotaserver-trust", ".p12");
        file.toFile().deleteOnExit();
        char[] pass = "trust".toCharArray();
        try (OutputStream out = Files.newOutputStream(file)) {
            trustStore(certificate).store(out, pass);
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }
}
