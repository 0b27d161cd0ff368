/*
 * Computes MD5 digests of byte arrays, strings and files, returning raw bytes or a hex string
 * through HexUtils. The byte-returning methods give null instead of throwing for null or empty
 * input and on any digest or read failure.
 */
package com.soldalin.mpa.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static byte[] md5Bytes(byte[] source) {
        return digest2(source, "MD5");
    }


    public static byte[] md5FileBytes(File file) {
        if (file == null) {
            return null;
        }
        byte[] md5Bytes = null;
        FileInputStream fis = null;
        DigestInputStream digestInputStream = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fis, digester);
            // The file is streamed in 256 KB reads through a DigestInputStream, which updates the
            // digest as it reads, so the loop needs no body.
            byte[] bytes = new byte[256 * 1024];
            while (digestInputStream.read(bytes) > 0) ;
            MessageDigest messageDigest = digestInputStream.getMessageDigest();
            md5Bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; after an IOException md5Bytes stays null.
            IoUtils.closeQuietly(fis, digestInputStream);
        }
        return md5Bytes;
    }

    public static String md5FileHex(File file) {
        return HexUtils.toHexString(md5FileBytes(file));
    }

    public static String md5StringHex(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // getBytes() uses the platform default charset, UTF-8 on Android, so the hash depends on
        // that encoding.
        return md5BytesHex(str.getBytes());
    }


    public static String md5BytesHex(byte[] source) {
        return HexUtils.toHexString(md5Bytes(source));
    }

    private static byte[] digest2(byte[] source, String algorithm) {
        // Empty arrays are treated like null, so the MD5 of zero bytes is never computed here.
        if (source == null || source.length <= 0) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(source);
            return digester.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
