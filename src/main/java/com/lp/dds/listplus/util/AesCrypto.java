/*
 * Encrypts a string with AES in CBC mode and returns it as upper-case hex. On KitKat and later,
 * the key is the key text's ASCII bytes passed through Codec.padBytes to 32 bytes. On older
 * versions, the key is derived by PBKDF2 with a salt kept in a static field. The key bytes go to
 * encryptAes, and the cipher output goes to toHex.
 */
package com.lp.dds.listplus.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * About AES Crypto.
 */
public class AesCrypto {
    /**
     * Returns the encrypted data as an upper-case hex string.
     */
    public static String encrypt(final String keyHex, final String raw) throws Exception {
        final byte[] keyBytes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                buildAesKey(keyHex, 32).getEncoded() : deriveKey(keyHex);
        // raw.getBytes() uses the platform default charset to turn the text into bytes.
        final byte[] data = encryptAes(keyBytes, raw.getBytes());
        return toHex(data);
    }

    /**
     * Salt of deriveKey: random, made on first use and kept while the app runs, so that the same key
     * text derives the same key each time.
     */
    private static byte[] randomBytes;

    /**
     * Android build-in implement of PBKDF v2 Algorithm.
     */
    private static byte[] deriveKey(String keyText) throws Exception {
        // Only the first call fills the salt; every later call reuses it.
        if (randomBytes == null) {
            SecureRandom secureRandom = new SecureRandom();
            randomBytes = new byte[32];
            secureRandom.nextBytes(randomBytes);
        }
        // 1000 iterations with a 256-bit output give a 32-byte key, the same size the other key
        // path produces.
        PBEKeySpec keySpec = new PBEKeySpec(keyText.toCharArray(), randomBytes, 1000, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return secretKeyFactory.generateSecret(keySpec).getEncoded();
    }

    private static SecretKey buildAesKey(String passcode, final int length) {
        byte[] asciiCodes = passcode.getBytes(StandardCharsets.US_ASCII);
        return new SecretKeySpec(Codec.padBytes(asciiCodes, length), "AES");
    }

    private static byte[] encryptAes(final byte[] keyRaw, final byte[] data) throws Exception {
        final SecretKeySpec key = new SecretKeySpec(keyRaw, "AES");
        // PKCS5 padding rounds the output up to whole 16-byte blocks: 5 input bytes give 16 output
        // bytes (32 hex chars), and 16 input bytes give 32, because a full extra block is added.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        final IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(data);
    }


    private static final String HEX = "0123456789ABCDEF";

    private static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte becomes exactly two characters, so the initial capacity is exact.
        final StringBuffer hex = new StringBuffer(2 * bytes.length);
        for (byte b : bytes) {
            appendHexPair(hex, b);
        }
        return hex.toString();
    }

    private static void appendHexPair(final StringBuffer result, final byte value) {
        // Splits the byte into two nibbles: 0xA7 gives high 10 ('A') and low 7 ('7'). Masking with
        // 0xF0 before shifting discards the sign extension a negative byte gets on promotion to
        // int.
        final int highValue = (value & 0xF0) >> 4;
        final int lowValue = value & 0x0F;
        result.append(HEX.charAt(highValue));
        result.append(HEX.charAt(lowValue));
    }
}
