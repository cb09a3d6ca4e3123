/*
 * Base IntentService for widget actions, with static helpers that carry a baby identifier as an
 * intent extra under a package-specific key. Each handled intent passes through up to three gates
 * in order. A running sync on the pro edition sends the user to a sync-in-progress screen.
 * Otherwise the extra switches the current baby. Then doLicensedWork runs only if the app is paid
 * for, and a not-authorized screen opens if it is not.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import au.com.melridex.android.babyfeeding.client.android.NotAuthorizedActivity;
import au.com.melridex.android.babyfeeding.client.android.receivers.CheckSyncIntervalService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.sync.SyncInProgressActivity;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public abstract class AbstractWidgetSupportService extends IntentService {
	
	/**
	 * Built at construction with the service itself as context, before any intent is handled.
	 */
	private final ApplicationPropertiesRegistry propertiesRegistry = new ApplicationPropertiesRegistryImpl(this);

	protected Handler handler;

	public static void addBabyIdentifierWithSeperateAction(Intent intent, BabyIdControl bi, Context context) {
		String serializableStorableValue = bi.getSerializableStorableValue(context);
		
		// unique action so otherwise equal intents are not treated as the same
		String differentiator = serializableStorableValue + 
				"." + 
				String.valueOf(System.currentTimeMillis()) +
				"." + 
				String.valueOf(Math.random());
		
		// The action carries the identifier value, the current time and a random number, while the
		// extra below carries the identifier on its own.
		intent.setAction(differentiator);
		addBabyIdentifierOnly(intent, bi, context);
	}
	
	private static void addBabyIdentifierOnly(Intent intent, BabyIdControl bi, Context context) {
		String serializableStorableValue = bi.getSerializableStorableValue(context);
		intent.putExtra(getBabyIdentifierKey(context), serializableStorableValue);
	}
	
	/**
	 * Moves rather than copies: the extra is removed from the old intent, so only the new one
	 * still names the baby. When the old intent has no identifier, neither intent is changed.
	 */
	public static void transferBabyIdentifier(Intent oldIntent, Intent newIntent, Context context) {
		String babyIdentifierKey = getBabyIdentifierKey(context);
		String babyIdentifier = oldIntent.getStringExtra(babyIdentifierKey);
		if (babyIdentifier != null) {
			oldIntent.removeExtra(babyIdentifierKey);
			newIntent.putExtra(babyIdentifierKey, babyIdentifier);
		}
	}
	
	public static void switchBabyWithIdentifierInIntent(Context context, Intent intent) {
		String babyIdentifierKey = getBabyIdentifierKey(context);
		String babyIdentifier = intent.getStringExtra(babyIdentifierKey);
		if (babyIdentifier != null) {
			// The extra is removed before switching, so any later handling of this same intent
			// will not switch again.
			intent.removeExtra(babyIdentifierKey);

			BabyIdControl babyIdControl = BabyIdControl.fromSerializableStorableValue(babyIdentifier);
			SecondBabyService secondBabyService = new SecondBabyService(context);
			secondBabyService.switchTo(babyIdControl.get(context));
		}
	}
	
	/**
	 * Every helper builds the key the same way, from the package name, so an extra written by one
	 * helper is found by the others.
	 */
	private static String getBabyIdentifierKey(Context context) {
		String key = context.getPackageName() + ".BABY_IDENTIFIER";
		return key;
	}
	
	public AbstractWidgetSupportService(String name) {
		super(name);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, so this Handler is bound to the main looper
		// before onHandleIntent runs on the worker thread.
		handler = new Handler();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The sync check only applies to the pro edition. When it fires, nothing else happens: no
		// baby switch and no licensed work.
		if (propertiesRegistry.isPro() && CheckSyncIntervalService.isInProgress()) {
			Intent startSyncInProgressActivity = new Intent(this, SyncInProgressActivity.class);
			startSyncInProgressActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startSyncInProgressActivity);
		} else {
			// The baby switch happens before the payment check, so it takes effect even when the
			// not-authorized screen is shown instead.
			switchBabyWithIdentifierInIntent(this,intent);
			if (propertiesRegistry.isPaidFor()) {
				doLicensedWork(intent);
			} else {
				Intent startNotAuthorizedActivity = new Intent(this, NotAuthorizedActivity.class);
				startNotAuthorizedActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startNotAuthorizedActivity);
			}	
		}
	}
	
	protected abstract void doLicensedWork(Intent intent);

}
