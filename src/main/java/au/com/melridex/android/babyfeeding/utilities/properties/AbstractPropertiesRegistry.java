/*
 * Base holding an Android Context and the preference file name that FacebookRegistry passes to
 * getSharedPreferences.
 */
package au.com.melridex.android.babyfeeding.utilities.properties;

import android.content.Context;

public class AbstractPropertiesRegistry {

    protected static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.PreferenceFile";

    protected final Context context;

    public AbstractPropertiesRegistry(Context context) {
        this.context = context;
    }
}
