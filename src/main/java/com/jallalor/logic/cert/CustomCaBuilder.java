/*
 * Generates a fresh 2048-bit RSA key pair on every call and signs the certificate with its own
 * key, with both subject and issuer set to "CN=" plus the name. The certificate is marked as a CA
 * through a critical basicConstraints extension, and the result is the certificate and the private
 * key as two concatenated PEM blocks.
 */
package com.jallalor.logic.cert;

import android.content.Context;
import android.util.Base64;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Builds the CA that HTTPS filtering signs with: a self-signed RSA certificate, valid ten years. */
public class CustomCaBuilder {

    /** The certificate and its private key, as PEM text. */
    @SuppressWarnings("deprecation")
    public static String build(Context context, String name) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            X509Principal subject = new X509Principal("CN=" + name);
            long now = System.currentTimeMillis();
            X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
            // The serial is the creation time in milliseconds, so two builds in the same
            // millisecond share a serial.
            cert.setSerialNumber(BigInteger.valueOf(now));
            cert.setIssuerDN(subject);
            cert.setSubjectDN(subject);
            // Valid from one day before now, so a device clock a little behind still accepts it;
            // expiry comes 3650 days after now.
            cert.setNotBefore(new Date(now - 86400000L));
            cert.setNotAfter(new Date(now + 3650L * 86400000L));
            cert.setPublicKey(keys.getPublic());
            cert.setSignatureAlgorithm("SHA256withRSA");
            cert.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            X509Certificate ca = cert.generate(keys.getPrivate());
            // The certificate block comes first, then the key in its getEncoded form, which for
            // RSA is PKCS#8 and so matches the "PRIVATE KEY" label.
            return pem("CERTIFICATE", ca.getEncoded()) + pem("PRIVATE KEY", keys.getPrivate().getEncoded());
        } catch (Exception e) {
            // Every checked failure is rethrown as an unchecked IllegalStateException that carries
            // the cause.
            throw new IllegalStateException(e);
        }
    }

    private static String pem(String type, byte[] der) {
        // Base64.DEFAULT wraps long lines and ends with a newline, so the END marker starts on a
        // line of its own.
        return "-----BEGIN " + type + "-----\n" + Base64.encodeToString(der, Base64.DEFAULT) + "-----END " + type + "-----\n";
    }
}
