package com.pay.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigCipher {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	// DES/CBC/PKCS5Padding as DataCodec does it; key and IV are the key's first 8 bytes
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key, 0, 8));
		return cipher.doFinal(data);
	}
}
