/*
 * Interface supplying a numeric duration for a Sleeping record and the unit label that duration is
 * expressed in.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import au.com.melridex.android.babyfeeding.sleepings.Sleeping;

public interface Last20DurationSource {

    double getDuration(Sleeping sleeping);

    String getUnit();
}
