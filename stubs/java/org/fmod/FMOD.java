/*
 * Stand-in for the FMOD audio engine's Java side, which is not served here. It only records
 * whether the engine is open.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void close() {
        sContext = null;
    }

    public static boolean checkInit() {
        return sContext != null;
    }
}
