/*
 * Decrypts Base64 text with DES/CBC/PKCS5Padding, using the UTF-8 key bytes as both the key and
 * the IV.
 */
package com.webapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des {

	public static String decrypt(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The IV must be DES's 8-byte block, so the key must encode to exactly 8 UTF-8 bytes or
		// init throws.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
		// A wrong key or corrupt data usually fails the padding check, and then the exception goes
		// to the caller.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
