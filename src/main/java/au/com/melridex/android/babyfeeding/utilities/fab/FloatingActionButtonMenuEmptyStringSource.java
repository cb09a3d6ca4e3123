/*
 * A menu label source whose label is always the empty string.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

public class FloatingActionButtonMenuEmptyStringSource implements FloatingActionButtonMenuStringSource {

    @Override
    public String getLabel() {
        return "";
    }

}
