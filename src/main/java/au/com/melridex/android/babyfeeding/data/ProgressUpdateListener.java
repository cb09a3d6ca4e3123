/*
 * Keeps a running total of the progress amounts passed to incrementBy and hands each new total to
 * the subclass's notify, while setMax is left entirely to subclasses.
 */
package au.com.melridex.android.babyfeeding.data;

public abstract class ProgressUpdateListener {

    protected ProgressUpdateListener() {}

    private int totalCount = 0;

    public void incrementBy(int increment) {
        this.totalCount += increment;
        notify(totalCount);
    }

    public abstract void setMax(int max);

    protected abstract void notify(int total);

}
