/*
 * Lets a drawer item ask whether to highlight itself and report clicks.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

public interface MiscItemHiglightedConfiguration {

  public boolean isHighlighted();
  public void onClick();

}
