/*
 * Receives tooth taps, either as a bare position or as the existing record for that position.
 */
package au.com.melridex.android.babyfeeding.utilities.images;

import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;

public interface ToothBitmapClickedListener {

    void onClick(TeethPosition position);

    void onClickExisting(TeethRecord selectedTeethRecord);

}
