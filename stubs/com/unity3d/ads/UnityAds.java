package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK: with no ad network here, it is always ready and show() only logs.
 */
public class UnityAds {
    public static boolean isReady() {
        return true;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "ad asked for");
    }
}
