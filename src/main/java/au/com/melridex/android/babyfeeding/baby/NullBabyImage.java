/*
 * Represents the absence of a stored picture. It decodes the app's default profile drawable and
 * reports hasImage false, id -1 and the primary type. It carries the baby's id so that code
 * reading getBabyId still gets the right baby.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class NullBabyImage extends BabyImage {

  private final Context context;
  private ApplicationPropertiesRegistry registry;

  public NullBabyImage(Context context, Baby baby) {
    registry = new ApplicationPropertiesRegistryImpl(context);
    this.context = context;
    setBabyId(baby.getId());
  }

  @Override
  public Bitmap getBitmap() {
    // No image bytes are held; the drawable resource is decoded afresh on each call.
    return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_baby_profile_pic);
  }

  @Override
  public boolean hasImage() {
    return false;
  }

  @Override
  public Long getId() {
    return -1L;
  }

  @Override
  public BabyImageType getType() {
    return BabyImageType.PRIMARY_THUMBNAIL;
  }

}
