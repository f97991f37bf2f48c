package com.alderel.umplus.util;

import android.util.Base64;

import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.EncryptedContentInfo;
import org.spongycastle.asn1.cms.EnvelopedData;
import org.spongycastle.asn1.cms.KeyTransRecipientInfo;
import org.spongycastle.asn1.cms.RecipientInfo;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA operations with a certificate kept as a Base64 PKCS#12 keystore under a password.
 */
public class PKIUtil {

	private PKIUtil() {
	}

	private static PrivateKey privateKey(String keyStore, String pwd) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Base64.decode(keyStore, Base64.DEFAULT)), pwd.toCharArray());
		Enumeration<String> aliases = ks.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (ks.isKeyEntry(alias)) {
				return (PrivateKey) ks.getKey(alias, pwd.toCharArray());
			}
		}
		throw new IllegalArgumentException("no private key in keystore");
	}

	/** Base64 SHA256withRSA signature of data; throws on a wrong password or a bad keystore. */
	public static String sign(byte[] data, String keyStore, String pwd) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(privateKey(keyStore, pwd));
		signature.update(data);
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * Opens a Base64 CMS EnvelopedData addressed to the keystore's key (RSA key transport, AES or
	 * 3DES CBC content) and gives the content as UTF-8 text.
	 */
	public static String envelopeDecrypt(String envelope, String keyStore, String pwd) throws Exception {
		ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(Base64.decode(envelope, Base64.DEFAULT)));
		if (!PKCSObjectIdentifiers.envelopedData.equals(contentInfo.getContentType())) {
			throw new IllegalArgumentException("not an enveloped data");
		}
		EnvelopedData enveloped = EnvelopedData.getInstance(contentInfo.getContent());
		RecipientInfo recipient = RecipientInfo.getInstance(enveloped.getRecipientInfos().getObjectAt(0));
		KeyTransRecipientInfo keyTrans = KeyTransRecipientInfo.getInstance(recipient.getInfo());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, privateKey(keyStore, pwd));
		byte[] contentKey = rsa.doFinal(keyTrans.getEncryptedKey().getOctets());

		EncryptedContentInfo encrypted = enveloped.getEncryptedContentInfo();
		String algorithm = encrypted.getContentEncryptionAlgorithm().getAlgorithm().getId();
		byte[] iv = ASN1OctetString.getInstance(encrypted.getContentEncryptionAlgorithm().getParameters()).getOctets();
		Cipher cipher;
		if (algorithm.equals(PKCSObjectIdentifiers.des_EDE3_CBC.getId())) {
			cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "DESede"), new IvParameterSpec(iv));
		} else if (algorithm.equals(NISTObjectIdentifiers.id_aes128_CBC.getId())
				|| algorithm.equals(NISTObjectIdentifiers.id_aes192_CBC.getId())
				|| algorithm.equals(NISTObjectIdentifiers.id_aes256_CBC.getId())) {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
		} else {
			throw new IllegalArgumentException("unsupported content algorithm " + algorithm);
		}
		return new String(cipher.doFinal(encrypted.getEncryptedContent().getOctets()), "UTF-8");
	}
}
