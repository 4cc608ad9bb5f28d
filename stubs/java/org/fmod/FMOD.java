/*
 * Stand-in for the FMOD audio engine's Java side, which is not served here: it only logs that the
 * engine is opened and closed.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    private static final String TAG = "FMOD";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void close() {
        Log.d(TAG, "close");
    }
}
