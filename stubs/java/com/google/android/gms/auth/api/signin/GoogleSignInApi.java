/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (not
 * served here). The sign-in screen is Play services' own and nobody answers it here; its answer
 * is a result intent with the extras "status" (int, 0 when absent), "id" and "serverAuthCode".
 * A successful answer is kept, in the app's preferences, as the account of the last sign-in, which
 * silentSignIn gives back until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Shared with the Games stand-in, which keeps its signed-in player there. */
    public static final String STORE = "com.google.android.gms.signin";
    private static final int SIGN_IN_CANCELLED = 12501;

    private Context signInContext;

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        signInContext = client.getContext();
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    /** No data is a cancelled sign-in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        }
        Status status = new Status(data.getIntExtra("status", 0));
        String id = data.getStringExtra("id");
        if (!status.isSuccess() || id == null) {
            return new GoogleSignInResult(null, status);
        }
        String code = data.getStringExtra("serverAuthCode");
        if (signInContext != null) {
            store(signInContext).edit().putString("id", id).putString("serverAuthCode", code)
                    .putString("gamesPlayer", id).apply();
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, code), status);
    }

    /** Done at once: the account of the last sign-in, else SIGN_IN_REQUIRED. */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences store = store(client.getContext());
        String id = store.getString("id", null);
        GoogleSignInResult result = id != null
                ? new GoogleSignInResult(new GoogleSignInAccount(id, store.getString("serverAuthCode", null)), new Status(0))
                : new GoogleSignInResult(null, new Status(ConnectionResult.SIGN_IN_REQUIRED));
        return new OptionalPendingResult<>(result);
    }

    public void signOut(GoogleApiClient client) {
        store(client.getContext()).edit().remove("id").remove("serverAuthCode").apply();
    }
}
