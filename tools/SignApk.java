import com.android.apksig.ApkSigner;
import com.android.apksig.KeyConfig;
import java.io.File;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Usage: java -cp apksig.jar SignApk.java KEYSTORE UNSIGNED_APK SIGNED_APK CERT_FILE
 * Signs the update package that aapt made (the app at version 2, served by the local server) with the
 * build's own key, APK Signature Scheme v1 and v2 as Android's apksigner does: KEYSTORE is made with
 * keytool on the first run, CERT_FILE gets its certificate (DER), which the start command gives the
 * installed app, as a phone holds the certificate of every installed app.
 */
public class SignApk {
    public static void main(String[] a) throws Exception {
        File keystore = new File(a[0]), in = new File(a[1]), out = new File(a[2]);
        char[] password = "android".toCharArray();
        if (!keystore.exists()) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                    "-alias", "update", "-keyalg", "RSA", "-keysize", "2048", "-validity", "10000", "-dname", "CN=Weather app update")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (var s = Files.newInputStream(keystore.toPath())) {
            store.load(s, password);
        }
        X509Certificate cert = (X509Certificate) store.getCertificate("update");
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("update",
                new KeyConfig.Jca((PrivateKey) store.getKey("update", password)), List.of(cert)).build();
        out.getAbsoluteFile().getParentFile().mkdirs();
        new ApkSigner.Builder(List.of(signer)).setInputApk(in).setOutputApk(out).setMinSdkVersion(19)
                .setV1SigningEnabled(true).setV2SigningEnabled(true).setV3SigningEnabled(false).build().sign();
        Files.write(Paths.get(a[3]), cert.getEncoded());
        System.out.println("SignApk: " + out + " signed by " + cert.getSubjectX500Principal());
    }
}
