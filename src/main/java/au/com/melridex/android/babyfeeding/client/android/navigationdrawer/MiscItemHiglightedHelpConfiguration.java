/*
 * Highlights the help-and-support item until the user has clicked it. onClick records the click in
 * the registry, so later isHighlighted calls return false.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;

class MiscItemHiglightedHelpConfiguration implements MiscItemHiglightedConfiguration {

  private ApplicationPropertiesRegistry registry;

  public MiscItemHiglightedHelpConfiguration(ApplicationPropertiesRegistry registry) {
    this.registry = registry;
  }

  @Override
  public boolean isHighlighted() {
    boolean hasClicked = registry.hasClickedHelpAndSupport();
    return !hasClicked;
  }

  @Override
  public void onClick() {
    registry.markClickedHelpAndSupport();
  }

}
