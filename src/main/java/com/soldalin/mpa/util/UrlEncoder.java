/*
 * Form-encodes a string with URLEncoder, so spaces become + and reserved characters become percent
 * escapes. An unsupported charset name returns the value unchanged.
 */
package com.soldalin.mpa.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encodeUtf8(String value) {
        return encodeWithCharset(value, "UTF-8");
    }

    public static String encodeWithCharset(String value, String charsetName) {
        String encoded;
        try {
            encoded = URLEncoder.encode(value, charsetName);
        } catch (UnsupportedEncodingException e) {
            encoded = value;
        }
        return encoded;
    }

}
