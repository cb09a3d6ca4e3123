/*
 * Returns every wizard activity class as a fixed-size list, in an order that does not follow the
 * wizard's navigation order.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import java.util.Arrays;
import java.util.List;

public class WizardActivityUtils {

    public static List<Class> getAllWizardActivities() {
        // Arrays.asList gives a fixed-size list, so callers can't add or remove entries.
        return Arrays.asList(
                WizardThemeActivity.class,
                WizardSyncActivity.class,
                WizardStartActivity.class,
                WizardNameActivity.class,
                WizardBabyImageActivity.class,
                WizardFinishedActivity.class,
                WizardGenderAndBirthdateActivity.class,
                WizardMetricsActivity.class);
    }

}
