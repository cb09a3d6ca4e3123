/*
 * Left-breast variant of the start-feed widget service: it fixes FeedingType.LEFT and passes its
 * service name to the shared base class.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import au.com.melridex.android.babyfeeding.FeedingType;

public class StartLeftBreastAppStartBreastFeedingWidgetService extends AbstractStartBreastFeedingWidgetSupportService {

    public StartLeftBreastAppStartBreastFeedingWidgetService() {
        super(FeedingType.LEFT, "StartLeftBreastAppStartBreastFeedingWidgetActivity");
    }
}
