/*
 * Opened by the sign-in redirect URI. The URI is kept for the oauthRedirect call, and the app is
 * brought back.
 */
package com.lorvefen.bramenix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class OAuthRedirectActivity extends Activity {
    public static volatile String pendingRedirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) pendingRedirect = data.toString();
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
