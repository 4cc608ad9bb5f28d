/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here: makes and
 * keeps the one SDK instance.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;

import com.linecorp.lgcorelite.listener.LGCoreLiteListener;

public final class LGCoreLiteAPIFactory {
    private static LGCoreLiteAPI instance;

    private LGCoreLiteAPIFactory() {
    }

    /** level and type name the LINE server environment, which nothing here talks to. */
    public static LGCoreLiteAPI createInstance(Activity activity, String channelId, String level, String type,
                                               LGCoreLiteListener listener) {
        instance = new LGCoreLiteAPI(activity.getApplicationContext(), channelId, listener);
        return instance;
    }

    public static LGCoreLiteAPI getInstance() {
        return instance;
    }
}
