// Stand-in for Google Play services' InstanceID (not served by any registry). As Play services does,
// it makes a registration token on this install the first time a sender asks for one in a scope,
// keeps it, and hands the same token out again until the app's data is cleared. No token leaves the
// device here: the app itself sends it to its sync server.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFERENCE_FILE = "com.google.android.gms.iid.InstanceID";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        // one lock for every instance, so two callers at once get the same token
        synchronized (InstanceID.class) {
            // The extras are not used here; Play services sends them along when it asks its server
            // for the token.
            String token = kept("token|" + authorizedEntity + "|" + scope, 140);
            return kept("id", 11) + ":" + token;
        }
    }

    /** The value kept under the key, made the first time (this install's id under "id"). */
    private String kept(String key, int length) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        if (value == null) {
            value = randomText(length);
            preferences.edit().putString(key, value).commit();
        }
        return value;
    }

    private static String randomText(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
