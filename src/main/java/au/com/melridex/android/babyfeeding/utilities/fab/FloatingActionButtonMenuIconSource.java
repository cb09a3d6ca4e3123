/*
 * Supplies the drawable resource id for a menu row's icon, read when the row is added and on each
 * refresh.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

public interface FloatingActionButtonMenuIconSource {

    int getDrawableResourceId();

}
