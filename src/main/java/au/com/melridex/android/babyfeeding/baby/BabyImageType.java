/*
 * Labels a stored picture as the current primary or a demoted secondary thumbnail.
 */
package au.com.melridex.android.babyfeeding.baby;

public enum BabyImageType {
  PRIMARY_THUMBNAIL,
  SECONDARY_THUMBNAIL
}
