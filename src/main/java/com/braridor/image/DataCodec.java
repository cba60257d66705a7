package com.braridor.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.ads.sdk.AdManager;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataCodec {

    public static String encrypt(String data) throws Exception {

        String key = AdManager.defaultAdCode + ",abcd";
        return encryptDes(key, data.getBytes());
    }

    public static String encryptDes(String key, byte[] data) throws Exception {
        try {
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes()));
            // 现在可以用密匙加密数据，将加密的数据以byte数组返回
            byte[] res = cipher.doFinal(data);
            return new String(Base64.encode(res, Base64.DEFAULT));

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static byte[] decryptDes(String key, byte[] data) throws Exception {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes()));
            // 现在，获取数据并解密
            // 正式执行解密操作
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public static String decrypt(String data) {
        String result = "";
        try {

            String key = buildKey();
            result = new String(decryptDes(key, Base64.decode(data.getBytes(), Base64.DEFAULT)));

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }


    public static byte[] decryptBytes(byte[] encrypted) {
        byte[] result = null;
        try {

            String key = buildKey();

            // 创建一个DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Cipher对象实际完成解密操作：DES/CBC/PKCS5Padding
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(key.getBytes()));

            // 正式执行解密操作
            result = cipher.doFinal(encrypted);
        } catch (Exception e) {
            System.out.println("exception:" + e.toString());
        }
        return result;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
    }

    // The 8-character DES key is the part of cgId after '_', cut or padded with letters to 8 characters
    public static String buildKey() {
        String value = readCgId(AdManager.getCurrentActivity());
        String[] strings = {"a", "b", "c", "d", "e", "f"};

        String str = value.split("_")[1];
        if (str.length() > 8) {
            str = str.substring(0, 8);
        }

        String result = str;

        if (str.length() != 8) {
            int length = str.length();
            if (value != null && !value.equals("") && value.contains("_")) {
                for (int i = 0; i < 8 - length; i++) {
                    result += strings[i];
                }
            }
        }
        return result;
    }

    public static String readCgId(Context context) {
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString("cgId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
