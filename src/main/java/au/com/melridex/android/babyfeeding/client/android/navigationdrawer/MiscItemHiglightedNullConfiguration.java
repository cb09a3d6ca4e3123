/*
 * Never highlighted and ignores clicks; used for items with no highlight rule.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

class MiscItemHiglightedNullConfiguration implements MiscItemHiglightedConfiguration {

  @Override
  public boolean isHighlighted() {
    return false;
  }

  @Override
  public void onClick() {
  }
}
