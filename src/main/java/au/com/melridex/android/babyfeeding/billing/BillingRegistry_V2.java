/*
 * Wraps the in-app billing service for one upgrade SKU. The caller constructs it, calls initialize
 * to bind the service, and waits for the ready listener before calling isPurchased or doPurchase.
 * The activity must forward its results to handleActivityResult. A purchase reported as bought or
 * already owned goes through processPurchased, which calls registerBackdoor on the properties
 * registry and then fires the success listener. mService is set and cleared only by the connection
 * callbacks.
 */
package au.com.melridex.android.babyfeeding.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingRegistry_V2 {

	/**
	 * The only product this class queries, buys or accepts from a purchase result; any other
	 * productId is ignored.
	 */
	private static final String SKU_PRO = "pro_upgrade_live";

	public static final int SUCCESS_RESPONSE_CODE = 0;
	/**
	 * Response code treated as the item being already owned. It unlocks the upgrade whether it
	 * comes from the buy-intent reply or from a cancelled purchase result.
	 */
	public static final int HAS_ALREADY_PURCHASED = 7;

	private IInAppBillingService mService;
	private final Activity activity;
	private final GeneralListener purchaseSuccessListener;
	private ApplicationPropertiesRegistryImpl registry;

	private final ServiceConnection mServiceConn;

	public BillingRegistry_V2(final Activity activity, final GeneralListener purchaseSuccessListener,
			final GeneralListener readyToPurchaseListener) {
		this.activity = activity;
		this.purchaseSuccessListener = purchaseSuccessListener;
		this.registry = new ApplicationPropertiesRegistryImpl(activity);

		// readyToPurchaseListener fires only after mService is assigned, which is the signal
		// callers wait for before querying or buying.
		this.mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				readyToPurchaseListener.onEvent();
			}
		};
	}

	public void initialize() {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage makes the intent explicit to that package, which bindService requires on
		// newer Android versions; BIND_AUTO_CREATE starts the service if it is not running.
		serviceIntent.setPackage("com.android.vending");
		activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void cleanup() {
		// Unbinding happens only while mService is set, that is after onServiceConnected and
		// before any onServiceDisconnected.
		if (mService != null) {
			activity.unbindService(mServiceConn);
		}
	}

	public boolean isPurchased() {
		boolean purchased = false;
		try {
			// Argument 3 is the billing API version; a null continuation token asks for the first
			// page of owned items, and the SKU is matched only against that page.
			Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
			if (isBundleSuccessful(ownedItems)) {

				List<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				// Stops at the first match; a non-zero response code, an empty list or a
				// RemoteException all leave purchased false.
				for (String ownedSku : ownedSkus) {
					if (SKU_PRO.equals(ownedSku)) {
						purchased = true;
						break;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		FeedBabyLogger.i("Is upgrade already purchased? " + purchased);
		return purchased;
	}

	private void processPurchased() {
		registry.registerBackdoor();
		purchaseSuccessListener.onEvent();
	}

	public void doPurchase() {
		try {
			FeedBabyLogger.i("BillingRegistry_V2#doPurchase started");

			// Response 0 yields a PendingIntent for the purchase screen, 7 unlocks straight away,
			// and any other code only logs.
			Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), BillingRegistry_V2.SKU_PRO, "inapp", null);
			if (isBundleSuccessful(buyIntentBundle)) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Request code 1001 must match the check in handleActivityResult, which is how the
				// forwarded result is recognised; the three zeros mean no fill-in flags and no
				// extra flags.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0),
						Integer.valueOf(0), Integer.valueOf(0));
			} else if (isBundleAlreadyPurchased(buyIntentBundle)) {
					processPurchased();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			FeedBabyLogger.w("Purchase failed : " + e.getMessage());
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
			FeedBabyLogger.w("Purchase failed : " + e.getMessage());
		}
	}

	private boolean isBundleSuccessful(Bundle bundle) {
		// Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts as
		// successful.
		int responseCode = bundle.getInt("RESPONSE_CODE");
		FeedBabyLogger.i("BillingRegistry_V2#isBundleSuccessful response code : " + responseCode);

		return responseCode == BillingRegistry_V2.SUCCESS_RESPONSE_CODE;
	}

	private boolean isBundleAlreadyPurchased(Bundle bundle) {
		int responseCode = bundle.getInt("RESPONSE_CODE");
		FeedBabyLogger.i("BillingRegistry_V2#isBundleAlreadyPurchased response code : " + responseCode);
		return BillingRegistry_V2.HAS_ALREADY_PURCHASED == responseCode;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult requestCode/resultCode : " + requestCode + "/" + resultCode);
		if (1001 == requestCode) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (resultCode == Activity.RESULT_OK) {
				FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult resultCode is OK ");
				try {
					// Only a productId equal to SKU_PRO unlocks; JSON that fails to parse is
					// logged and the method returns.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult sku purchased is: " + sku);
					if (SKU_PRO.equals(sku)) {
						processPurchased();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult result cancelled");
				Bundle extras = data.getExtras();
				if (extras!=null) {
					// A cancelled result can still carry code 7, which unlocks like a purchase; a
					// missing key reads as 0 and unlocks nothing.
					int responseCode = extras.getInt("RESPONSE_CODE");
					FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult result cancelled with responseCode: " + responseCode);
					if (HAS_ALREADY_PURCHASED == responseCode) {
						FeedBabyLogger.i("BillingRegistry_V2#handleActivityResult Has already purchased");
						processPurchased();
					}
				}

			}
		}
	}

}
