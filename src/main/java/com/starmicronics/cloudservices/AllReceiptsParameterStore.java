/*
 * Keeps seven named string parameters in memory, fills them from a map or from Android
 * SharedPreferences, and writes them back with both the preference name and the value passed
 * through StringCipher. Callers fill values with mergeFrom or loadFromPreferences and can check
 * isIncomplete, and saveToPreferences writes only when every key has a value. Loading finds
 * entries again because encrypting the same key string always gives the same text.
 */
package com.starmicronics.cloudservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to save the parameters for the AllReceipts cloud service to device storage.
 */
class AllReceiptsParameterStore {

    /**
     * Name of the private preferences file that save and load share.
     */
    private static final String PREFS_NAME = "AllReceiptsParameters";

    /**
     * Only putValue writes here, so null never enters as a value, and a key absent from the map
     * counts as missing.
     */
    private Map<ParameterKey, String> parameters = new HashMap<>();

    /**
     * Each constant's string, once encrypted, is its preference name; changing a string means load
     * looks under a new name and no longer finds earlier saved values.
     */
    enum ParameterKey {
        RETAILER_KEY("jp.star-m.allreceipts.retailer_key"),
        RETAILER_ID("jp.star-m.allreceipts.retailer_id"),
        DEVICE_ID("jp.star-m.allreceipts.device_id"),
        RETAILER_SESSION("jp.star-m.allreceipts.retailer_session"),
        DEVICE_SESSION("jp.star-m.allreceipts.device_session"),
        RETAILER_NAME("jp.star-m.allreceipts.retailer_name"),
        DEVICE_NAME("jp.star-m.allreceipts.device_name");

        private final String value;
        ParameterKey(String value) {
            this.value = value;
        }
        String getValue(){
            return this.value;
        }
    }

    private void putValue(@NonNull ParameterKey key, @NonNull String value) {
        parameters.put(key, value);
    }

    /**
     * Returns null until mergeFrom or loadFromPreferences has set this key.
     */
    @Nullable
    String getValue(@NonNull ParameterKey key) {
        return parameters.get(key);
    }

    /**
     * Only non-null entries overwrite, so merging a map holding just DEVICE_NAME changes that one
     * value and keeps the other six; a null map throws NullPointerException.
     */
    void mergeFrom(Map<ParameterKey, String> params) {
        for (ParameterKey key : ParameterKey.values()) {
            String value = params.get(key);
            if (value != null) {
                this.putValue(key, value);
            }
        }
    }

    /**
     * True as soon as any key lacks a value, so an empty store is incomplete.
     */
    boolean isIncomplete() {
        boolean ret = false;
        for (ParameterKey key : ParameterKey.values()) {
            if (parameters.get(key) == null) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // Both keys and values are stored encrypted.
    boolean saveToPreferences(Context context) {
        boolean ret = false;

        // An incomplete store writes nothing and returns false, leaving previously saved entries
        // as they were.
        if (!this.isIncomplete()) {
            SharedPreferences.Editor ed =
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            for (ParameterKey key : ParameterKey.values()) {
                String value = getValue(key);
                if (value != null) {
                    ed.putString(
                        StringCipher.getInstance().encrypt(key.getValue()),
                        StringCipher.getInstance().encrypt(value));
                }
            }

            // apply hands the write to the background, so true means the edit was queued, not that
            // it reached storage.
            ed.apply();

            ret = true;
        }

        return ret;
    }

    /**
     * Does not clear first: keys that are not stored, or whose name or value fails to encrypt or
     * decrypt (null), keep their current in-memory value.
     */
    void loadFromPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        for (ParameterKey key : ParameterKey.values()) {
            String encryptedKey = StringCipher.getInstance().encrypt(key.getValue());
            if (encryptedKey != null) {
                String encryptedValue = prefs.getString(encryptedKey, null);
                if (encryptedValue != null) {
                    String value = StringCipher.getInstance().decrypt(encryptedValue);
                    if (value != null) {
                        this.putValue(key, value);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
