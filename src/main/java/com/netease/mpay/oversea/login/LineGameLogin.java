/*
 * Drives the LINE Game SDK for login, auth checks and auth sync, and relays its asynchronous
 * answers to callers through one main-thread Handler. Each entry point first runs initSdk, which
 * creates and initializes the SDK and remembers the outcome. It then queues a waiter on
 * LoginCallbackHandler and calls the SDK. The SDK listeners turn outcomes into messages, and
 * handleMessage drains the whole login queue or the whole auth queue in order, so one SDK answer
 * finishes every caller waiting on it. loginWithCallback chains the two queues: an auth check
 * first, then a login only if the auth is valid.
 */
package com.netease.mpay.oversea.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.netease.mpay.oversea.CheckApiAuthCallback;
import com.netease.mpay.oversea.SyncApiAuthCallback;
import com.netease.mpay.oversea.config.AppConfig;
import com.netease.mpay.oversea.task.handlers.ActivityHandler;
import com.netease.mpay.oversea.tools.Logging;

import java.util.ArrayList;
import java.util.Arrays;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public class LineGameLogin implements LoginProvider {

    /**
     * Starts as UNKNOWN. initSdk sets it to the SDK's init answer or to FAIL, and every entry
     * point stops unless it is SUCCESS.
     */
    private LGInitState initState = LGInitState.UNKNOWN;
    private final String envLevel = "HIGH";
    private final String envType = "REAL";


    /**
     * Static, so it holds no reference to a LineGameLogin. It only builds messages for the shared
     * handler, so whatever thread the SDK calls it on, the queued callbacks run on the main
     * thread.
     */
    private static class LineLoginListener implements LGCoreLiteListener {
        @Override
        public void onLoginResult(LGLoginState lgLoginState, LGLoginData lgLoginData, LGErrorResponse lgErrorResponse) {
            Logging.log("Line Game:status:" + lgLoginState.getCode());
            // obtainMessage targets the shared handler, so sendToTarget queues the message on the
            // main looper.
            Message msg = LoginCallbackHandler.getInstance().obtainMessage();
            // Success needs the SUCCESS state, login data and a non-empty token. Anything else is
            // sent as 101 with the SDK error code, or as 102 when the SDK gave no error.
            if (lgLoginState == LGLoginState.SUCCESS && lgLoginData != null) {
                String accessToken = lgLoginData.accessToken();
                Logging.log("Line Game:success");
                if (!TextUtils.isEmpty(accessToken)) {
                    // The whole login data goes in obj, and handleMessage reads the mid and token
                    // from it.
                    msg.obj = lgLoginData;
                    msg.what = 100;
                    msg.sendToTarget();
                    return;
                }
            }

            if (lgErrorResponse != null) {
                msg.what = 101;
                msg.arg1 = lgErrorResponse.code();
            } else {
                msg.what = 102;
            }
            msg.sendToTarget();
        }

        @Override
        public void onRetryLogin() {
            Message msg = LoginCallbackHandler.getInstance().obtainMessage();
            msg.what = 103;
            msg.sendToTarget();
        }
    }

    /**
     * Only the auth validity answer is acted on; the other callbacks just log.
     */
    private static class LineSocialGraphListener implements LGCoreLiteSocialGraphListener {
        @Override
        public void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile profile) {
            Logging.log("Line Game:status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users users) {
            Logging.log("Line Game:status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users users) {
            Logging.log("Line Game:status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyNonGameFriendsAsyncComplete(int status, String statusMessage, Users users) {
            Logging.log("status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetProfilesAsyncComplete(int status, String statusMessage, Users users) {
            Logging.log("Line Game:status:" + status + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onIsAuthValidAsyncComplete(int status, String statusMessage, boolean isValid) {
            Logging.log("status:" + status + ", statusMessage:" + statusMessage + ", isValid:" + isValid);
            // Validity travels in arg2 as 1 or 0. handleMessage reads only arg2, so status and
            // message do not change the outcome.
            Message msg = LoginCallbackHandler.getInstance().obtainMessage();
            msg.what = 104;
            msg.arg1 = status;
            msg.arg2 = isValid ? 1 : 0;
            msg.obj = statusMessage;
            msg.sendToTarget();
        }

        @Override
        public void onSendMessageAsyncComplete(int status, String statusMessage) {
            Logging.log("Line Game:status:" + status + ", statusMessage:" + statusMessage);
        }
    }

    /**
     * Process-wide singleton on the main looper with two FIFO queues of waiters. Each message
     * empties one queue completely, so a waiter is called at most once and then dropped.
     */
    public static class LoginCallbackHandler extends Handler {
        private static LoginCallbackHandler instance;

        private final ArrayList<LoginCallback> loginCallbacks = new ArrayList<LoginCallback>();
        private final ArrayList<AuthValidCallback> authCallbacks = new ArrayList<AuthValidCallback>();

        private LoginCallbackHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Creation is locked on the class, so concurrent first calls share one instance.
         */
        public static LoginCallbackHandler getInstance() {
            synchronized (LoginCallbackHandler.class) {
                if (instance == null) {
                    instance = new LoginCallbackHandler();
                }
            }
            return instance;
        }

        /**
         * Null callbacks are ignored and so never get an answer.
         */
        public synchronized void addLoginCallback(LoginCallback cb) {
            if (cb != null) loginCallbacks.add(cb);
        }

        public synchronized void addAuthCallback(AuthValidCallback cb) {
            if (cb != null) authCallbacks.add(cb);
        }

        /**
         * Drops all waiters without notifying them.
         */
        public void clearCallbacks() {
            loginCallbacks.clear();
            authCallbacks.clear();
        }

        // 100 login success, 101 login failed, 102 unknown, 103 retry, 104 auth check result
        @Override
        public synchronized void handleMessage(Message msg) {
            LGLoginData loginData;
            switch (msg.what) {
                case 100:
                    Logging.log("LOGIN SUCCESS，handle message, callback:" + loginCallbacks.size());
                    try {
                        loginData = (LGLoginData)msg.obj;
                        String mid = loginData.mid();
                        String token = loginData.accessToken();

                        // Waiters run in the order they were added, and each is removed before it
                        // is called.
                        while (!loginCallbacks.isEmpty()) {
                            loginCallbacks.remove(0).onSuccess(mid, token);
                        }
                    } catch (Exception e) {
                        while (!loginCallbacks.isEmpty()) {
                            loginCallbacks.remove(0).onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                        }
                    }
                    break;
                case 101:
                    Logging.log("LOGIN FAILED，handle message, callback:" + loginCallbacks.size());
                    while (!loginCallbacks.isEmpty()) {
                        // The SDK error code from arg1 becomes the failure code; 102 and 103 fail
                        // without a code.
                        loginCallbacks.remove(0).onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED, msg.arg1));
                    }
                    break;
                case 102:
                    Logging.log("LOGIN UNKNOWN，handle message, callback:" + loginCallbacks.size());
                    while (!loginCallbacks.isEmpty()) {
                        loginCallbacks.remove(0).onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                    }
                    break;
                case 103:
                    Logging.log("LOGIN RETRY，handle message, callback:" + loginCallbacks.size());
                    while (!loginCallbacks.isEmpty()) {
                        loginCallbacks.remove(0).onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                    }
                    break;
                case 104:
                    Logging.log("AUTH VALID，handle message, callback:" + authCallbacks.size());
                    while (!authCallbacks.isEmpty()) {
                        // Only auth waiters are drained here; login waiters stay queued for a
                        // later login message.
                        authCallbacks.remove(0).onAuthResult(msg.arg2 == 1);
                    }
                    break;

            }
        }
    }

    /**
     * Skips the work only when an earlier init succeeded and an SDK instance exists. Otherwise it
     * creates an instance with the configured channel id and a new listener. Any exception,
     * including a null instance after createInstance, leaves FAIL.
     */
    public void initSdk(Activity activity) {
        if (LGInitState.SUCCESS == initState
                && LGCoreLiteAPIFactory.getInstance() != null) {
            return;
        }
        try {
            LGCoreLiteAPIFactory.createInstance(activity,
                                AppConfig.getLineGameChannelId(activity), envLevel, envType, new LineLoginListener());

            initState = LGCoreLiteAPIFactory.getInstance().init();
        } catch (Exception e) {
            initState = LGInitState.FAIL;
        }
        Logging.log("lgInitState:" + initState.getCode());
    }

    /**
     * Asks the SDK whether stored auth is valid before logging in. If it is, a login waiter is
     * queued and the SDK login starts. The caller then gets success only with a non-empty token,
     * and every failure as a plain LOGIN_FAILED without the SDK code. If it is not valid, the
     * caller fails at once and no login starts. The auth waiter is queued before isAuthValid so
     * the answer finds it.
     */
    public void loginWithCallback(final Activity activity, final LoginCallback callback) {
        initSdk(activity);
        if (LGInitState.SUCCESS != initState) {
            if (callback != null) {
                callback.onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
            }
            return;
        }

        LoginCallbackHandler.getInstance().addAuthCallback(new AuthValidCallback() {
            @Override
            public void onAuthResult(boolean isAuthValid) {
                if (isAuthValid) {
                    // Runs inside handleMessage on the main thread, which holds the handler's
                    // lock. addLoginCallback takes that same lock again, and this waiter is
                    // answered by the later login message.
                    LoginCallbackHandler.getInstance().addLoginCallback(new LoginCallback() {
                        @Override
                        public void onSuccess(String uid, String token) {
                            Logging.log("Line Game:onSuccess, uid:" + uid);
                            if (callback != null) {
                                if (!TextUtils.isEmpty(token)) {
                                    callback.onSuccess(uid, token);
                                } else {
                                    callback.onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                                }
                            }
                        }

                        @Override
                        public void onFailed(LoginResult result) {
                            Logging.log("Line Game:onFailed:" + (result!= null ? result.reason : "unknown"));
                            if (callback != null) {
                                callback.onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                            }
                        }
                    });

                    LGCoreLiteAPIFactory.getInstance().login(activity);
                } else {
                    if (callback != null) {
                        callback.onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
                    }
                }
            }
        });

        LGCoreLiteAPIFactory.getInstance().isAuthValid(new LineSocialGraphListener());
    }

    @Override
    public void login(final Activity activity, final ActivityHandler taskHandler, final boolean autoLogin, final LoginCallback callback) {
        initSdk(activity);
        if (LGInitState.SUCCESS != initState) {
            if (callback != null) {
                callback.onFailed(new LoginResult(LoginResult.Status.LOGIN_FAILED));
            }
            return;
        }

        // The caller's callback is queued as it is: a null one is dropped, success passes the
        // SDK's mid and token unchecked, and a 101 failure keeps the SDK error code.
        LoginCallbackHandler.getInstance().addLoginCallback(callback);
        LGCoreLiteAPIFactory.getInstance().login(activity);

    }

    /**
     * Reports 300 with true when stored auth is valid. Otherwise the stored auth is deleted and
     * 303 with false is reported. An init failure also gives 303 with false.
     */
    public void checkAuth(Activity activity, final CheckApiAuthCallback callback) {
        initSdk(activity);
        if (LGInitState.SUCCESS != initState) {
            callback.isAuthValid(303, false);
            return;
        }

        LoginCallbackHandler.getInstance().addAuthCallback(new AuthValidCallback() {
            @Override
            public void onAuthResult(boolean isAuthValid) {
                if (!isAuthValid) {
                    LGCoreLiteAPIFactory.getInstance().deleteAuthInfo();
                }

                int code = isAuthValid ? 300 : 303;
                if (callback != null) {
                    callback.isAuthValid(code, isAuthValid);
                }
            }
        });

        LGCoreLiteAPIFactory.getInstance().isAuthValid(new LineSocialGraphListener());
    }

    /**
     * Success needs a non-empty uid that the comma-separated initializedLineIds lists as a whole
     * entry. A uid not in the list fails with 203. An empty uid, a login failure or an init
     * failure fails with 204. Stored auth is deleted in every failure case.
     */
    public void syncAuth(final Activity activity, final String initializedLineIds, final SyncApiAuthCallback callback) {
        initSdk(activity);
        if (LGInitState.SUCCESS != initState) {
            callback.onFailure(204);
            return;
        }

        LoginCallbackHandler.getInstance().addLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess(String uid, String token) {
                Logging.log("Line Game:onSuccess, uid:" + uid);
                if (callback != null) {
                    if (!TextUtils.isEmpty(uid)) {
                        if (initializedLineIds != null
                                && Arrays.asList(initializedLineIds.split(",")).contains(uid)) {
                            callback.onSuccess(uid, token);
                        } else {
                            LGCoreLiteAPIFactory.getInstance().deleteAuthInfo();
                            callback.onFailure(203);
                        }
                    } else {
                        LGCoreLiteAPIFactory.getInstance().deleteAuthInfo();
                        callback.onFailure(204);
                    }
                }
            }

            @Override
            public void onFailed(LoginResult result) {
                Logging.log("Line Game:onFailed:" + (result!= null ? result.reason : "unknown"));
                LGCoreLiteAPIFactory.getInstance().deleteAuthInfo();

                if (callback != null) {
                    callback.onFailure(204);
                }
            }
        });
        // Unlike loginWithCallback, no auth check runs first.
        LGCoreLiteAPIFactory.getInstance().login(activity);
    }

    /**
     * Does nothing when the factory has no instance.
     */
    private void deleteAuthInfo() {
        if (LGCoreLiteAPIFactory.getInstance() != null) {
            LGCoreLiteAPIFactory.getInstance().deleteAuthInfo();
        }
    }

    @Override
    public void logout() {
        deleteAuthInfo();
    }

    /**
     * Waiter type for the auth answer queue, answered by the 104 message.
     */
    public interface AuthValidCallback {
        void onAuthResult(boolean isAuthValid);
    }

}
