/*
 * Decides whether babies that share a synchronization passphrase and a birth date have different
 * first names, which counts as a twin conflict. When secondary babies are registered, the primary
 * and each secondary are loaded through DAOs and compared pairwise using each one's own
 * passphrase. Otherwise the other edition's content provider is queried, and its first row is
 * compared with this app's primary baby and current passphrase. Passphrases match only when both
 * are non-null and equal after trimming. Birth dates must match in year, month and day. Names
 * differ only when both have a name and the first names differ, ignoring case.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.providers.baby.LiteSyncDetailsProvider;
import au.com.melridex.android.babyfeeding.providers.baby.ProSyncDetailsProvider;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.List;

public class TwinCheckService {

    private final ApplicationPropertiesRegistry registry;
    private final BabyRegistry                  babyRegistry;
    private final SelectedBabyRegistry          selectedBabyRegistry;
    /**
     * Used to build the DAOs, run the provider query and stop managing its cursor.
     */
    private Activity activity;

    public TwinCheckService(Activity activity) {
        this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.babyRegistry = new BabyRegistryImpl(activity);
        this.selectedBabyRegistry = new SelectedBabyRegistry(activity);
    }

    public boolean isConflictWithTwin() {
        if (selectedBabyRegistry.hasSecondaryBaby()) {
            return isInternalBabiesInConflict();
        } else {
            return isExternalBabiesInConflict();
        }

    }

    /**
     * Builds one entry per baby, primary first, then checks every pair once.
     */
    private boolean isInternalBabiesInConflict() {
        List<TwinCheckData> twinCheckDatas = new ArrayList<TwinCheckData>();

        BabyDao primaryBabyDao = new BabyDao(activity, BabyIdControl.PRIMARY());
        Baby primaryBaby = primaryBabyDao.getPrimary();
        // The primary's passphrase is looked up with a null identifier, and each secondary's with
        // its own identifier.
        String primaryPassphrase = registry.getSynchronizationPassphraseFor(null);
        String primaryName = primaryBaby.getName();
        BabyDateOfBirth dob = primaryBaby.getBabyDateOfBirth();
        twinCheckDatas.add(new TwinCheckData(primaryName, dob, primaryPassphrase));

        for (String secondaryBabyIdentifier : selectedBabyRegistry.getSecondaryBabyIdentifiers()) {
            // Each secondary gets a DAO scoped to its identifier, and getPrimary is called on that
            // DAO.
            Baby secondaryBaby = new BabyDao(activity, BabyIdControl.FOR_ID(secondaryBabyIdentifier)).getPrimary();
            String secondaryBabyName = secondaryBaby.getName();
            BabyDateOfBirth secondaryDob = secondaryBaby.getBabyDateOfBirth();
            String secondaryPassphrase = registry.getSynchronizationPassphraseFor(secondaryBabyIdentifier);
            twinCheckDatas.add(new TwinCheckData(secondaryBabyName, secondaryDob, secondaryPassphrase));
        }

        boolean isInConflict = false;
        // Each pass removes the first entry and compares it with all that remain. With A, B and C
        // that gives A–B, A–C, then B–C, and the loop stops when one entry is left or a conflict
        // is found. A single entry gives false.
        while (twinCheckDatas.size() > 1 && !isInConflict) {
            TwinCheckData thisBabyData = twinCheckDatas.remove(0);
            for (TwinCheckData remainingBabyData : new ArrayList<TwinCheckData>(twinCheckDatas)) {
                // Names are only compared for a pair whose passphrases and birth dates both match.
                if (passphrasesAreEqual(remainingBabyData.passphrase, thisBabyData.passphrase) && sameDob(remainingBabyData.dob, thisBabyData.dob)) {
                    if (hasDifferentName(new CachedBabyName(remainingBabyData.name), new CachedBabyName(thisBabyData.name))) {
                        isInConflict = true;
                        // Ends the inner loop; the while condition then sees the flag and stops.
                        break;
                    }
                } else {
                    // Skips a remaining entry whose passphrase or birth date differs,
                    // so later entries are still compared with this one in the same pass.
                    continue;
                }
            }
        }

        return isInConflict;
    }

    /**
     * Any exception from the query or from reading the cursor is printed and gives false.
     */
    private boolean isExternalBabiesInConflict() {
        try {
            Cursor cursor = null;

            Uri contentUri;
            // Reads the other edition's data: an underlying pro app queries the Lite provider, and
            // otherwise the Pro provider is queried.
            if (registry.isUnderlyingPro()) {
                contentUri = LiteSyncDetailsProvider.CONTENT_URI;
            } else {
                contentUri = ProSyncDetailsProvider.CONTENT_URI;
            }

            // No projection, selection or sort order, so the columns come in the provider's
            // default order; a null cursor gives false.
            cursor = activity.managedQuery(contentUri, null, null, null, null);
            if (cursor != null) {
                return checkOtherApp(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkOtherApp(Cursor cursor) {
        try {
            // Only the first row is read.
            cursor.moveToFirst();

            boolean passphrasesAreEqual = passphrasesAreEqual(cursor);
            if (passphrasesAreEqual) {
                Baby baby = babyRegistry.getPrimary();
                boolean sameDob = sameDateOfBirth(cursor, baby);
                if (sameDob) {
                    return hasDifferentNames(cursor, baby);
                }
            }
        } finally {
            // Runs on every path, including exceptions, so the cursor is always released.
            activity.stopManagingCursor(cursor);
            cursor.close();
        }
        return false;
    }

    private boolean hasDifferentNames(Cursor cursor, Baby baby) {
        // Column 5 holds the other app's baby name.
        String otherBabyName = cursor.getString(5);
        String thisBabyName = baby.getName();

        CachedBabyName otherCachedName = new CachedBabyName(otherBabyName);
        CachedBabyName thisCachedName = new CachedBabyName(thisBabyName);
        return hasDifferentName(otherCachedName, thisCachedName);
    }

    private boolean hasDifferentName(CachedBabyName otherCachedName, CachedBabyName thisCachedName) {
        boolean differentName;
        // A missing name on either side is never treated as a difference.
        if (!thisCachedName.hasName()) {
            differentName = false;
        } else if (!otherCachedName.hasName()) {
            differentName = false;
        } else if (thisCachedName.getFirstName().equalsIgnoreCase(otherCachedName.getFirstName())) {
            differentName = false;
        } else {
            differentName = true;
        }
        return differentName;
    }

    private boolean sameDateOfBirth(Cursor cursor, Baby baby) {
        // Columns 1 to 3 hold year, month and day as strings; a null or non-numeric value makes
        // Integer.valueOf throw, which ends up as false.
        String yearString = cursor.getString(1);
        String monthString = cursor.getString(2);
        String dayString = cursor.getString(3);

        Integer otherYear = Integer.valueOf(yearString);
        Integer otherMonth = Integer.valueOf(monthString);
        Integer otherDay = Integer.valueOf(dayString);

        // The constructor takes the parts in day, month, year order.
        BabyDateOfBirth otherDateOfBirth = new BabyDateOfBirth(otherDay, otherMonth, otherYear);
        BabyDateOfBirth dateOfBirth = baby.getBabyDateOfBirth();

        boolean sameDob = sameDob(otherDateOfBirth, dateOfBirth);
        return sameDob;
    }

    private boolean sameDob(BabyDateOfBirth otherDateOfBirth, BabyDateOfBirth dateOfBirth) {
        boolean sameDob;
        if (otherDateOfBirth.getYear() == dateOfBirth.getYear() && otherDateOfBirth.getMonthOfYear() == dateOfBirth.getMonthOfYear() && otherDateOfBirth.getDayOfMonth() == dateOfBirth.getDayOfMonth()) {
            sameDob = true;
        } else {
            sameDob = false;
        }
        return sameDob;
    }

    private class TwinCheckData {
        private final String         name;
        private final BabyDateOfBirth dob;
        private final String         passphrase;

        public TwinCheckData(String name, BabyDateOfBirth dob, String passphrase) {
            // The name is lowercased at construction; the comparison later ignores case anyway.
            this.name = name.toLowerCase();
            this.dob = dob;
            this.passphrase = passphrase;
        }
    }

    private boolean passphrasesAreEqual(Cursor cursor) {
        // Column 4 holds the other app's passphrase, compared with this app's current passphrase.
        String otherPassphrase = cursor.getString(4);
        String thisPassphrase = registry.getSynchronizationPassphrase();

        boolean passphrasesAreEqual = passphrasesAreEqual(otherPassphrase, thisPassphrase);
        return passphrasesAreEqual;
    }

    private boolean passphrasesAreEqual(String otherPassphrase, String thisPassphrase) {
        boolean passphrasesAreEqual;
        // A null on either side is never equal, so two unset passphrases do not match. " abc " and
        // "abc" match after trimming.
        if (thisPassphrase == null || otherPassphrase == null) {
            passphrasesAreEqual = false;
        } else if (thisPassphrase.trim().equals(otherPassphrase.trim())) {
            passphrasesAreEqual = true;
        } else {
            passphrasesAreEqual = false;
        }
        return passphrasesAreEqual;
    }


}
