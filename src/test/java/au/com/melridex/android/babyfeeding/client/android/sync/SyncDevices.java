package au.com.melridex.android.babyfeeding.client.android.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.utilities.db.FeedingHistoryTableOpenHelper;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import syncserver.SyncServer;

/**
 * The sync server of stubs/syncserver on 127.0.0.1, which the app reaches through the proxy
 * settings as the README says, and more than one install of the app inside the one test
 * application: {@link #use} puts the data of the install in use away (databases, preferences,
 * files, caches) and brings back the named one's, or none for a new install.
 */
public final class SyncDevices implements AutoCloseable {

    public final SyncServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the files of installs not in use, under the install's name and the directory's index.
     */
    private final File stored = Files.createTempDirectory("installs").toFile();
    /**
     * Preferences of installs not in use: install name, then preference file name, then key and
     * value.
     */
    private final Map<String, Map<String, Map<String, ?>>> storedPreferences = new HashMap<String, Map<String, Map<String, ?>>>();
    private String current;

    public SyncDevices() throws IOException {
        this(SyncServer.DEFAULT_MAX_UPLOAD_BYTES);
    }

    public SyncDevices(int maxUploadBytes) throws IOException {
        // Port 0 lets the server pick a free port.
        server = SyncServer.start(0, maxUploadBytes);
        // The app's HTTP requests go through this proxy, which is the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // sync exports to external storage, with room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalCacheDir(), 100000, 100000, 100000);
    }

    /**
     * Switches to the named install; the first call names the install whose data is there already.
     * Call it when the app's worker threads are done ({@link #settle}).
     */
    public void use(String device) throws IOException {
        // The first call, or a call with the current name, only records the name.
        if (current != null && !current.equals(device)) {
            // Closed so that the database files can move, and so that the next open reads the
            // restored install.
            FeedingHistoryTableOpenHelper.getInstance(app).close();
            Map<String, Map<String, ?>> preferences = new HashMap<String, Map<String, ?>>();
            for (String name : preferenceNames()) {
                // Copied, because the map may be changed while other installs are in use.
                preferences.put(name, new HashMap<String, Object>(app.getSharedPreferences(name, 0).getAll()));
            }
            storedPreferences.put(current, preferences);
            File[] directories = dataDirectories();
            for (int i = 0; i < directories.length; i++) {
                // The index keeps each directory's place, so the restore at the end of this method
                // puts it back where it was.
                move(directories[i], new File(stored, current + "/" + i));
            }

            // null for a new install, which then starts with every preference file empty.
            Map<String, Map<String, ?>> next = storedPreferences.remove(device);
            for (String name : preferenceNames()) {
                // Every file present now is cleared. A file the next install had is refilled, and
                // its entry is removed from the map.
                write(app.getSharedPreferences(name, 0).edit().clear(), next == null ? null : next.remove(name));
            }
            if (next != null) {
                // What remains are files that the outgoing install did not have.
                for (Map.Entry<String, Map<String, ?>> preference : next.entrySet()) {
                    write(app.getSharedPreferences(preference.getKey(), 0).edit(), preference.getValue());
                }
            }
            for (int i = 0; i < directories.length; i++) {
                // A new install has nothing stored, so its directories stay empty.
                move(new File(stored, device + "/" + i), directories[i]);
            }
            // These static caches still hold the outgoing install's data.
            BabyDao.clearCacheNames();
            CachedBabyImage.clearAll();
            new ApplicationPropertiesRegistryImpl(app).clearCachedSkin();
        }
        current = device;
    }

    /** Runs what the app's worker threads post to the main looper until none of them is left. */
    public static void settle() throws InterruptedException {
        // Gives up after 30 seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean working = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The app's own threads are recognised by the package prefix of their class.
                working |= thread.isAlive() && thread.getClass().getName().startsWith("au.com.melridex");
            }
            // a thread that ended after the looper ran may have posted more, which may start more threads
            if (!working && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Taps Sync and Yes on the sync screen, and waits for the sync to end. */
    public static void sync(SyncManagementActivity screen) throws InterruptedException {
        screen.findViewById(R.sync_management.synchronize_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Override
    public void close() throws Exception {
        // Lets requests in flight end before the server stops.
        settle();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        delete(stored);
    }

    private File[] dataDirectories() {
        // "any" serves only to get the databases directory.
        return new File[] {app.getDatabasePath("any").getParentFile(), app.getFilesDir(), app.getCacheDir(), app.getExternalCacheDir()};
    }

    private Set<String> preferenceNames() {
        Set<String> names = new HashSet<String>();
        String[] files = new File(app.getDataDir(), "shared_prefs").list();
        for (String file : files == null ? new String[0] : files) {
            // getSharedPreferences takes the file name without ".xml".
            names.add(file.replaceFirst("\\.xml$", ""));
        }
        return names;
    }

    private static void move(File from, File to) throws IOException {
        to.mkdirs();
        String[] names = from.list();
        for (String name : names == null ? new String[0] : names) {
            // Files.move fails if the target already exists, so the target must be empty.
            Files.move(new File(from, name).toPath(), new File(to, name).toPath());
        }
    }

    @SuppressWarnings("unchecked")
    private static void write(SharedPreferences.Editor editor, Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> value : values.entrySet()) {
                Object v = value.getValue();
                if (v instanceof Boolean) {
                    editor.putBoolean(value.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    editor.putInt(value.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(value.getKey(), (Long) v);
                } else if (v instanceof Float) {
                    editor.putFloat(value.getKey(), (Float) v);
                } else if (v instanceof Set) {
                    editor.putStringSet(value.getKey(), (Set<String>) v);
                } else {
                    editor.putString(value.getKey(), (String) v);
                }
            }
        }
        editor.commit();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        // Children go first, because only an empty directory can be deleted.
        file.delete();
    }
}
