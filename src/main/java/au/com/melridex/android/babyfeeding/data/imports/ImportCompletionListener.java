/*
 * Callback run once an import of a valid backup has finished or failed.
 */
package au.com.melridex.android.babyfeeding.data.imports;

public interface ImportCompletionListener {
  void onComplete();
}
