package com.alderel.umplus.model;

import android.content.Context;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.gm.GMNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.engines.SM2Engine;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.signers.SM2Signer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SM2 key containers of this device (SHCA CCI style): each container keeps one SM2 private
 * key, encrypted under its PIN, in files/shca/&lt;container id&gt;. gSdk is the device's store; the
 * signing screen opens it. A wrong PIN or an unknown container gives null.
 */
public class ShcaCciStd {

	public static ShcaCciStd gSdk;

	private static final String DIR = "shca";
	private static final int SALT = 16;
	private static final int IV = 16;
	private static final int ITERATIONS = 10000;

	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters DOMAIN =
			new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());

	private final File mDir;
	private final SecureRandom mRandom = new SecureRandom();

	private ShcaCciStd(File dir) {
		mDir = dir;
	}

	/** The store of this app's containers. */
	public static synchronized ShcaCciStd open(Context context) {
		if (gSdk == null) {
			gSdk = new ShcaCciStd(new File(context.getFilesDir(), DIR));
		}
		return gSdk;
	}

	private static byte[] aes(int mode, String pin, byte[] salt, byte[] iv, byte[] data) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] key = factory.generateSecret(new PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/** Stores the SM2 private key d in a container under the PIN (enrolment of a certificate). */
	public void importContainer(String containerId, BigInteger d, String pin) throws Exception {
		byte[] salt = new byte[SALT];
		byte[] iv = new byte[IV];
		mRandom.nextBytes(salt);
		mRandom.nextBytes(iv);
		byte[] sealed = aes(Cipher.ENCRYPT_MODE, pin, salt, iv, d.toByteArray());
		if (!mDir.exists() && !mDir.mkdirs()) {
			throw new IOException("can't make " + mDir);
		}
		try (FileOutputStream out = new FileOutputStream(new File(mDir, containerId))) {
			out.write(salt);
			out.write(iv);
			out.write(sealed);
		}
	}

	private ECPrivateKeyParameters privateKey(String containerId, String pin) {
		if (containerId == null || pin == null) {
			return null;
		}
		File file = new File(mDir, new File(containerId).getName());
		if (!file.isFile()) {
			return null;
		}
		try {
			byte[] all = new byte[(int) file.length()];
			try (FileInputStream in = new FileInputStream(file)) {
				int read = 0;
				while (read < all.length) {
					int n = in.read(all, read, all.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			}
			byte[] salt = java.util.Arrays.copyOfRange(all, 0, SALT);
			byte[] iv = java.util.Arrays.copyOfRange(all, SALT, SALT + IV);
			byte[] sealed = java.util.Arrays.copyOfRange(all, SALT + IV, all.length);
			byte[] d = aes(Cipher.DECRYPT_MODE, pin, salt, iv, sealed);
			return new ECPrivateKeyParameters(new BigInteger(1, d), DOMAIN);
		} catch (Exception e) {
			return null;
		}
	}

	/** SM2 signature (DER SEQUENCE of r and s) of data with the container's key; null on failure. */
	public byte[] doSM2Signature(byte[] data, String pin, String containerId) {
		ECPrivateKeyParameters key = privateKey(containerId, pin);
		if (key == null || data == null) {
			return null;
		}
		try {
			SM2Signer signer = new SM2Signer();
			signer.init(true, new ParametersWithRandom(key, mRandom));
			BigInteger[] rs = signer.generateSignature(data);
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new ASN1Integer(rs[0]));
			v.add(new ASN1Integer(rs[1]));
			return new DERSequence(v).getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens an SM2 envelope (C1C2C3) with the container's key; null on failure. */
	public byte[] doDecSM2Enveloper(String containerId, String pin, byte[] envelope) {
		ECPrivateKeyParameters key = privateKey(containerId, pin);
		if (key == null || envelope == null) {
			return null;
		}
		try {
			SM2Engine engine = new SM2Engine();
			engine.init(false, key);
			return engine.processBlock(envelope, 0, envelope.length);
		} catch (Exception e) {
			return null;
		}
	}
}
