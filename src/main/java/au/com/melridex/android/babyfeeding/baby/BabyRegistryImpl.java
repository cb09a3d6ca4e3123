/*
 * Loads the primary baby through BabyDao, creating one if none exists, and attaches a thumbnail.
 * When the app is paid for, that thumbnail is the stored primary image; otherwise it is a
 * NullBabyImage showing the default picture. The BabyIdControl constructor passes that control to
 * both DAOs.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.content.Context;

import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import org.joda.time.DateTime;

public class BabyRegistryImpl implements BabyRegistry {

  private ApplicationPropertiesRegistry registry;
  private BabyDao babyDao;
  private BabyImageDao babyImageDao;
  private final Context context;

  public BabyRegistryImpl(Context context) {
    this.context = context;
    babyDao = new BabyDao(context);
    babyImageDao = new BabyImageDaoImpl(context);
    registry = new ApplicationPropertiesRegistryImpl(context);
  }

  public BabyRegistryImpl(Context context, BabyIdControl babyIdControl) {
    this.context = context;
    babyDao = new BabyDao(context, babyIdControl);
    babyImageDao = new BabyImageDaoImpl(context, babyIdControl);
    registry = new ApplicationPropertiesRegistryImpl(context);
  }

  @Override
  public Baby getPrimary() {
    Baby primaryBaby = fetchPrimaryBaby();
    BabyImage primaryBabyImage = new NullBabyImage(context, primaryBaby);

    // Unpaid installs always get the NullBabyImage, even when a stored thumbnail exists; paid
    // installs fall back to it only when no primary row is found.
    if (registry.isPaidFor()) {
      primaryBabyImage = babyImageDao.getPrimaryThumbnail();

      if (primaryBabyImage == null) {
        primaryBabyImage = new NullBabyImage(context, primaryBaby);
      }
    }

    primaryBaby.setPrimaryThumbnail(primaryBabyImage);

    return primaryBaby;
  }

  @Override
  public Baby update(Long id, String name, BabyDateOfBirth dateOfBirth, BabyGender gender) {
    Baby baby = fetchPrimaryBaby();
    baby.setName(name);
    baby.setBirthDate(dateOfBirth);
    baby.setGender(gender);

    return babyDao.update(baby);
  }

  private Baby fetchPrimaryBaby() {
    Baby primaryBaby = babyDao.getPrimary();
    if (primaryBaby == null) {
      // A missing primary baby is created on first access with a birth date one minute in the
      // past, an empty name and male gender, so callers never receive null here.
      primaryBaby = babyDao.create(new DateTime().minusMinutes(1).toDate(), BabyType.PRIMARY, "", BabyGender.MALE);
    }
    return primaryBaby;
  }

}
