/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * single-line Base64. One shared instance builds its key, IV and Cipher once when the class loads,
 * and each call re-initialises that Cipher before use. Because key and IV never change, equal
 * input gives equal output, which the parameter store needs to look up its encrypted preference
 * names. Cipher errors are printed and returned as null, while empty input or a failed setup
 * throws.
 */
package com.starmicronics.cloudservices;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC/PKCS5Padding

class StringCipher {
    /**
     * AES accepts only 16, 24 or 32 bytes here in UTF-8; any other length makes init throw
     * InvalidKeyException, so every call returns null.
     */
    private static final String KEY_STRING = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";
    /**
     * Must be 16 bytes in UTF-8, the AES block size, or init throws
     * InvalidAlgorithmParameterException.
     */
    private static final String IV_STRING = "PLACEHOLDER_IV16";

    /**
     * Created once when the class loads; all callers share this one Cipher, so calls must not
     * overlap.
     */
    private static StringCipher INSTANCE = new StringCipher();
    private Cipher cipher;
    private AlgorithmParameterSpec ivSpec;
    private SecretKeySpec keySpec;

    private StringCipher() {
        cipher = null;
        ivSpec = null;
        keySpec = null;

        // If a step throws, the remaining fields stay null and every later encrypt or decrypt
        // throws IllegalStateException.
        try {
            byte[] bytes256bit = KEY_STRING.getBytes("UTF-8");
            keySpec = new SecretKeySpec(bytes256bit, "AES");

            byte[] ivBytes = IV_STRING.getBytes("UTF-8");
            ivSpec = new IvParameterSpec(ivBytes);

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    static StringCipher getInstance() {
        return INSTANCE;
    }

    @Nullable
    String encrypt(@NonNull String baseString) {
        // Empty input is refused with an exception rather than a null result.
        if (baseString.length() == 0) {
            throw new IllegalArgumentException("baseString.length() is 0");
        }

        if (cipher == null || keySpec == null || ivSpec == null) {
            throw new IllegalStateException();
        }

        String ret = null;

        try {
            byte[] plainTextBytes = baseString.getBytes("UTF-8");
            // Re-initialising with the same IV resets the cipher, so the output depends only on
            // the input text.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedBytes = cipher.doFinal(plainTextBytes);
            // NO_WRAP keeps the result on one line; decrypt must decode with the same flag.
            ret = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }
        catch (InvalidAlgorithmParameterException | UnsupportedEncodingException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Nullable
    String decrypt(@NonNull String baseString) {
        if (baseString.length() == 0) {
            throw new IllegalArgumentException("baseString.length() is 0");
        }

        if (cipher == null || keySpec == null || ivSpec == null) {
            throw new IllegalStateException();
        }

        String ret = null;

        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which this method does
            // not catch.
            byte[] encrypted = Base64.decode(baseString, Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Data not produced by encrypt usually fails here with BadPaddingException and yields
            // null.
            byte[] decrypted = cipher.doFinal(encrypted);
            ret = new String(decrypted, "UTF-8");

        }
        catch (InvalidAlgorithmParameterException | UnsupportedEncodingException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
