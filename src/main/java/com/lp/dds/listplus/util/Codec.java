package com.lp.dds.listplus.util;

import java.util.Arrays;

/**
 * Byte helpers for AesCrypto.
 */
public class Codec {

    /**
     * Returns the bytes padded with zeros, or cut, to exactly length bytes.
     */
    public static byte[] padBytes(byte[] src, int length) {
        return Arrays.copyOf(src, length);
    }
}
