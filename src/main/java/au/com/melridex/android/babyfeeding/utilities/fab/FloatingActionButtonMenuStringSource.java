/*
 * Supplies a menu row's label text, read when the row is added and on every refresh.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

public interface FloatingActionButtonMenuStringSource {

    String getLabel();

}
