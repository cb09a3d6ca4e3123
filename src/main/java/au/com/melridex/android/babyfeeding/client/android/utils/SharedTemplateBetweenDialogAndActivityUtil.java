package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

/**
 * Adapts a dialog_* layout, written to be wrapped in a dialog, for use as an activity's whole
 * screen: the template is stretched to fill the window and the window takes the skin's page
 * background. Must run after setContentView.
 */
public class SharedTemplateBetweenDialogAndActivityUtil {

    public static void configureAsActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Before setContentView the content has no child, this is null and the next line throws.
        View template = content.getChildAt(0);

        ViewGroup.LayoutParams layoutParams = template.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Setting the params back requests a new layout. Changing the object in place does not.
        template.setLayoutParams(layoutParams);

        int pageBackground = new ApplicationPropertiesRegistryImpl(activity).skin().getSkinConfigFactory().pageBackground();
        // A drawable or colour resource id, not a packed colour value.
        activity.getWindow().setBackgroundDrawableResource(pageBackground);
    }

}
