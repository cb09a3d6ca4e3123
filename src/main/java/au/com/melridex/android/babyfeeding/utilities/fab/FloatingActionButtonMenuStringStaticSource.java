/*
 * Label source that resolves its string resource once, in the constructor, through the given
 * context.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

import android.content.Context;

public class FloatingActionButtonMenuStringStaticSource implements FloatingActionButtonMenuStringSource {

    private Context context;

    private final int stringResourceId;

    private final String labelString;

    public FloatingActionButtonMenuStringStaticSource(final int stringResourceId, final Context context) {
        this.context = context;
        this.stringResourceId = stringResourceId;
        // Resolved eagerly, so each getLabel call, including those from refresh, returns this same
        // text.
        this.labelString = context.getString(stringResourceId);
    }

    @Override
    public String getLabel() {
        return labelString;
    }

}
