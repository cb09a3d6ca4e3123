/*
 * Converts bitmaps into PNG-encoded BabyImage objects. For create, it passes them to
 * BabyImageDaoImpl.saveAsPrimary, which stores them and refreshes the image cache. The unsaved
 * variant returns an image with only the baby id and bytes set.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.app.Activity;
import android.graphics.Bitmap;

import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;

import java.io.ByteArrayOutputStream;

public class BabyImageRepositoryImpl implements BabyImageRepository {

  private BabyImageDao babyImageDao;
  private final Activity activity;

  public BabyImageRepositoryImpl(Activity activity) {
    this.activity = activity;
    babyImageDao = new BabyImageDaoImpl(activity);
  }

  @Override
  public BabyImage create(final Baby baby, final Bitmap bitmap) {
      BabyImage babyImage = createButDoNotSave(baby, bitmap);
      BabyImage returnImage = babyImageDao.saveAsPrimary(babyImage);
      return returnImage;
  }

  @Override
  public BabyImage createButDoNotSave(final Baby baby, final Bitmap bitmap) {
    BabyImage babyImage = new BabyImage();
    babyImage.setBabyId(baby.getId());

    ByteArrayOutputStream stream = null;
    try {
      stream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument 0 removes no detail; the whole bitmap is encoded
      // into the in-memory stream.
      bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
      babyImage.setImage(stream.toByteArray());
    } finally {
      CloseableUtility.close(stream);
    }
    return babyImage;
  }
}
