package unnamed;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * Fingerprints of package signing certificates.
 */
public class HashUtils {

	/**
	 * Lowercase hex that identifies the signing key of an X.509 certificate (the bytes of
	 * Signature.toByteArray()): the modulus of an RSA key, otherwise the hex of the encoded public
	 * key. Bytes that are not a certificate throw CertificateException.
	 */
	public static String digestHex(byte[] certBytes) throws CertificateException {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		X509Certificate cert = (X509Certificate) factory.generateCertificate(
				new ByteArrayInputStream(certBytes));
		PublicKey key = cert.getPublicKey();
		if (key instanceof RSAPublicKey) {
			return ((RSAPublicKey) key).getModulus().toString(16);
		}
		return toHex(key.getEncoded());
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
