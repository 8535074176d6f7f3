package com.facebook.login;

import android.content.Intent;

import tv.athena.thirdparty.impl.facebook.FacebookResult;

/**
 * Reads the result the Facebook login screen put in its result Intent (LoginClient.Result, which
 * only its own package can read); null when there is none.
 */
public final class LoginResultReader {
    private LoginResultReader() {
    }

    public static FacebookResult read(Intent data) {
        LoginClient.Result result = data.getParcelableExtra("com.facebook.LoginFragment:Result");
        if (result == null) {
            return null;
        }
        return new FacebookResult(FacebookResult.Code.valueOf(result.code.name()),
                result.token == null ? null : result.token.getToken());
    }
}
