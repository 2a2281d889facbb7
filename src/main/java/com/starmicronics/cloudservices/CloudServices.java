package com.starmicronics.cloudservices;

import android.content.Context;

class CloudServices {
    /**
     * True once the device has been signed in and registered: every parameter is stored.
     */
    static boolean isRegistered(Context context) {
        AllReceiptsParameterStore store = new AllReceiptsParameterStore();
        store.loadFromPreferences(context);
        return !store.isIncomplete();
    }
}
