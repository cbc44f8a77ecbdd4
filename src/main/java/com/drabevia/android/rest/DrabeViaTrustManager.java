package com.drabevia.android.rest;

import android.util.Log;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that defers to the platform's default X509 trust manager and, when a fingerprint
 * has been set, also checks the server certificate against that MD5 fingerprint.
 */
public class DrabeViaTrustManager implements X509TrustManager {

	private final X509TrustManager builtInTrustManager;
	private static String sslFingerprint;
	public static boolean trustAnySSLCertificate = false;
	private static final char[] hexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	private static final MessageDigest messageDigestMD5;

	static {
		MessageDigest md5Digest;

		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.wtf("GangnamRest", "Failed to initialise the MD5 message digest to confirm certificate fingerprints.  This error is suppressed, but no HTTPS calls will work later");
			md5Digest = null;
		}

		messageDigestMD5 = md5Digest;
	}

	/**
	 * Wrap the platform's default X509 trust manager
	 */
	public DrabeViaTrustManager() {
		X509TrustManager trustManager;

		try {
			TrustManagerFactory originalTrustManagerFactory = TrustManagerFactory.getInstance("X509");
			originalTrustManagerFactory.init((KeyStore) null);

			trustManager = (X509TrustManager) originalTrustManagerFactory.getTrustManagers()[0];
		} catch (Exception e) {
			Log.wtf("GangnamRest", "Could not create DrabeViaTrustManager, therefore the builtInTrustManager is NULL so every request will be rejected", e);
			trustManager = null;
		}

		builtInTrustManager = trustManager;
	}

	/**
	 * Called to check whether the server is trusted
	 *
	 * @param chain server certificates
	 * @param authType cipher being used
	 * @throws CertificateException
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		// Read once so the rest of the method works from one snapshot, although
		// compareSSLFingerprints reads the static field again.
		final boolean fingerprintSet = sslFingerprint != null;

		// The platform check is skipped only when trustAnySSLCertificate is on and a fingerprint
		// is set, so the fingerprint then stands as the only check. Without a fingerprint the flag
		// has no effect.
		if (!trustAnySSLCertificate || !fingerprintSet) {
			if (builtInTrustManager == null) {
				throw new CertificateException("No platform trust manager is available to verify the server certificate");
			}
			// Throws CertificateException when the platform does not trust the chain, which ends
			// the handshake before the fingerprint comparison runs.
			builtInTrustManager.checkServerTrusted(chain, authType);
		}

		if (fingerprintSet) {
			// A null or empty chain is refused here so the fingerprint check cannot pass just
			// because no certificate was presented.
			if (chain == null || chain.length == 0) {
				throw new CertificateException("The server did not present a certificate");
			}
			compareSSLFingerprints(chain);
		}
	}

	/**
	 * Compare the MD5 of the first certificate in the chain with the configured fingerprint
	 *
	 * @param chain Cert chain
	 * @throws CertificateException
	 */
	private void compareSSLFingerprints(X509Certificate[] chain)
			throws CertificateException {

		if(chain.length > 0) {
			String fingerprint;

			// The digest is one shared static instance holding state, so update and digest must
			// run together under its lock. Two threads mixing their bytes would give wrong
			// fingerprints.
			synchronized(messageDigestMD5) {
				messageDigestMD5.update(chain[0].getEncoded());
				// digest() also resets the instance, so the next caller starts from an empty
				// state.
				fingerprint = hexify(messageDigestMD5.digest());
			}

			// The comparison is case-sensitive against the upper-case hex that hexify produces, so
			// a lower-case or colon-separated fingerprint never matches.
			if(sslFingerprint != null && !fingerprint.equals(sslFingerprint))
				throw new CertificateException("The fingerprint of the SSL certificate (" + fingerprint + ") does not match our certificate" + " - check applicationSettings.xml for your build variant");
		}
	}

	/**
	 * Upper-case hex encoding of the bytes
	 *
	 * @param bytes bytes to encode
	 * @return hex string
	 */
	private static String hexify (byte bytes[]) {
		// Each byte becomes exactly two characters, so a 16-byte MD5 gives a 32-character string.
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking before the shift keeps a negative byte from sign-extending. For example,
			// byte 0xAB gives 'A' then 'B'.
			buf.append(hexDigits[(b & 0xf0) >> 4]);
			buf.append(hexDigits[b & 0x0f]);
		}

		return buf.toString();
	}

	/**
	 * Check to see if client is trusted
	 *
	 * @param chain Certificate chain
	 * @param authType Cipher that is being used
	 * @throws CertificateException
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		builtInTrustManager.checkClientTrusted(chain, authType);
	}

	/**
	 * Return list of trusted certs
	 *
	 * @return List of trusted certificates
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return builtInTrustManager.getAcceptedIssuers();
	}

	/**
	 * Set the fingerprint HTTPS certificates are checked against; null or empty disables the check
	 *
	 * @param sslFingerprint upper-case hex MD5 fingerprint
	 */
	public static void setSslFingerprint(String sslFingerprint) {
		// An empty string is treated like null, so an empty setting turns fingerprint checking
		// off.
		if(sslFingerprint == null || sslFingerprint.length() == 0) {
			Log.w("GangnamRest", "HTTPS calls will not be tested against a fingerprint - if this is a live application it is recommended to set the correct fingerprint if using a self-signed certificate");
			DrabeViaTrustManager.sslFingerprint = null;
		} else {
			Log.d("GangnamRest", "HTTPS calls will be tested with fingerprint:" + sslFingerprint);
			DrabeViaTrustManager.sslFingerprint = sslFingerprint;
		}
	}
}
