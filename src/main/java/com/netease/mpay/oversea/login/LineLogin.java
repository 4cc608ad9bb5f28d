/*
 * Logs a user in through the LINE SDK and hands the LINE user id and access token, or a plain
 * LOGIN_FAILED with no code, to a LoginCallback. When autoLogin is set, login can first take the
 * cached session. Otherwise it installs a lifecycle listener on the task handler and starts LINE's
 * login activity with request code 91, and the listener turns the returned result into success or
 * failure. loginWithLineSdk only reads the cached session and starts no activity.
 */
package com.netease.mpay.oversea.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.netease.mpay.oversea.config.AppConfig;
import com.netease.mpay.oversea.task.handlers.ActivityHandler;
import com.netease.mpay.oversea.task.handlers.ActivityLifecycleListener;
import com.netease.mpay.oversea.tools.Logging;

import javax.annotation.Nullable;

public class LineLogin implements LoginProvider {

    private void notifyFailure(@Nullable LoginCallback callback) {
        LoginNotifier.notifyResult(new LoginResult(LoginResult.Status.LOGIN_FAILED), callback);
    }

    /**
     * Only the token is checked: a null uid with a non-empty token still succeeds.
     */
    private void notifySuccess(String uid, String token, LoginCallback callback) {
        if (!TextUtils.isEmpty(token)) {
            LoginNotifier.notifySuccess(uid, token, callback);

        } else {
            notifyFailure(callback);
        }
    }

    /**
     * Empty: this class clears no LINE session on logout.
     */
    @Override
    public void logout() {
    }

    /**
     * Builds a new client on every call and reads the profile and cached token from it. The uid
     * stays null without profile data, and any exception ends in the failure below.
     */
    public void loginWithLineSdk(Activity activity, @Nullable LoginCallback callback) {
        LineApiClient lineApiClient = new LineApiClientBuilder(activity.getApplicationContext(), AppConfig.getLineChannelId(activity)).build();
        if (lineApiClient != null) {
            try {
                String uid = null;
                if (lineApiClient.getProfile() != null
                        && lineApiClient.getProfile().getResponseData() != null) {
                    uid = lineApiClient.getProfile().getResponseData().getUserId();
                }
                String token = lineApiClient.getCurrentAccessToken().getResponseData().getAccessToken();
                notifySuccess(uid, token, callback);
                return;
            } catch (Exception e) {
            }
        }
        notifyFailure(callback);
    }

    @Override
    public void login(final Activity activity, final ActivityHandler taskHandler, final boolean autoLogin, final LoginCallback callback) {
        // With autoLogin, a cached non-empty token completes the login with no UI, and a cached
        // empty token fails it. If any step throws, the code falls through to the interactive
        // login below.
        if (autoLogin) {
            // Success here calls the callback directly and skips a null one, instead of going
            // through LoginNotifier.
            LineApiClient lineApiClient = new LineApiClientBuilder(activity.getApplicationContext(), AppConfig.getLineChannelId(activity)).build();
            try {
                String uid = null;
                if (lineApiClient.getProfile() != null
                        && lineApiClient.getProfile().getResponseData() != null) {
                    uid = lineApiClient.getProfile().getResponseData().getUserId();
                }
                String token = lineApiClient.getCurrentAccessToken().getResponseData().getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    Logging.log("QA", "uid=" + uid);
                    if (callback != null) {
                        callback.onSuccess(uid, token);
                    }
                    return;
                }
                notifyFailure(callback);
                return;
            } catch (Exception e) {
            }
        }

        // Installed before the login activity starts, so the result has a listener when it comes
        // back.
        taskHandler.setLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only 91, the code used below, is handled; other request codes are ignored.
                if (requestCode == 91) {
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                    // Any response code other than SUCCESS, such as a cancel, is a failure, and so
                    // is an exception while reading the credential. The uid stays null without a
                    // profile.
                    switch (result.getResponseCode()) {
                        case SUCCESS:
                            try {
                                String token = result.getLineCredential().getAccessToken().getAccessToken();
                                String uid = null;
                                if (result != null
                                        && result.getLineProfile() != null) {
                                    uid = result.getLineProfile().getUserId();
                                }

                                notifySuccess(uid, token, callback);
                                break;
                            } catch (Exception e) {
                                notifyFailure(callback);
                                break;
                            }
                        default:
                            notifyFailure(callback);
                            break;
                    }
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

            }
        });
        // If the intent cannot be built or started, the failure is reported at once; the listener
        // stays installed.
        try {
            String appId = AppConfig.getLineChannelId(activity);
            activity.startActivityForResult(LineLoginApi.getLoginIntent(activity, appId), 91);
        } catch (Exception e) {
            notifyFailure(callback);
        }
    }
}
