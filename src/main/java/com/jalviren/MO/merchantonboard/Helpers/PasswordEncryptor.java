/*
 * Each digest byte becomes two hex digits through %02x, which formats a negative byte as its
 * unsigned value, so -1 gives "ff" and every result is exactly 64 characters.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import java.security.MessageDigest;

/**
 * One-way encoding of the password before it leaves the device: the lower-case hex SHA-256 of
 * its UTF-8 bytes. The server compares it with the same digest of the stored password.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
