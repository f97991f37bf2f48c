package weaver.fw.com.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码等敏感文字的加解密：AES/CBC，密钥由 key 的 SHA-256 得出，
 * 密文为 Base64(随机 IV + 加密内容)
 */
public class ConcealManager {
	private static ConcealManager instance;
	private final SecureRandom random = new SecureRandom();

	private ConcealManager() {
	}

	public static synchronized ConcealManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConcealManager();
		}
		return instance;
	}

	/** 空文字原样返回 */
	public String encrypt(String plain, String key) {
		if (TextUtils.isEmpty(plain)) {
			return plain;
		}
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/** 不是用此 key 加密的内容（或空）解不出，返回空串 */
	public String decrypt(String encrypted, String key) {
		if (TextUtils.isEmpty(encrypted)) {
			return "";
		}
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			if (in.length <= 16) {
				return "";
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static SecretKeySpec secret(String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
