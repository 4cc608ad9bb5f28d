/*
 * Stand-in for the old LINE SDK model (jp.line.android.sdk.model), which is not served here: a
 * user profile, only passed to the social graph listener.
 */
package jp.line.android.sdk.model;

public class Profile {
}
