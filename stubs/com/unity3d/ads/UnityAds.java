package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

// Stand-in for the Unity Ads SDK: no ad network here, so always ready; show() only logs.
public class UnityAds {
    public static boolean isReady() {
        return true;
    }

    public static void show(Activity activity) {
        Log.i("UnityAds", "ad asked for");
    }
}
