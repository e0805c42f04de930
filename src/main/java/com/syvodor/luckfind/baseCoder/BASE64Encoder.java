/*
 * Wraps the standard java.util.Base64 encoder to turn bytes into Base64 text with no line breaks.
 */
package com.syvodor.luckfind.baseCoder;

import java.util.Base64;

/**
 * Standard Base64 text of bytes.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
