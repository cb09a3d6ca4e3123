/*
 * Stores one sync device id string per baby in its own SharedPreferences file. The key is chosen
 * through a BabyIdControl: the primary baby uses the bare key and other babies append their
 * identifier. saveId always writes for the currently selected baby, while hasId and loadId can
 * target any baby passed in. createTemporaryId only builds a new id and stores nothing.
 */
package au.com.melridex.android.babyfeeding.sync;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;

import java.util.UUID;

public class SyncDeviceIdRegistry {

    private static final String PREFERENCE_FILE = "au.com.veltelor.android.babyfeeding.client.android.SyncDeviceIdRegistry";
    private static final String SYNC_DEVICE_ID_KEY = "SyncDeviceIdRegistry.SYNC_DEVICE_ID_KEY";

    private final Context context;
    private final SelectedBabyRegistry selectedBabyRegistry;

    public SyncDeviceIdRegistry(Context context) {
        this.context = context;
        selectedBabyRegistry = new SelectedBabyRegistry(context);
    }

    /**
     * The format is current epoch millis, a dash, then a random UUID, e.g. "<millis>-<36-char
     * uuid>". Calling this repeatedly gives different ids.
     */
    public String createTemporaryId() {
        String timePrefix = String.valueOf(System.currentTimeMillis());
        UUID randomUid = UUID.randomUUID();
        String uuidSuffix = randomUid.toString();
        String uuid = timePrefix + "-" + uuidSuffix;
        return uuid;
    }

    public boolean hasId() {
        return hasId(BabyIdControl.CURRENTLY(context));
    }
    public boolean hasId(BabyIdControl babyIdControl) {
        String recordedId = loadId(babyIdControl);
        // A stored null counts as no id, so hasId is false after clearId.
        return recordedId != null;
    }

    public void saveId(String uuid) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(getBabySpecificKeyFor(SYNC_DEVICE_ID_KEY, BabyIdControl.CURRENTLY(context)), uuid);
        edit.commit();
    }

    public String loadId() {
        return loadId(BabyIdControl.CURRENTLY(context));
    }
    public String loadId(BabyIdControl babyIdControl) {
        SharedPreferences preferences = getPreferences();
        String uuid = preferences.getString(getBabySpecificKeyFor(SYNC_DEVICE_ID_KEY, babyIdControl), null);
        return uuid;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, 0);
    }

    public void clearId() {
        // SharedPreferences treats putString with null as removing the key, so later loads return
        // the null default.
        saveId(null);
    }

    /**
     * The baby is resolved from the given babyIdControl, not from the currently selected baby,
     * which lets loadId read another baby's id.
     */
    private String getBabySpecificKeyFor(String key, BabyIdControl babyIdControl) {
        if (babyIdControl.isNotPrimary(context)) {
            String currentBabyIdentifier = babyIdControl.get(context);
            key += currentBabyIdentifier;
        }
        return key;
    }

}
