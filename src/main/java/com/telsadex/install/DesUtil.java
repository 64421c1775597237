package com.telsadex.install;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB mode, PKCS5 padding) with standard Base64 output, used for the update check's
 * "uinfo" field.
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Encrypts the UTF-8 bytes of data with the first 8 bytes of key (zero-padded when shorter)
     * and returns them Base64 encoded without line breaks; null when data or key is null or the
     * cipher fails.
     */
    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
