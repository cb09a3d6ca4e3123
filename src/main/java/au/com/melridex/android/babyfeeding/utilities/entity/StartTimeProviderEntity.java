/*
 * Contract for entities that expose a start time as a java.util.Date.
 */
package au.com.melridex.android.babyfeeding.utilities.entity;

import java.util.Date;

public interface StartTimeProviderEntity {

    public Date getStartTime();

}
