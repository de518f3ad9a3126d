/*
 * DES-encrypts bytes in ECB mode with PKCS5 padding, keyed from a UTF-8 string.
 */
package com.zenvolio.core.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CommonDesUtils {

    /**
     * DES-encrypts data with the first eight bytes of key; null when it cannot.
     */
    public static byte[] desCrypto(byte[] data, String key) {
        try {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Padding makes the output a multiple of 8: 5 input bytes give 8, and 8 give 16.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
