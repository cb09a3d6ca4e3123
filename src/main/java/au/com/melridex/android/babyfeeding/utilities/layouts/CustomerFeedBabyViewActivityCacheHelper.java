/*
 * Registers a custom view with its hosting activity when the view's context is an
 * AbstractApplicationActivity; views in any other context are left unregistered without an error.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.AbstractApplicationActivity;

public class CustomerFeedBabyViewActivityCacheHelper {

    /**
     * Needs a view whose getContext already works, so it is called after the view's super
     * constructor.
     */
    public static void attachFlattenedViewToActivity(CustomFeedBabyView view) {
        Context context = view.getContext();
        if (context != null && context instanceof AbstractApplicationActivity) {
            AbstractApplicationActivity abstractApplicationActivity = (AbstractApplicationActivity) context;
            abstractApplicationActivity.addCustomFeedBabyView(view);
        }
    }
}
