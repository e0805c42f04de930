/*
 * Encrypts and decrypts strings with AES under a key built from a package name, carrying
 * ciphertext as lowercase hex. encryptByAES encrypts the content bytes and hex-encodes them, and
 * decryptByAES reverses each step, so a string only decrypts with the same package name that
 * encrypted it.
 */
package com.syvodor.luckfind.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    //密钥，其中 "song" 会被替换
    public static String ASE_KEY = "YOUR_AES_KEY_song_";
    /**
     * 加密
     */
    public static String encryptByAES(String content,String packageName) throws Exception {
        // Every occurrence of "song" is replaced, so the key length depends on the package name;
        // AES accepts only 16-, 24- or 32-byte keys, and any other length makes cipher.init throw.
        String key = ASE_KEY.replace("song",packageName);
        // 生成AES密钥
        SecretKeySpec seckey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, seckey);// 初始化密码器（加密模式）
        // getBytes() uses the platform default charset, as does new String in decryptByAES, so
        // both sides must share a charset for text to round-trip.
        byte[] byteEncode = cipher.doFinal(content.getBytes()); // 加密
        return bytesToHexString(byteEncode);
    }
    /**
     * 解密
     */
    public static String decryptByAES(String content,String packageName) throws Exception {
        String key = ASE_KEY.replace("song",packageName);
        // 生成AES密钥
        SecretKeySpec seckey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");// 创建密码器
        cipher.init(Cipher.DECRYPT_MODE, seckey);// 初始化密码器（解密模式）
        byte[] byteDecode = cipher.doFinal(hexStringToBytes(content));// 解密
        return new String(byteDecode);
    }

    /**
     * 从hex字符串中获得bytes
     *
     * @param hexString hex字符串
     * @return bytes
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("hexString length not valid");
        }
        byte[] tmp = new byte[hexString.length() / 2];
        for (int i = 0; i < tmp.length; i++) {
            String hex = hexString.substring(i * 2, i * 2 + 2);
            // Two digits per byte: "ff" parses to 255 and the cast yields -1; non-hex characters
            // make parseInt throw NumberFormatException.
            tmp[i] = (byte) Integer.parseInt(hex, 16);
        }
        return tmp;
    }

    /**
     * 获得byte对应的hex字符串
     *
     * @param bytes bytes
     * @return hex字符串
     */
    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff"; 0x0A gives "a",
            // which the check below pads to "0a".
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
