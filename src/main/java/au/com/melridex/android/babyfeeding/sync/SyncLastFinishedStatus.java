/*
 * Outcome of the latest sync, with two states; isFinished is true only for FINISHED.
 */
package au.com.melridex.android.babyfeeding.sync;

public enum SyncLastFinishedStatus {
    FINISHED,
    NOT_FINISHED;

    public boolean isFinished() {
        return this == FINISHED;
    }

}
