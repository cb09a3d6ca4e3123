/*
 * Views that can reapply the current skin on demand and expose their Context.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;

public interface CustomFeedBabyView {

    void reTheme();

    Context getContext();

}
