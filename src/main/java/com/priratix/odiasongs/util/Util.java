package com.priratix.odiasongs.util;

import android.content.Context;
import android.provider.Settings;

public class Util {
    /**
     * This install's id, which the backend keeps the user's history and favourites under.
     */
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
