/*
 * Holds one stored baby picture as encoded image bytes, together with its row id, thumbnail type
 * and owning baby id, and decodes the bytes to a bitmap on demand; it is Serializable so it can be
 * passed between components.
 */
package au.com.melridex.android.babyfeeding.baby;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

public class BabyImage implements Serializable {

  private static final long serialVersionUID = 3624959612102797289L;

  private byte[] image;
  private Long id;
  private BabyImageType type;
  private Long babyId;

  public BabyImage() {
  }

  public BabyImage(Long id, BabyImageType type, byte[] image, Long babyId) {
    this.image = image;
    this.id = id;
    this.type = type;
    this.babyId = babyId;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public BabyImageType getType() {
    return type;
  }

  public byte[] getImage() {
    return image;
  }

  public void setType(BabyImageType type) {
    this.type = type;
  }

  public void setImage(byte[] image) {
    this.image = image;
  }

  /**
   * Decodes the whole byte array again on every call; nothing is cached inside this object.
   */
  public Bitmap getBitmap() {
    return BitmapFactory.decodeByteArray(image, 0, image.length);
  }

  public Long getBabyId() {
    return babyId;
  }

  public void setBabyId(Long babyId) {
    this.babyId = babyId;
  }

  /**
   * Returns true for every instance of this class, because an instance is expected to carry real
   * bytes; NullBabyImage overrides it to return false.
   */
  public boolean hasImage() {
    return true;
  }
}
