/*
 * Supplies the earlier record's time, which an adjusted start must come after.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs.feeds;

import java.util.Date;

public interface TimeOfPreviousRecordSource {

    Date loadTimeOfPreviousRecord();

}
