/*
 * Caches in a private preferences file whether the pro edition is available. reset marks it
 * available at once when this app's own package name ends in ".pro", and otherwise probes a
 * content provider on a background thread. isProInstalled returns the cached flag straight away;
 * when more than five minutes have passed since the last probe, it also starts another probe in
 * the background, so any change shows up only on a later call.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import au.com.melridex.android.babyfeeding.providers.ProIsAvailableContentProvider;

public class ProInstalledRegistry {

    protected static final String PREFERENCE_FILE = "au.com.melridex.android.babyfeeding.utilities.properties.ProInstalledRegistry";

    public static void reset(Context context) {
        final ProInstalledRegistry registry = new ProInstalledRegistry(context);
        // The package-name check needs no query: a build whose package ends in ".pro" treats
        // itself as pro.
        boolean packageNameEndsInPro = context.getPackageName().endsWith(".pro");
        if (packageNameEndsInPro) {
            registry.saveProInstalled(true);
        }
        else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    registry.initializeProInstalled();
                }
            };
            thread.start();
        }
    }

    private static final String KEY_PRO_INSTALLED = "PRO_INSTALLED_KEY_PRO_INSTALLED";

    private static final String KEY_LAST_REFRESH_TIME = "PRO_INSTALLED_KEY_LAST_REFRESH_TIME";

    /**
     * 5 × 60 × 1000 = 300,000 ms between probes.
     */
    private static final long REFRESH_INTERVAL = 5 * 60 * 1000;

    private final Context context;

    public ProInstalledRegistry(Context context) {
        this.context = context;
    }

    public boolean isProInstalled() {
        // The last refresh time defaults to 0, so the first call always starts a probe. The cached
        // flag stays false until a probe or reset stores a value.
        if ((System.currentTimeMillis() - getLastRefreshTime()) > REFRESH_INTERVAL) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The timestamp is stored as the thread starts, before the query, so the next
                    // probe waits five minutes from this point even if the query is slow or fails.
                    saveLastRefreshedTime(System.currentTimeMillis());
                    initializeProInstalled();
                }
            };
            thread.start();
        }
        return getProInstalled();
    }

    private boolean getProInstalled() {
        return getPreferences().getBoolean(KEY_PRO_INSTALLED, false);
    }

    private void saveLastRefreshedTime(long lastRefreshedTime) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_LAST_REFRESH_TIME, lastRefreshedTime);
        editor.commit();
    }

    private long getLastRefreshTime() {
        return getPreferences().getLong(KEY_LAST_REFRESH_TIME, 0);
    }

    private void initializeProInstalled() {
        // The class-level lock serializes probes from every instance, so two threads cannot
        // interleave their query and save.
        synchronized (ProInstalledRegistry.class) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(ProIsAvailableContentProvider.CONTENT_URI, null, null, null, null);

            // Counts as available only when the provider answers with exactly COUNT rows. A null
            // cursor, as the resolver returns when no provider serves the URI, counts as not
            // available.
            boolean isProInstalled = cursor != null && cursor.getCount() ==
                    ProIsAvailableContentProvider.COUNT;
            if (cursor != null) {
                cursor.close();
            }
            saveProInstalled(isProInstalled);
        }
    }

    /**
     * Public so that reset can store true directly; commit writes synchronously.
     */
    public void saveProInstalled(boolean isProInstalled) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_PRO_INSTALLED, isProInstalled);
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
