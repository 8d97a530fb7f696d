// Stand-in for the analytics SDK: it sends nothing and only logs each call.
package com.Funny;

import android.content.Context;
import android.util.Log;

public class UMeng_SDK {
    private static final String TAG = "UMeng_SDK";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void OnPause(Context context) {
        Log.i(TAG, "OnPause");
    }

    public static void OnResume(Context context) {
        Log.i(TAG, "OnResume");
    }
}
