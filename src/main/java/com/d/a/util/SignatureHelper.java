/*
 * Adds the signing certificate's MD5 and SHA-1 fingerprints to a caller's JSON object, as
 * colon-separated uppercase hex under "md5" and "sha1". addSignatureHashes reads the first
 * signature from PackageManager and digests its bytes with each algorithm. toColonHex then formats
 * each digest, calling appendHexByte once per byte.
 */
package com.d.a.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 用于获取包签名信息
 */
public class SignatureHelper {
	private static SignatureHelper instance = null;
	private SignatureHelper() {
		
	}
	
	/**
	 * 获得单例接口
	 */
	public static SignatureHelper getInstance() {
		if (instance == null) {
			instance = new SignatureHelper();
		}
		return instance;
	}
	
	/**
	 * 记录包的MD5和SHA1信息
	 * @param context
	 * @param json
	 */
	public void addSignatureHashes(Context context, JSONObject json) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        Signature certificate;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first certificate is used. If the package lookup fails or the array is
            // empty, the method returns without adding either key.
            certificate = signatures[0];
        } catch (Exception e) {
        	e.printStackTrace();
        	return ;
        }
        String md5Hash = null;
        // compute md5
        try {
        	MessageDigest md = MessageDigest.getInstance("MD5");
        	md.update(certificate.toByteArray());
        	// The two digests are independent: a failure in MD5 still lets SHA-1 run, and a SHA-1
        	// failure leaves the md5 key in place.
        	md5Hash = toColonHex(md.digest());
        	// toColonHex returns "" only for an empty digest, which stores "" as the value.
        	if (md5Hash != null && !"".equals(md5Hash))
        		json.put("md5", md5Hash);
        	else
        		json.put("md5", "");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // compute sha1
        String sha1Hash = null;
        try {
        	MessageDigest md = MessageDigest.getInstance("SHA1");
        	md.update(certificate.toByteArray());
        	sha1Hash = toColonHex(md.digest());
        	if (sha1Hash != null && !"".equals(sha1Hash))
        		json.put("sha1", sha1Hash);
        	else
        		json.put("sha1", "");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    public void appendHexByte(byte value, StringBuffer hex) {
		char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		// Masking with 0xf0 before shifting keeps the index in 0..15 despite sign extension; for
		// example byte -1 (0xFF) gives index 15 twice and appends "FF".
		hex.append(digits[(value & 0xf0) >> 4]);
		hex.append(digits[value & 0x0f]);
	}
	public String toColonHex(byte[] bytes) {
		StringBuffer hex = new StringBuffer();
        for(int i = 0, count = bytes.length; i < count; i++) {
            appendHexByte(bytes[i], hex);
            // A colon goes between bytes but not after the last one, so {0x0A, 0xFF} becomes
            // "0A:FF". The 16 MD5 bytes give 47 characters and the 20 SHA-1 bytes give 59.
            if (i < count - 1)
                hex.append(":");
        }
        return hex.toString();
	}
}
