/*
 * Signs a user in with Google Play Games and Google Sign-In, then reports the account id and
 * server auth code, or a failure code, to a LoginCallback. login checks availability and connects
 * the client built by init. onConnected then tries a silent sign-in for REFRESH, or else starts
 * the sign-in intent, and that result comes back through the lifecycle listener to
 * handleSignInResult. apiClient, activity and callback are shared state set by init, which must
 * run before any connection callback.
 */
package com.netease.mpay.oversea.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.SdkContext;
import com.netease.mpay.oversea.config.AppConfig;
import com.netease.mpay.oversea.task.LoginType;
import com.netease.mpay.oversea.task.handlers.ActivityHandler;
import com.netease.mpay.oversea.task.handlers.ActivityLifecycleListener;
import com.netease.mpay.oversea.task.handlers.GoogleScopeConfig;
import com.netease.mpay.oversea.tools.Logging;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class GoogleLogin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LoginProvider {

    public GoogleLogin(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * Picks the branch after connecting: REFRESH signs in silently, SWITCH_ACCOUNT, LOGIN_BIND and
     * BIND_USER sign out once first, and QUERY also needs isGoogleQueryAllowed.
     */
    LoginType loginType;
    private GoogleApiClient apiClient;
    private LoginCallback callback;
    private GoogleSignInResult signInResult;
    private Activity activity;

    /**
     * Limits the sign-out and rebuild in handleConnectionResult to the first successful
     * connection. It never turns true again, so later logins go straight to the sign-in intent.
     */
    private boolean firstLogin = true;

    /**
     * Needs a client built by init. onActivityResult reads the result only for request code 32,
     * which both callers pass.
     */
    private void startSignInIntent(Activity activity, int requestCode) {
        activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), requestCode);
    }

    public void connect(Activity activity, @Nullable LoginCallback callback) {
        init(activity, callback);
        apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * On a successful connection this always ends by starting the sign-in intent, from
     * this.activity rather than the argument. For the account-changing types on the first pass, it
     * first runs logout and init, so the intent uses a newly built client.
     */
    private void handleConnectionResult(Activity activity, ConnectionResult connectionResult, LoginCallback callback) {
        if (connectionResult.isSuccess()) {

            boolean needReconnect = false;
            if (LoginType.SWITCH_ACCOUNT == loginType || LoginType.LOGIN_BIND == loginType || LoginType.BIND_USER == loginType) {
                needReconnect = true;
            }

            if (firstLogin && needReconnect) {
                logout();
                init(this.activity, callback);
                firstLogin = false;
            }
            startSignInIntent(this.activity, 32);

        } else {
            handleConnectionFailure(activity, connectionResult, callback);
        }
    }

    /**
     * Success needs a successful result with an account and a non-empty server auth code, which is
     * sent as the token with the account id. Otherwise it fails with the status code, or -1 when
     * the result or its status is null.
     */
    private void handleSignInResult(GoogleSignInResult result, LoginCallback callback) {
        if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
            String token = result.getSignInAccount().getServerAuthCode();
            String userInfoId = result.getSignInAccount().getId();
            if (!TextUtils.isEmpty(token)) {
                LoginNotifier.notifySuccess(userInfoId, token, callback);
            } else {
                // 21: sign-in succeeded but no server auth code was returned
                notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, 21), callback);
            }
        } else {

            int errorCode = -1;
            if (result != null && result.getStatus() != null) errorCode = result.getStatus().getStatusCode();
            notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, errorCode), callback);
        }
    }

    /**
     * Used only for REFRESH. A ready result is handled at once; otherwise handleSignInResult runs
     * from the callback, which waits up to 5 seconds. A failed connection reports its error code,
     * for example 17 when onConnected found no Games result.
     */
    private void trySilentSignIn(ConnectionResult connectionResult, LoginCallback callback) {
        int errorCode = -1;
        if (connectionResult != null) errorCode = connectionResult.getErrorCode();
        if (connectionResult != null
                && connectionResult.isSuccess()) {
            OptionalPendingResult<GoogleSignInResult> pendingResult =
                    Auth.GoogleSignInApi.silentSignIn(apiClient);
            if (pendingResult.isDone()) {
                handleSignInResult(pendingResult.get(), callback);
            } else {
                pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(@NonNull GoogleSignInResult result) {
                        handleSignInResult(result, callback);
                    }
                }, 5, TimeUnit.SECONDS);
            }
        } else {
            notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, errorCode), callback);
        }
    }

    private void notifyResult(LoginResult result, @Nullable LoginCallback callback) {
        LoginNotifier.notifyResult(result, callback);
    }

    /**
     * A failure with a resolution starts the sign-in intent on the given activity instead of
     * failing. Otherwise the error code is reported, or -1 if the result is null.
     */
    private void handleConnectionFailure(Activity activity, @NonNull ConnectionResult connectionResult, LoginCallback callback) {
        int errorCode = -1;
        if (connectionResult != null) errorCode = connectionResult.getErrorCode();
        Logging.log("QA:error code:" + errorCode);
        if (connectionResult != null
                && connectionResult.hasResolution()) {
            startSignInIntent(activity, 32);

        } else {
            notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, errorCode), callback);
        }
    }

    /**
     * Google must be available. A QUERY login also needs isGoogleQueryAllowed; other types do not.
     */
    private boolean isLoginAvailable(Activity activity) {
        if (!AppConfig.isGoogleAvailable(activity)) {
            return false;
        }

        return AppConfig.isGoogleQueryAllowed(activity)
                || LoginType.QUERY != loginType;
    }

    private void connectClient(final Activity activity, final LoginCallback callback) {
        init(activity, callback);
        apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * Requests a server auth code for the configured server client id, and the profile. It adds
     * email only when GoogleScopeConfig says so. This object gets every connection outcome through
     * its listener methods.
     */
    public GoogleApiClient buildApiClient(Activity activity) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity).addApi(Games.API);

        GoogleSignInOptions.Builder gsiBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(AppConfig.getGoogleServerClientId(activity))
                .requestProfile();
        if (GoogleScopeConfig.shouldRequestEmail()) {
            gsiBuilder.requestEmail();
        }
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gsiBuilder.build());
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);

        return builder.build();
    }

    @Override
    public void logout() {
        // Only a connected client is signed out and cleared, so the next init builds a new one.
        // Games sign-out also needs games enabled in the SDK config.
        if (apiClient != null && apiClient.isConnected()) {
            if (SdkContext.getInstance().getConfig().isGamesEnabled()
                    && apiClient.hasConnectedApi(Games.API)) {
                Games.signOut(apiClient);
            }

            if (apiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
                Auth.GoogleSignInApi.signOut(apiClient);
            }

            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * An existing client is reused, so a later activity only replaces this.activity. The callback
     * is always replaced, so connection callbacks and code-32 results reach the latest caller.
     */
    public synchronized void init(Activity activity, LoginCallback callback) {
        if (apiClient == null) {
            apiClient = buildApiClient(activity);
        }
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void login(final Activity activity, ActivityHandler taskHandler, final boolean autoLogin, final LoginCallback callback) {

        if (!isLoginAvailable(activity)) {
            // Fails with the Play services availability code from GoogleApiAvailability, whichever
            // check failed.
            int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, errorCode), callback);
            return;
        }

        connectClient(activity, callback);
        taskHandler.setLifecycleListener(new ActivityLifecycleListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Code 32 reports to the callback stored by init rather than to this call's
                // callback. Codes 33 and 34 report a cancel to this call's callback.
                if (requestCode == 32) {
                    synchronized (apiClient) {
                        signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(signInResult, GoogleLogin.this.callback);

                    }
                } else if (requestCode == 34 || requestCode == 33) {
                    notifyResult(new LoginResult(LoginResult.Status.LOGIN_CANCEL), callback);

                }
            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onDestroy() {
                // Keeps apiClient, so a later init reuses this disconnected client.
                if (apiClient != null && apiClient.isConnected()) {
                    apiClient.disconnect();
                }
            }
        });

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With no Games result, code 17 is used instead, so later steps never get null.
        ConnectionResult connectionResult = apiClient.getConnectionResult(Games.API);
        if (connectionResult == null) connectionResult = new ConnectionResult(17);
        if (LoginType.REFRESH == loginType) {
            trySilentSignIn(connectionResult, callback);
        } else {
            handleConnectionResult(activity, connectionResult, callback);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (LoginType.REFRESH == loginType) {
            int errorCode = -1;
            if (connectionResult != null) errorCode = connectionResult.getErrorCode();
            notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, errorCode), callback);
        } else {
            handleConnectionFailure(activity, connectionResult, callback);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The suspension cause becomes the failure code.
        notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED, cause), callback);
    }
}
