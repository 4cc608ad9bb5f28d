/*
 * Stand-in for the LINE game SDK (com.linecorp.lgcorelite), which is not served here: receives
 * the answers of the social graph calls.
 */
package com.linecorp.lgcorelite.listener;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

public interface LGCoreLiteSocialGraphListener {
    void onGetMyProfileAsyncComplete(int status, String statusMessage, Profile profile);

    void onGetMyFriendsAsyncComplete(int status, String statusMessage, Users users);

    void onGetMyGameFriendsAsyncComplete(int status, String statusMessage, Users users);

    void onGetMyNonGameFriendsAsyncComplete(int status, String statusMessage, Users users);

    void onGetProfilesAsyncComplete(int status, String statusMessage, Users users);

    void onIsAuthValidAsyncComplete(int status, String statusMessage, boolean isValid);

    void onSendMessageAsyncComplete(int status, String statusMessage);
}
