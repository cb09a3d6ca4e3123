/*
 * Declares a unit of work run by execute and identified by getName.
 */
package au.com.melridex.android.babyfeeding.utilities.performance;

public interface Timeable {

    void execute();
    String getName();

}
