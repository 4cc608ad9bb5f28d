/*
 * Stand-in for Google Play Games' com.google.android.gms.games.Games (play-services-games, not
 * served here). A successful Google sign-in also signs the player in to Games (kept with the
 * sign-in, see GoogleSignInApi); signOut signs the player out of Games only.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api<Void> API = new Api<>("Games.API");

    public static void signOut(GoogleApiClient client) {
        client.getContext().getApplicationContext().getSharedPreferences(GoogleSignInApi.STORE, Context.MODE_PRIVATE)
                .edit().remove("gamesPlayer").apply();
    }
}
