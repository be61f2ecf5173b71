/*
 * p7Verify parses the signature into a ContentInfo, checks that it is SignedData, decodes the
 * embedded certificates once and runs verifySigner on each signer. verifySigner finds the signer's
 * certificate by issuer and serial number and maps the digest and signature algorithm OIDs through
 * DIGESTS and KEY_ALGORITHMS. It checks any signed attributes against a fresh digest of the data,
 * then verifies with a JCA Signature from the BouncyCastle provider. Both maps are filled once in
 * the static block and only read afterwards.
 */
package kd.ebg.note.common.framework.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import kd.ebg.note.common.framework.frame.EBGLogger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Verifies a PKCS#7 (CMS) SignedData over data given apart from it (a detached signature), with
 * the signer certificates the structure carries. Built on BouncyCastle's ASN.1 classes and the
 * JCA signatures (BouncyCastle's provider adds SM2/SM3).
 */
public class P7SignVerifyUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(P7SignVerifyUtil.class);

    /**
     * A single provider instance is passed to each getInstance call, so the SM2 and SM3 algorithms
     * resolve from it.
     */
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /**
     * Maps a digest algorithm OID to the digest prefix of a JCA signature name; MessageDigest
     * names are derived from it by digestName.
     */
    private static final Map<String, String> DIGESTS = new HashMap<>();
    /**
     * Holds both bare key OIDs and combined signature OIDs, since a signer's encryption algorithm
     * field may carry either; both map to the key half of the JCA name. Example: digest SHA256
     * with rsaEncryption gives SHA256withRSA.
     */
    private static final Map<String, String> KEY_ALGORITHMS = new HashMap<>();

    static {
        DIGESTS.put("1.2.840.113549.2.5", "MD5");
        DIGESTS.put("1.3.14.3.2.26", "SHA1");
        DIGESTS.put("2.16.840.1.101.3.4.2.4", "SHA224");
        DIGESTS.put("2.16.840.1.101.3.4.2.1", "SHA256");
        DIGESTS.put("2.16.840.1.101.3.4.2.2", "SHA384");
        DIGESTS.put("2.16.840.1.101.3.4.2.3", "SHA512");
        DIGESTS.put("1.2.156.10197.1.401", "SM3");

        // rsaEncryption and the sha*WithRSAEncryption identifiers
        for (String oid : new String[]{"1.2.840.113549.1.1.1", "1.2.840.113549.1.1.4", "1.2.840.113549.1.1.5",
                "1.2.840.113549.1.1.14", "1.2.840.113549.1.1.11", "1.2.840.113549.1.1.12", "1.2.840.113549.1.1.13"}) {
            KEY_ALGORITHMS.put(oid, "RSA");
        }
        // dsa, dsa-with-sha1, dsa-with-sha256
        for (String oid : new String[]{"1.2.840.10040.4.1", "1.2.840.10040.4.3", "2.16.840.1.101.3.4.3.2"}) {
            KEY_ALGORITHMS.put(oid, "DSA");
        }
        // ecPublicKey and ecdsa-with-SHA*
        for (String oid : new String[]{"1.2.840.10045.2.1", "1.2.840.10045.4.1", "1.2.840.10045.4.3.1",
                "1.2.840.10045.4.3.2", "1.2.840.10045.4.3.3", "1.2.840.10045.4.3.4"}) {
            KEY_ALGORITHMS.put(oid, "ECDSA");
        }
        // SM2 key, SM2 signature, SM3withSM2
        for (String oid : new String[]{"1.2.156.10197.1.301", "1.2.156.10197.1.301.1", "1.2.156.10197.1.501"}) {
            KEY_ALGORITHMS.put(oid, "SM2");
        }
    }

    /**
     * True when sig is a SignedData and every signer in it verifies over data with its own
     * certificate from the structure; false for anything else (no signer, a missing certificate,
     * an unknown algorithm, a bad signature or unreadable input).
     */
    public static boolean p7Verify(byte[] data, byte[] sig) {
        // Null data or a null signature fails at once.
        if (data == null || sig == null) {
            return false;
        }
        try {
            // Bytes that are not DER or not a ContentInfo throw here and end as false in the
            // catch.
            ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(sig));
            if (!PKCSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
                logger.info("签名数据不是 PKCS#7 SignedData：{}", contentInfo.getContentType());
                return false;
            }
            SignedData signedData = SignedData.getInstance(contentInfo.getContent());
            // Certificates are decoded before any signer is checked, so one undecodable
            // certificate fails the whole check.
            List<X509Certificate> certificates = certificates(signedData.getCertificates());
            ASN1Set signerInfos = signedData.getSignerInfos();
            // An empty signer set is refused here; otherwise the loop below would pass without
            // checking anything.
            if (signerInfos == null || signerInfos.size() == 0) {
                logger.info("PKCS#7 签名中没有签名者");
                return false;
            }
            // Every signer must verify; the first one that fails stops the loop with false.
            for (ASN1Encodable encodable : signerInfos) {
                if (!verifySigner(SignerInfo.getInstance(encodable), certificates, data)) {
                    return false;
                }
            }
            return true;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException | IllegalStateException e) {
            logger.info("PKCS#7 验签异常：{}", e.toString());
            return false;
        }
    }

    private static boolean verifySigner(SignerInfo signerInfo, List<X509Certificate> certificates, byte[] data)
            throws GeneralSecurityException, IOException {
        X509Certificate certificate = findCertificate(signerInfo.getIssuerAndSerialNumber(), certificates);
        if (certificate == null) {
            logger.info("PKCS#7 签名中找不到签名者证书");
            return false;
        }
        // An OID missing from either map leaves null and fails this signer.
        String digest = DIGESTS.get(signerInfo.getDigestAlgorithm().getAlgorithm().getId());
        String keyAlgorithm = KEY_ALGORITHMS.get(signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId());
        if (digest == null || keyAlgorithm == null) {
            logger.info("不支持的签名算法：{} / {}", signerInfo.getDigestAlgorithm().getAlgorithm(),
                    signerInfo.getDigestEncryptionAlgorithm().getAlgorithm());
            return false;
        }
        // With no signed attributes, the signature covers the raw data.
        byte[] signed = data;
        ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
        if (attributes != null) {
            // With signed attributes the signature covers their DER SET, and the message-digest
            // attribute must hold the digest of the data.
            byte[] expected = messageDigest(attributes);
            // The JCA digest name comes from digestName, e.g. SHA256 becomes SHA-256. isEqual then
            // compares the stored and computed digests in time independent of where they differ.
            byte[] actual = MessageDigest.getInstance(digestName(digest), BC).digest(data);
            if (expected == null || !MessageDigest.isEqual(expected, actual)) {
                logger.info("PKCS#7 签名的摘要与原文不符");
                return false;
            }
            signed = attributes.getEncoded(ASN1Encoding.DER);
        }
        // The name joins the two lookups, e.g. SM3 and SM2 give SM3withSM2.
        Signature signature = Signature.getInstance(digest + "with" + keyAlgorithm, BC);
        signature.initVerify(certificate.getPublicKey());
        signature.update(signed);
        // The encrypted-digest field holds the raw signature bytes.
        return signature.verify(signerInfo.getEncryptedDigest().getOctets());
    }

    /**
     * Returns the first value of the first message-digest attribute, or null when there is none.
     */
    private static byte[] messageDigest(ASN1Set attributes) {
        for (ASN1Encodable encodable : attributes) {
            Attribute attribute = Attribute.getInstance(encodable);
            if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attribute.getAttrType())) {
                return ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
            }
        }
        return null;
    }

    private static String digestName(String digest) {
        // SHA names without a hyphen gain one, e.g. SHA1 becomes SHA-1; MD5 and SM3 pass through
        // unchanged.
        return digest.startsWith("SHA") && !digest.contains("-") ? "SHA-" + digest.substring(3) : digest;
    }

    /**
     * A null certificate set gives an empty list, which makes every signer's certificate lookup
     * come back empty.
     */
    private static List<X509Certificate> certificates(ASN1Set set) throws GeneralSecurityException, IOException {
        List<X509Certificate> result = new ArrayList<>();
        if (set == null) {
            return result;
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (ASN1Encodable encodable : set) {
            ASN1Primitive primitive = encodable.toASN1Primitive();
            // Other certificate choices (tagged) are skipped.
            if (primitive instanceof org.bouncycastle.asn1.ASN1Sequence) {
                result.add((X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(primitive.getEncoded(ASN1Encoding.DER))));
            }
        }
        return result;
    }

    private static X509Certificate findCertificate(IssuerAndSerialNumber id, List<X509Certificate> certificates)
            throws IOException {
        // A match needs both the serial number and the issuer name. The issuer is rebuilt from DER
        // as an X500Principal so it compares by value with the certificate's issuer, and the first
        // match wins.
        BigInteger serial = id.getCertificateSerialNumber().getValue();
        X500Principal issuer = new X500Principal(id.getName().getEncoded(ASN1Encoding.DER));
        for (X509Certificate certificate : certificates) {
            if (certificate.getSerialNumber().equals(serial)
                    && certificate.getIssuerX500Principal().equals(issuer)) {
                return certificate;
            }
        }
        return null;
    }
}
