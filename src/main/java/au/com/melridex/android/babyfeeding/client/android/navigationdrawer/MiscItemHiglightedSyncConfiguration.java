/*
 * Highlights the sync item unless the registry has a confirmed synchronization birthday and a
 * non-null passphrase. onClick does nothing, so the highlight clears only when those settings
 * change.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;

class MiscItemHiglightedSyncConfiguration implements MiscItemHiglightedConfiguration {

  private ApplicationPropertiesRegistry registry;

  public MiscItemHiglightedSyncConfiguration(ApplicationPropertiesRegistry registry) {
    this.registry = registry;
  }

  @Override
  public boolean isHighlighted() {
    boolean hasConfirmedSync = registry.confirmedSynchronizationBirthDay() && registry.getSynchronizationPassphrase() != null;
    return !hasConfirmedSync;
  }

  @Override
  public void onClick() {
  }

}
