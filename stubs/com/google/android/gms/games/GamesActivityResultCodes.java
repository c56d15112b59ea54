/** Stand-in for Play Games' GamesActivityResultCodes: the sign-in failure result code. */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_SIGN_IN_FAILED = 10002;

    private GamesActivityResultCodes() {
    }
}
