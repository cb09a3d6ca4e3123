/*
 * Wraps a baby's full name and derives whether it is blank and what its first word is.
 */
package au.com.melridex.android.babyfeeding.baby;

public class CachedBabyName {

  private final String fullName;

  public CachedBabyName(String fullName) {
    this.fullName = fullName;
  }

  public String getFullName() {
    return fullName;
  }

  public boolean hasName() {
    boolean hasName = true;

    if (fullName == null || "".equals(fullName.trim())) {
      hasName = false;
    }

    return hasName;
  }

  public String getFirstName() {
    String babyName = "";
    if (hasName()) {
      // Splitting on single spaces means a leading space gives an empty first element: " Ann Lee"
      // yields "".
      String[] splitted = fullName.split(" ");
      if (splitted.length > 0) {
        babyName = splitted[0];
      }
    }
    return babyName;
  }
}
