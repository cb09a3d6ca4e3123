/*
 * Base for screens that carry a title banner. setupBanner writes the given name into the banner
 * view and does nothing when the current layout has no such view.
 */
package au.com.melridex.android.babyfeeding.client.android;

import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class OneScreenDeepActivity extends AbstractApplicationActivity {

    protected void setupBanner(String name) {
        OneScreenDeepHandlerView one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);
        if (one_screen_deep_handler_view != null) {
            one_screen_deep_handler_view.setTitle(name);
        }
    }

}
