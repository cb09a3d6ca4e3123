/*
 * Turns a baby's bitmap into a BabyImage, either saved as primary or left unsaved.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.graphics.Bitmap;

public interface BabyImageRepository {

  BabyImage create(final Baby baby, final Bitmap bitmap);
  BabyImage createButDoNotSave(final Baby baby, final Bitmap bitmap);

}
