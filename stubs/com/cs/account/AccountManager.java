// Stand-in for com.cs.account.AccountManager of the account SDK (not served); written from its
// callers GooglePayManager and ConsumePayTestActivity. Sign-in happens on the device: a login
// (guest, or with the given user id) succeeds, is kept in SharedPreferences and yields a token;
// before any login there is no token. Answers come on the caller's thread.
package com.cs.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calnozo.fit.SportApp;
import com.cs.account.register.callback.LoginCallback;

import java.util.UUID;

public class AccountManager {

    /** The answer's code when no user is signed in. */
    private static final int ERROR_NOT_LOGGED_IN = 1;

    private static final String PREFS = "cs_account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PRIVATE_ID = "private_id";

    /** The stand-in needs no setup, so it is ready from the start. */
    public static boolean isInitialized() {
        return true;
    }

    public static void login(String userId, LoginCallback callback) {
        signIn(userId);
        callback.onSuccess();
    }

    public static void loginAsGuest(LoginCallback callback) {
        signIn("guest-" + getPrivateId());
        callback.onSuccess();
    }

    public static void getAccessToken(TokenCallback callback) {
        String token = prefs().getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            callback.onFailure(ERROR_NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess(token);
        }
    }

    /** The device's own id for this app, made on first use and kept. */
    public static void requestPrivateId(PrivateIdCallback callback) {
        callback.onSuccess(getPrivateId());
    }

    static boolean isLoggedIn() {
        return prefs().contains(KEY_TOKEN);
    }

    private static void signIn(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_TOKEN, UUID.randomUUID().toString()).apply();
    }

    private static String getPrivateId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(KEY_PRIVATE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PRIVATE_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs() {
        return SportApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
