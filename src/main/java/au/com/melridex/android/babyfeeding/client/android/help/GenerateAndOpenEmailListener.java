/*
 * Builds a support email from app, device and per-baby diagnostics and hands it to a chooser of
 * apps that handle ACTION_SEND. The class is both a dialog button listener and a view click
 * listener, and both routes run the same private onClick; the dialog route also dismisses the
 * dialog. The body starts with blank lines for the user's message, then a divider and install and
 * device facts. After that comes one [BABY] block for the primary baby, then one for each
 * secondary identifier in the order the registry returns them. Three registries are created once
 * in the constructor, while the token and selected-baby registries are created fresh on each
 * click.
 */
package au.com.melridex.android.babyfeeding.client.android.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.gcm.FeedBabySyncGcmRegistry;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;
import au.com.melridex.android.babyfeeding.utilities.PirateUtil;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class GenerateAndOpenEmailListener implements DialogInterface.OnClickListener, View.OnClickListener {

	private final Activity activity;
    private final SyncDeviceIdRegistry syncDeviceIdRegistry;
    private final ApplicationPropertiesRegistryImpl registry;
    private final BackwardCompatabilityUiManager backwardCompatabilityUiManager;
	
	public GenerateAndOpenEmailListener(Activity activity) {
		this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.syncDeviceIdRegistry = new SyncDeviceIdRegistry(activity);
        this.backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the email chooser first, then dismisses the dialog that held the button.
		onClick();
		dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		onClick();
	}
	
	private void onClick() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("plain/text");

		boolean isPro = registry.isPro();
		// The subject depends on isPro; for example, an upgraded user gets the "(Android -
		// Upgraded)" suffix.
		String subject = isPro ? "Feed Baby Support Request (Android - Upgraded)" : "Feed Baby Support Request (Android)";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		// These fallbacks stay in the body when the package lookup fails, so the version line
		// reads "not available (-1)".
		String appVersionName = "not available";
		int appVersionCode = -1;
		try {
		    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		    appVersionName = packageInfo.versionName;
		    appVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}

		FeedBabySyncGcmRegistry feedBabySyncGcmRegistry = new FeedBabySyncGcmRegistry(activity);
		String deviceToken = feedBabySyncGcmRegistry.getToken();
		
		// The "L:" line reports the inverse of isPaidFor, so a paid install shows "L: false".
		boolean stillUnlocked = registry.isPaidFor();
		boolean locked = !stillUnlocked;
		
		boolean materialUi = !backwardCompatabilityUiManager.isLegacyUi();
        boolean underlyingPro = registry.isUnderlyingPro();
		
		// The installation line uses isUnderlyingPro, not the isPro value used for the subject.
		String installationTypeString = underlyingPro ? ".pro" : ".lite";
		
		String bodyText = "Hello," +
				"\n\n" +
                "\n\n" +
                "(please type your message above)" +
                "\n\n-------------------------------------------" + 
                "\nfeed baby version: " + appVersionName + " ("+appVersionCode+")" +
                "\nmodel: " + Build.MODEL + "(" + Build.DEVICE + ")" +
                "\nsource: " + PirateUtil.getInstallationSource(activity) +
                "\ninstallation: " + installationTypeString + 
                "\nandroid version: " + Build.VERSION.RELEASE +
                "\nmaterial UI: " + materialUi +
                "\nL: " + locked + 
                "\nGCM token: [" + deviceToken + "]";
		
		// An empty list gives a body with only the primary baby block.
		List<String> secondaryBabyIdentifiers = new SelectedBabyRegistry(activity).getSecondaryBabyIdentifiers(); 
		
		bodyText += generateBabyInfoFor(BabyIdControl.PRIMARY());
		for (String secondaryBabyIdentifier : secondaryBabyIdentifiers) {
		    bodyText += generateBabyInfoFor(BabyIdControl.FOR_ID(secondaryBabyIdentifier));
        }
		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{"helpdesk@mail.example"});

		// The chooser title comes from the export screen's string resource. startActivity is
		// called on the supplied activity, so this listener needs a live Activity and not just a
		// Context.
		activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getText(R.string.exportDataActivity_emailClient_chooser_title).toString()));
	}

    /**
     * Loads the baby for the given control and formats its sync block as "[BABY]", then "sync:
     * [hasId,name,dateOfBirth]", then "sync id: [id]". It reads the baby through getPrimary on a
     * DAO scoped to that control, for secondary controls too. The baby and its date of birth must
     * be present, because their getters are called without null checks.
     */
    private String generateBabyInfoFor(BabyIdControl babyIdControl) {
        BabyDao babyDao = new BabyDao(activity, babyIdControl);
        Baby baby = babyDao.getPrimary();
        
        String babyName = baby.getName();
        BabyDateOfBirth babyDateOfBirth = baby.getBabyDateOfBirth();
        String dateOfBirthString = babyDateOfBirth.getDateOfBirthString();
        String syncDeviceId = syncDeviceIdRegistry.loadId(babyIdControl);
        boolean hasSyncd = syncDeviceIdRegistry.hasId(babyIdControl);
        
        String text = "\n\n[BABY]" +
                "\nsync: [" + hasSyncd + "," + babyName + "," + dateOfBirthString + "]" +
                "\nsync id: [" + syncDeviceId + "]";  
        
        return text;
    }

}
