/*
 * Stores and reads baby pictures, tracking which one is the primary thumbnail.
 */
package au.com.melridex.android.babyfeeding.baby;

public interface BabyImageDao {

  BabyImage saveAsPrimary(BabyImage babyImage);

  BabyImage getPrimaryThumbnail();

  int getCount();

}
