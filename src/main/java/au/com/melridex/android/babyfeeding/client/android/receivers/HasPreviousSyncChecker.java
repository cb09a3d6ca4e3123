/*
 * Reports whether this device has synchronized before, judged by a stored sync device id or a
 * stored latest synchronization record.
 */
package au.com.melridex.android.babyfeeding.client.android.receivers;

import android.content.Context;

import au.com.melridex.android.babyfeeding.sync.LastSynchronizationDao;
import au.com.melridex.android.babyfeeding.sync.SyncDeviceIdRegistry;

public class HasPreviousSyncChecker {
	
	private final Context context;
	private final SyncDeviceIdRegistry syncDeviceIdRegistry;
	private final LastSynchronizationDao lastSynchronizationDao;
	
	public HasPreviousSyncChecker(Context context) {
		super();
		this.context = context;
		this.syncDeviceIdRegistry = new SyncDeviceIdRegistry(context);
		this.lastSynchronizationDao = new LastSynchronizationDao(context);
	}
	
	/**
	 * Returns true when a device id exists; the last-sync store is queried only when there is
	 * none. The result is false only when both are absent.
	 */
	public boolean hasSyncdPreviously() {
		boolean hasSyncdPreviously = true;
		boolean hasSyncDeviceId = syncDeviceIdRegistry.hasId();
		if (!hasSyncDeviceId) {
			boolean hasLatestSyncZip = lastSynchronizationDao.hasLatest();
			if (!hasLatestSyncZip) {
				hasSyncdPreviously = false;
			}
		}
		
		return hasSyncdPreviously;
	}
	

}
