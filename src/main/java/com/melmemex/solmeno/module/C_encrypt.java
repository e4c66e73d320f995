/*
 * Turns a string into a lowercase hex message digest or into Base64 text, and turns Base64 back
 * into a string. getEncryptedData sends the digest type names to getMessageDigestEncoder and
 * BASE64 to getBase64Encoder. Digests cannot be reversed, so getDecryptedData handles only BASE64.
 * Any other type name gives null.
 */
package com.melmemex.solmeno.module;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class C_encrypt {
	public static final String type_MD2 = "MD2";
	public static final String type_MD5 = "MD5";
	public static final String type_SHA_1 = "SHA-1";
	public static final String type_SHA_224 = "SHA-224";
	public static final String type_SHA_256 = "SHA-256";
	public static final String type_SHA_384 = "SHA-384";
	public static final String type_SHA_512 = "SHA-512";
	public static final String type_BASE64 = "BASE64";
	public static String getEncryptedData(String encryptType, String sourceData) // 加密
	{
		// A null encryptType throws NullPointerException here rather than returning null.
		if (encryptType.equals(type_MD2) || encryptType.equals(type_MD5)
				|| encryptType.equals(type_SHA_1)
				|| encryptType.equals(type_SHA_224)
				|| encryptType.equals(type_SHA_256)
				|| encryptType.equals(type_SHA_384)
				|| encryptType.equals(type_SHA_512)) {
			return getMessageDigestEncoder(encryptType, sourceData);
		} else if (encryptType.equals(type_BASE64)) {
			return getBase64Encoder(sourceData);
		} else {
			return null;
		}
	}

	public static String getDecryptedData(String encryptType, String sourceData) // 解密
	{
		if (encryptType.equals(type_BASE64)) {
			return getBase64Decoder(sourceData);
		} else {
			return null;
		}
	}

	private static String getMessageDigestEncoder(String encryptType,
			String sourceData) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance(encryptType);
			// getBytes uses the platform default charset, so the digest is of those bytes.
			algorithm.update(sourceData.getBytes());
			byte messageDigest[] = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking turns the signed byte into 0–255; values up to 15 give one hex digit and
				// get a leading zero, e.g. 0x0A gives "a" then "0a", so MD5 yields 32 characters.
				int tmp = 0xff & messageDigest[i];
				String stmp = java.lang.Integer.toHexString(tmp);
				if (tmp > 15)
					hexString.append(stmp);
				else
					hexString.append("0" + stmp);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getBase64Encoder(String sourceData) {
		// Base64.DEFAULT wraps the output with newlines, including a trailing one.
		return new String(Base64.encodeToString(sourceData.getBytes(), Base64.DEFAULT));
	}

	private static String getBase64Decoder(String sourceData) {
		return new String(Base64.decode(sourceData.getBytes(), Base64.DEFAULT));
	}
}
