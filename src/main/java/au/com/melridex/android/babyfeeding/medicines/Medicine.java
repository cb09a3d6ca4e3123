/*
 * Serializable medicine with a name, a color code, a bundled image choice and a default dose made
 * of a quantity plus a measurement type. The color getter falls back to a fixed code whenever the
 * stored one is blank or rejected by Android's Color parser. The bitmap is decoded from image
 * bytes that are read once from the image type and cached until setImage changes the image.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.Serializable;
import java.math.BigDecimal;

public class Medicine implements Serializable {

    private static final long serialVersionUID = 3363521071011870833L;

    private Long id;
    private String name;
    private PreBundledMedicineImageType image;
    private byte[] cachedImageBytes;
    private String colorCode;
    private MedicationMeasurementType defaultMeasurementType = null;
    private BigDecimal defaultQuantity = BigDecimal.ZERO;

    public Medicine() {
    }

    public Medicine(Long id,
                    String name,
                    PreBundledMedicineImageType image,
                    String colorCode,
                    MedicationMeasurementType defaultMeasurementType,
                    BigDecimal defaultQuantity) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.cachedImageBytes = null;
        this.colorCode = colorCode;
        this.defaultMeasurementType = defaultMeasurementType;
        this.defaultQuantity = defaultQuantity;
    }

    public String getColorCode() {
        // Null codes, blank codes and codes that Color.parseColor rejects all yield the same
        // fallback code.
        if( colorCode == null || "".equals(colorCode.trim())) {
            return "#f27737";
        }

        try {
            Color.parseColor(colorCode);
            return colorCode;
        } catch (IllegalArgumentException e) {
            return "#f27737";
        }
    }

    public MedicationMeasurementType getDefaultMeasurementType() {
        return defaultMeasurementType;
    }

    public void setDefaultMeasurementType(MedicationMeasurementType defaultMeasurementType) {
        this.defaultMeasurementType = defaultMeasurementType;
    }

    public BigDecimal getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(BigDecimal defaultQuantity) {
        // Rounds to two decimal places, half up: 1.005 becomes 1.01 and 2.344 becomes 2.34. The
        // constructor stores its value without this rounding.
        this.defaultQuantity = defaultQuantity.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PreBundledMedicineImageType getImage() {
        return image;
    }

    public void setImage(PreBundledMedicineImageType image) {
        this.image = image;
        // Clears the cached bytes so the next getBitmap reads the new image's bytes.
        this.cachedImageBytes = null;
    }

    /**
     * Image bytes are fetched from the image type on the first call and reused after that; each
     * call still decodes a new Bitmap from them.
     */
    public Bitmap getBitmap(Context context) {
        if (cachedImageBytes == null) {
            cachedImageBytes = image.getImageBytes(context);
        }

        return BitmapFactory.decodeByteArray(cachedImageBytes, 0, cachedImageBytes.length);
    }

    /**
     * Creates a medicine with no id, name or image and a zero default quantity; its null color
     * makes getColorCode return the fallback.
     */
    public static Medicine defaultMedicine() {
        Medicine medicine = new Medicine();
        medicine.setColorCode(null);
        return medicine;
    }
}
