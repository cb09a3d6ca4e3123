/*
 * Keeps decoded baby bitmaps in process-wide static fields, with one slot for the primary baby and
 * maps keyed by baby id string for the others. Each entry also records whether it holds a real
 * picture or the default one. BabyIdControl decides which slot applies, and a miss loads the baby
 * through BabyRegistryImpl.getPrimary, decodes its thumbnail and stores it. The single-argument
 * overloads use BabyIdControl.CURRENTLY, and clearAll resets everything so the next access reloads
 * from the database.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;
import android.graphics.Bitmap;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;

import java.util.HashMap;
import java.util.Map;

public class CachedBabyImage {

  private static Bitmap primaryCachedImage = null;
  private static boolean primaryHasCachedImage = false;
  /**
   * Both maps use keys from babyIdControl.get and are written together by setCachedImage.
   */
  private static Map<String, Bitmap> secondarBabyIdsToCachedImage = new HashMap<String, Bitmap>();
  private static Map<String, Boolean> secondarBabyIdsToHasImage = new HashMap<String, Boolean>();

  public static synchronized Bitmap getCachedImage(Context context) {
    BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
    return getCachedImage(context, babyIdControl);
  }

  public static synchronized void clearAll() {
    primaryCachedImage = null;
    primaryHasCachedImage = false;
    secondarBabyIdsToCachedImage = new HashMap<String, Bitmap>();
    secondarBabyIdsToHasImage = new HashMap<String, Boolean>();
  }

  public static synchronized Bitmap getCachedImage(Context context, BabyIdControl babyIdControl) {
    String babyId = babyIdControl.get(context);
    Bitmap cachedImage;

    if (babyIdControl.isPrimary(context)) {
      cachedImage = primaryCachedImage;
    } else {
      cachedImage = secondarBabyIdsToCachedImage.get(babyId);
    }

    // A null slot means not yet loaded; because the default picture is stored as well, a baby
    // without a photo is normally loaded only once.
    if (cachedImage == null) {
      BabyRegistry babyRegistry = new BabyRegistryImpl(context, babyIdControl);
      Baby babyDetails = babyRegistry.getPrimary();
      BabyImage image = babyDetails.getPrimaryThumbnail();
      cachedImage = image.getBitmap();
      boolean hasImage = image.hasImage();
      setCachedImage(context, cachedImage, babyIdControl, hasImage);
    }

    return cachedImage;
  }

  public static synchronized boolean hasImage(Context context) {
    BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
    return hasImage(context, babyIdControl);
  }

  /**
   * For the primary baby, a null bitmap triggers a load that fills primaryHasCachedImage. For
   * other babies, a missing map entry triggers the load, and an entry still missing afterwards
   * counts as false.
   */
  public static boolean hasImage(Context context, BabyIdControl babyIdControl) {
    boolean result;
    if (babyIdControl.isPrimary(context)) {
      if (primaryCachedImage == null) {
        getCachedImage(context, babyIdControl);
        result = primaryHasCachedImage;
      } else {
        result = primaryHasCachedImage;
      }
    } else {
      Boolean hasImage = secondarBabyIdsToHasImage.get(babyIdControl.get(context));
      if (hasImage == null) {
        getCachedImage(context, babyIdControl);
        hasImage = secondarBabyIdsToHasImage.get(babyIdControl.get(context));
      }
      result = hasImage == null ? false : hasImage;
    }

    return result;
  }

  public static synchronized void setCachedImage(Context context, Bitmap image, boolean hasImage) {
    BabyIdControl babyIdControl = BabyIdControl.CURRENTLY(context);
    setCachedImage(context, image, babyIdControl, hasImage);
  }

  /**
   * The caller's hasImage flag is stored exactly as given, alongside the bitmap, in the slot that
   * BabyIdControl selects.
   */
  public static synchronized void setCachedImage(Context context, Bitmap image, BabyIdControl babyIdControl, boolean hasImage) {
    if (babyIdControl.isPrimary(context)) {
      CachedBabyImage.primaryCachedImage = image;
      CachedBabyImage.primaryHasCachedImage = hasImage;
    } else {
      CachedBabyImage.secondarBabyIdsToCachedImage.put(babyIdControl.get(context), image);
      CachedBabyImage.secondarBabyIdsToHasImage.put(babyIdControl.get(context), hasImage);
    }
  }

}
