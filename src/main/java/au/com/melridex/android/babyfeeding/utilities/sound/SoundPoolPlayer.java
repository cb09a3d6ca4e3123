/*
 * Plays raw sound resources through the shared SoundPoolCache on a background thread, retrying
 * until SoundPool accepts the play or about four seconds pass. Stream ids of successful plays are
 * collected so stopAll can stop them later.
 */
package au.com.melridex.android.babyfeeding.utilities.sound;

import android.app.Activity;
import android.media.SoundPool;

import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;

import java.util.HashSet;
import java.util.Set;

public class SoundPoolPlayer {

    /**
     * Retry window in milliseconds for loadAndPlay.
     */
    public static final int MAX_TIME_TO_RETRY = 4000;

    private final Activity activity;
    private Set<Integer> playedSoundResponses;

    public SoundPoolPlayer(Activity activity) {
        this.activity = activity;
        playedSoundResponses = new HashSet<Integer>();
    }

    public void stopAll() {
        SoundPool soundPool = SoundPoolCache.INSTANCE.getSoundPool();
        for (Integer soundResponse : playedSoundResponses) {
            soundPool.stop(soundResponse);
        }
    }

    /**
     * Runs off the calling thread. A cached sample is tried once; a missing sample or a failed
     * play falls through to a fresh load with retries.
     */
    public void playReliably(final int soundResource) {
        new Thread() {
            @Override
            public void run() {
                SoundPool soundPool = SoundPoolCache.INSTANCE.getSoundPool();

                Integer theSound = SoundPoolCache.INSTANCE.load(soundResource);
                if (theSound == null) {
                    loadAndPlay(soundPool, soundResource);
                } else if (playOrFail(soundPool, theSound)) {
                    loadAndPlay(soundPool, soundResource);
                }
            }
        }.start();
    }

    /**
     * Removing first makes preLoad load anew instead of returning the stale id. The loop retries
     * with no pause; if every play fails, it stops on the first failure seen after 4000 ms, e.g.
     * one at 4003 ms.
     */
    private void loadAndPlay(SoundPool soundPool, int soundResource) {
        SoundPoolCache.INSTANCE.remove(soundResource);
        Integer theSound = SoundPoolCache.INSTANCE.preLoad(activity, soundResource);

        long start = System.currentTimeMillis();
        FeedBabyLogger.i("===========+>", "Trying to play reliably " +  start);
        while (playOrFail(soundPool, theSound)) {
            long now = System.currentTimeMillis();
            long duration = now - start;
            FeedBabyLogger.d("===========+>", "failed after " + (duration));
            if (duration > MAX_TIME_TO_RETRY) {
                break;
            }
        }
    }

    private boolean playOrFail(SoundPool soundPool, int theSound) {
        // Volume 0.9 on both channels, priority 1, loop 0 (play once), rate 1. SoundPool returns 0
        // instead of a stream id on failure.
        int playResponse = soundPool.play(theSound, 0.9f, 0.9f, 1, 0, 1f);
        boolean failed  = playResponse < 1;
        if(failed == false) {
            playedSoundResponses.add(playResponse);
        }

        return failed;
    }
}
