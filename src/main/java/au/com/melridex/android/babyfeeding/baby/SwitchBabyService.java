/*
 * Links the running edition of the app to the other edition. It picks the other edition's
 * baby-details content provider URI and builds a launcher intent for that edition's MainActivity.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.providers.baby.LiteBabyDetailsProvider;
import au.com.melridex.android.babyfeeding.providers.baby.ProBabyDetailsProvider;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class SwitchBabyService {

  private final Activity activity;
  private final ApplicationPropertiesRegistry registry;

  public SwitchBabyService(Activity activity) {
    this.activity = activity;
    this.registry = new ApplicationPropertiesRegistryImpl(activity);
  }

  public Uri getOtherAppBabyContentProviderUri() {
    // isUnderlyingPro sets the direction: when it is true, the LiteBabyDetailsProvider URI is
    // returned, otherwise the ProBabyDetailsProvider one.
    return registry.isUnderlyingPro() ? LiteBabyDetailsProvider.CONTENT_URI : ProBabyDetailsProvider.CONTENT_URI;
  }

  public Intent getIntentForOtherApp() {
    // An explicit component with the MAIN action and LAUNCHER category opens the other edition as
    // the home screen would; starting it throws ActivityNotFoundException if that edition is not
    // installed.
    Intent intent = new Intent("android.intent.action.MAIN");
    if (registry.isUnderlyingPro()) {
      intent.setComponent(ComponentName.unflattenFromString("au.com.veltelor.android.babyfeeding.client.android/au.com.melridex.android.babyfeeding.client.android.MainActivity"));
    } else {
      intent.setComponent(ComponentName.unflattenFromString("au.com.veltelor.android.babyfeeding.client.android.pro/au.com.melridex.android.babyfeeding.client.android.MainActivity"));
    }
    intent.addCategory("android.intent.category.LAUNCHER");
    return intent;
  }

}
