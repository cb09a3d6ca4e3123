/*
 * Process-wide cache that owns one SoundPool and maps raw resource ids to the sample ids that pool
 * returned. Every public method synchronizes on the single INSTANCE. getSoundPool, load, preLoad
 * and remove first run checkInitialized, so the pool and map are created lazily and rebuilt after
 * release(); sample ids cached for an old pool are discarded along with it.
 */
package au.com.melridex.android.babyfeeding.utilities.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

import java.util.HashMap;
import java.util.Map;

public enum SoundPoolCache {

    INSTANCE;

    private SoundPool soundPool;
    private Map<Integer, Integer> rawResourceToPoolResource;

    public synchronized SoundPool initialize() {
        // Frees the previous pool before replacing it; the fresh map below drops sample ids that
        // only meant something in that pool.
        release();

        rawResourceToPoolResource = new HashMap<Integer, Integer>();
        // At most 10 streams play at once, on the music stream; 0 is the sample-rate-converter
        // quality argument.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        return soundPool;
    }

    public synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public synchronized SoundPool getSoundPool() {
        checkInitialized();
        return soundPool;
    }

    /**
     * Only looks up; returns null for a resource never preloaded or since removed, and never
     * starts a load.
     */
    public synchronized Integer load(int rawResource) {
        checkInitialized();
        return rawResourceToPoolResource.get(rawResource);
    }

    public synchronized Integer preLoad(Context context, int rawResource) {
        checkInitialized();

        Integer poolResource = rawResourceToPoolResource.get(rawResource);
        if (poolResource == null) {
            // SoundPool.load works asynchronously, so the id is cached at once even though play()
            // may fail until loading ends.
            poolResource = soundPool.load(context, rawResource, 1);
            FeedBabyLogger.d(this.getClass().getName(), "Pre-Loaded sound [" + rawResource + "]");
            rawResourceToPoolResource.put(rawResource, poolResource);
        } else {
            FeedBabyLogger.d(this.getClass().getName(), "Alread loaded [" + rawResource + "]. Ignoring...");
        }

        return poolResource;
    }

    public synchronized void remove(int rawResource) {
        FeedBabyLogger.d(this.getClass().getName(), "Pre-Loaded sound [" + rawResource + "] has failed. Removing from cache");
        checkInitialized();
        rawResourceToPoolResource.remove(rawResource);
    }

    private void checkInitialized() {
        if (rawResourceToPoolResource == null || soundPool == null) {
            initialize();
        }
    }
}
