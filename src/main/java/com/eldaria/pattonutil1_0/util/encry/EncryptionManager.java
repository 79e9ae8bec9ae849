/*
 * Encrypts and decrypts request text with one fixed AES key. Output is wrapped in Base64 so it can
 * travel as a form field.
 */
package com.eldaria.pattonutil1_0.util.encry;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request cipher shared with the server: AES/ECB/PKCS5Padding, UTF-8 text, Base64 on the wire.
 */
public class EncryptionManager {

    private static final byte[] KEY = "pattonutil1_0key".getBytes(StandardCharsets.UTF_8);

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built for each call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    public static String encry(String text) {
        try {
            // Any failure becomes an unchecked RuntimeException. For example, 3 UTF-8 bytes pad to
            // one 16-byte block, which gives 24 Base64 characters.
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns null when the text is not a valid cipher text. */
    public static String decry(String text) {
        try {
            // The input is trimmed so whitespace around a reply does not break the Base64
            // decoding.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
