/*
 * Hashes text with the platform's MessageDigest and formats the result as hex.
 */
package com.eltator.gamesdk.internal;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String getMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum of 1 keeps the digest positive, and %032x restores leading zeros: a
            // digest whose first byte is 0x0a still yields 32 digits starting "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure, a null text included, gives an empty string instead of an exception.
            return "";
        }
    }
}
