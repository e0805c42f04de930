/*
 * encrypt turns UTF-8 text into Base64 of the DES ciphertext, and decrypt reverses this with the
 * same key string. Each call builds a fresh Cipher and key, so the methods share no state.
 */
package com.syvodor.luckfind.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text for the cipher side. The key's first 8 bytes are used.
 */
public class DESUtil {

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
        // PKCS5 padding rounds up to the next 8-byte block: 5 bytes of text give 8 cipher bytes
        // and 12 Base64 characters, and 8 bytes of text give 16 cipher bytes.
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static SecretKey secretKey(String key) throws Exception {
        // DESKeySpec reads the first 8 bytes of the UTF-8 key and throws if there are fewer, so
        // the key must be at least 8 bytes long.
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
    }
}
