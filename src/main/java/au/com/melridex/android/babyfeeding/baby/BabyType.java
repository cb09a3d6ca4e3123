package au.com.melridex.android.babyfeeding.baby;

/**
 * Distinguishes the main baby from additional ones.
 */
public enum BabyType {
  PRIMARY,
  SECONDARY
}
