/*
 * Checks whether the lite content provider exposes any rows. Nothing here imports them.
 */
package au.com.melridex.android.babyfeeding.data.imports;

import android.app.Activity;
import android.database.Cursor;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class LiteFeedingHistoriesImporter {

  private final Activity activity;
  private final ApplicationPropertiesRegistryImpl registry;
  
  public LiteFeedingHistoriesImporter(Activity activity) {
    this.activity = activity;
    registry = new ApplicationPropertiesRegistryImpl(activity);
  }

  public boolean isLiteProvidersAvailable() {
    // managedQuery ties the cursor's lifecycle to the activity. The result is true only for a
    // non-null cursor with at least one row, so a missing provider or an empty result gives false.
    Cursor managedQuery = activity.managedQuery(PingFeedBabyLiteContentProvider.CONTENT_URI, null, null, null, null);
    if (managedQuery != null && managedQuery.getCount() > 0) {
      return true;
    } else {
      return false;
    }
  }

}
