/*
 * Uses the device's ANDROID_ID secure setting as the user id for backend requests.
 */
package com.priratix.odiasongs.util;

import android.content.Context;
import android.provider.Settings;

public class Util {
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
