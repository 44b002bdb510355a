/*
 * Percent-encodes a string as UTF-8 for a URL after deleting newline characters; a null input
 * gives the four-character text "null".
 */
package com.lp.dds.listplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String url) {
        try {
            if (url == null) {
                return "null";
            }

            // 去掉换行符
            url = url.replace("\n", "");
            boolean noEncodingNeeded = true;
            for (int i = 0, len = url.length(); i < len; i++) {
                char c = url.charAt(i);
                if (c <= 0x1F || c >= 0x7F) {
                    noEncodingNeeded = false;
                    break;
                }
            }
            if (noEncodingNeeded) {
                // URLEncoder uses form encoding, e.g. "a b/c" becomes "a+b%2Fc".
                return URLEncoder.encode(url, "UTF-8");
            } else {
                return URLEncoder.encode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            return null;
        }
    }
}
