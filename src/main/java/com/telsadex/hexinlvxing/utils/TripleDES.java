package com.telsadex.hexinlvxing.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede, ECB mode, PKCS5 padding) with the app's key, and standard Base64 without
 * line breaks. The same text always gives the same result, so encrypted preference keys can be
 * looked up again. The backend reads register and reset passwords with the same rule.
 */
public class TripleDES {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Key text; its first 24 bytes are the DESede key. */
    private static final String KEY = "TRIPLEDES_KEY_PLACEHOLDER";

    /**
     * Encrypts the UTF-8 bytes of data and returns them Base64 encoded, or null for null data.
     */
    public static String encryptAndBase64(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey());
            byte[] out = cipher.doFinal(data.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encryptAndBase64. Returns null when the text is not valid Base64 or does not
     * decrypt with the key.
     */
    public static String decryptAndBase64(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey());
            return new String(cipher.doFinal(in), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKey secretKey() throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes(UTF8));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }
}
