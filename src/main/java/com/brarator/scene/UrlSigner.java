package com.brarator.scene;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs scene API requests: adds the access key under keyName, a timestamp "t", and "sign", the
 * MD5 of the URL so far followed by the key.
 */
public class UrlSigner {

    public static String sign(String url, String keyName, String key) {
        String signed = NetHelper.appendParam(url, keyName, key);
        signed = NetHelper.appendParam(signed, "t", String.valueOf(System.currentTimeMillis() / 1000));
        return NetHelper.appendParam(signed, "sign", md5(signed + (key == null ? "" : key)));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
