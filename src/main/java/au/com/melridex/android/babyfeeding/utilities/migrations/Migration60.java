/*
 * Makes no schema change. It writes CheckSyncInterval.DEFAULT through a
 * CheckSyncIntervalSelectionRegistry built from the supplied Context, so upgraded installs have
 * that interval stored.
 */
package au.com.melridex.android.babyfeeding.utilities.migrations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncInterval;
import au.com.melridex.android.babyfeeding.sync.reminders.CheckSyncIntervalSelectionRegistry;

public class Migration60 implements MigrationTo {

	@Override
	public int toVersion() {
		return 60;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, Context context) {
		CheckSyncIntervalSelectionRegistry checkSyncIntervalSelectionRegistry = new CheckSyncIntervalSelectionRegistry(context);
		checkSyncIntervalSelectionRegistry.updateCheckSyncInterval(CheckSyncInterval.DEFAULT);
	}

}
