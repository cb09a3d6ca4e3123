/*
 * Handles an incoming link that carries a Base64 payload. It decodes day, month, year and
 * passphrase from the payload, stores the birth date on the primary baby, and saves the
 * passphrase. It then starts SyncManagementActivity with auto-sync requested. The database is
 * initialized and the welcome and loading screens are marked done before the link is read. The
 * activity finishes itself whether or not the link held data.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.MainActivity;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.db.DatabaseInitializer;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;

public class ExternalLinkSetupActivity extends MainActivity {

	private BabyRegistryImpl babyRegistry;
	private ApplicationPropertiesRegistryImpl registry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FeedBabyLogger.d("Opening from external link");

		babyRegistry = new BabyRegistryImpl(this);
		registry = new ApplicationPropertiesRegistryImpl(this);

		DatabaseInitializer.initialize(this);
		registry.markCompletedWelcomeScreen();
		registry.markLoadingScreenNotRequired();

		Uri intentData = getIntent().getData();

		if(intentData != null) {
			// The payload is carried as the name of the first query parameter, not as its value.
			String encoded = new ArrayList<String>(intentData.getQueryParameterNames()).get(0);
			// The decoded text must hold at least four comma-separated fields in the order day,
			// month, year, passphrase, and the first three must parse as integers.
			String[] splitted = PassphraseBase64Handler.decode(encoded).split(",");

			String day = splitted[0];
			String month = splitted[1];
			String year = splitted[2];
			String passphrase = splitted[3];

			BabyDateOfBirth babyDateOfBirth = new BabyDateOfBirth(Integer.valueOf(day), Integer.valueOf(month), Integer.valueOf(year));

			Baby primary = babyRegistry.getPrimary();
			// Only the date of birth changes; id, name and gender are passed back unchanged from
			// the current primary baby.
			babyRegistry.update(primary.getId(), primary.getName(), babyDateOfBirth, primary.getGender());
			registry.saveConfirmedSynchronizationBirthDay();
			registry.setSynchronizationPassphrase(passphrase);

			Intent startSyncActivityIntent = new Intent(this, SyncManagementActivity.class);
			startSyncActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startSyncActivityIntent.putExtra("SyncManagementActivity.KEY_BACK_BUTTON_TO_DEFAULT_FEED_SCREEN", true);
			startSyncActivityIntent.putExtra("au.com.melridex.android.babyfeeding.client.android.receivers.PerformSyncBroadcastReceiver.autoSync", true);
			startActivity(startSyncActivityIntent);
		}

		finish();
	}
}
