// Stand-in for com.cs.account.AccountHelper of the account SDK (not served); written from its
// callers SubscribeData and WorkoutRepository: the signed-in account of AccountManager.
package com.cs.account;

public class AccountHelper {

    /** Whether a user is signed in, so a token can be had. */
    public static boolean isAvailable() {
        return AccountManager.isLoggedIn();
    }

    public static void requestToken(TokenCallback callback) {
        AccountManager.getAccessToken(callback);
    }
}
