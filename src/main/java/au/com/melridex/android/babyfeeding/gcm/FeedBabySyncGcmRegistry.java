/*
 * Keeps the last GCM token sent to the sync server, and a flag saying whether it was sent, in a
 * private SharedPreferences file. The registration manager sets both after a successful send and
 * clears them on failure. It reads the flag to decide whether to register again.
 */
package au.com.melridex.android.babyfeeding.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedBabySyncGcmRegistry {

    private static final String PREFERENCE_FILE = "au.com.melridex.android.babyfeeding.gcm.FeedBabySyncGcmRegistry";

    private static final String KEY_TOKEN = "FeedBabySyncGcmRegistry.KEY_TOKEN";
    private static final String KEY_SENT_TOKEN_TO_SERVER = "FeedBabySyncGcmRegistry.KEY_SENT_TOKEN_TO_SERVER";
    private final Context context;

    public FeedBabySyncGcmRegistry(Context context) {
        this.context = context;
    }

    public String getToken() {
        String token = getPreferences().getString(KEY_TOKEN, null);
        return token;
    }

    public void markTokenAsSent(String token) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_SENT_TOKEN_TO_SERVER, true);
        editor.putString(KEY_TOKEN, token);
        // commit writes synchronously, so a check made right after this call sees the new values.
        editor.commit();
    }

    public void markTokenAsNotSent() {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_SENT_TOKEN_TO_SERVER, false);
        editor.remove(KEY_TOKEN);
        editor.commit();
    }

    public boolean isTokenNotSent() {
        return !isTokenSent();
    }

    public boolean isTokenSent() {
        // Defaults to false, so a fresh install with no stored flag reads as not sent.
        boolean sent = getPreferences().getBoolean(KEY_SENT_TOKEN_TO_SERVER, false);
        return sent;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
