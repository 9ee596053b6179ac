package com.valretix.adutil.utils;

import com.valretix.adutil.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {
    private static final String IV = "alwaysbe";
    private static final String ALGORITHM = "DES/CBC/PKCS5Padding";

    /**
     * Returns null on any failure, including a key shorter than the 8 bytes DESKeySpec needs. Only
     * the first 8 key bytes are used.
     */
    private static byte[] encrypt(String key, byte[] src) {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // CBC needs an 8-byte IV. Both directions must use the same IV, or decryption garbles
            // the first block.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on a wrong key, bad padding or a length that is not a multiple of 8.
     */
    private static byte[] decrypt(String key, byte[] src) {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encode: Base64 text, then DES-CBC, then the bytes read back in the platform default
     * charset.
     */
    public static String decode(String key, String code) {
        Base64 base64 = new Base64();
        byte[] temp = base64.decode(code.getBytes());
        temp = decrypt(key, temp);
        return new String(temp);
    }

    /**
     * The result is Base64 so it can be stored as text, for example inside a JSON array.
     */
    public static String encode(String key, String str) {
        byte[] temp = encrypt(key, str.getBytes());
        Base64 base64 = new Base64();
        return base64.encodeToString(temp);
    }
}
