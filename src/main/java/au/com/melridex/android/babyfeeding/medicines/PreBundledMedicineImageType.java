/*
 * Fixed set of images a medicine can show, each pairing a full-size and a small drawable resource.
 * Stored medicines hold the constant's name, which valueOfSafely maps back, using NO_IMAGE for
 * anything it cannot match. The bytes Medicine caches for its bitmap come from the small drawable
 * through getImageBytes. NO_IMAGE is left out of the list offered for picking.
 */
package au.com.melridex.android.babyfeeding.medicines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import au.com.melridex.android.babyfeeding.utilities.images.BitmapToBytesConverter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum PreBundledMedicineImageType {

    NO_IMAGE(R.drawable.medicine_prebundled_no_image, R.drawable.medicine_prebundled_no_image_small),
    PILL_1(R.drawable.medicine_prebundled_pill, R.drawable.medicine_prebundled_pill_small),
    PILL_2(R.drawable.medicine_prebundled_pill_1, R.drawable.medicine_prebundled_pill_1_small),
    PANADOL_1(R.drawable.medicine_prebundled_panadol_12, R.drawable.medicine_prebundled_panadol_12_small),
    PANADOL_2(R.drawable.medicine_prebundled_panadol_11, R.drawable.medicine_prebundled_panadol_11_small),
    PANADOL_3(R.drawable.medicine_prebundled_panadol_10, R.drawable.medicine_prebundled_panadol_10_small),
    BOTTLE_AQUA(R.drawable.medicine_prebundled_aqua_bottle, R.drawable.medicine_prebundled_aqua_bottle_small),
    BOTTLE_GREEN_BOTTLE(R.drawable.medicine_prebundled_green_bottle, R.drawable.medicine_prebundled_green_bottle_small),
    BOTTLE_BROWNISH_WIGLE(R.drawable.medicine_prebundled_brownish_wigle, R.drawable.medicine_prebundled_brownish_wigle_small),
    BOTTLE_PURPLE_WIGLE(R.drawable.medicine_prebundled_purple_wigle, R.drawable.medicine_prebundled_purple_wigle_small),
    BOTTLE_BLACK_1(R.drawable.medicine_prebundled_bottle_black_1, R.drawable.medicine_prebundled_bottle_black_1_small),
    BOTTLE_ORANGE(R.drawable.medicine_prebundled_bottle_orange, R.drawable.medicine_prebundled_bottle_orange_small),
    BOTTLE_ORANGE_BROWN(R.drawable.medicine_prebundled_syrup_orange_brown, R.drawable.medicine_prebundled_syrup_orange_brown_small),
    BOTTLE_RED_1(R.drawable.medicine_prebundled_red_1, R.drawable.medicine_prebundled_red_1_small),
    BOTTLE_COUGH_SYRUP_1(R.drawable.medicine_prebundled_cough_syrup_1, R.drawable.medicine_prebundled_cough_syrup_1_small),
    BOTTLE_GREEN_1(R.drawable.medicine_prebundled_green_1, R.drawable.medicine_prebundled_green_1_small),
    BOTTLE_BLUE(R.drawable.medicine_prebundled_blue_wigle, R.drawable.medicine_prebundled_blue_wigle_small),
    CREAM_YELLOW(R.drawable.medicine_cream_yellow, R.drawable.medicine_cream_yellow_small),
    CREAM_RED(R.drawable.medicine_cream_red, R.drawable.medicine_cream_red_small);


    /**
     * Resource ids from the generated R class: imageResource is the full drawable returned by
     * getImageResource, and smallImageResource is the one getImageBytes decodes.
     */
    private final int imageResource;
    private int smallImageResource;

    /**
     * Builds a new modifiable list on each call, in display order, with every constant except
     * NO_IMAGE, so callers may change it without affecting other callers.
     */
    public static List<PreBundledMedicineImageType> getAvailableTypes() {
        return new ArrayList<PreBundledMedicineImageType>(
                Arrays.asList(PILL_1, PILL_2,
                        PANADOL_1, PANADOL_2, PANADOL_3,
                        BOTTLE_AQUA, BOTTLE_GREEN_BOTTLE, BOTTLE_BROWNISH_WIGLE, BOTTLE_PURPLE_WIGLE,
                        BOTTLE_BLACK_1, BOTTLE_ORANGE, BOTTLE_ORANGE_BROWN, BOTTLE_RED_1,
                        BOTTLE_COUGH_SYRUP_1, BOTTLE_GREEN_1, BOTTLE_BLUE,
                        CREAM_YELLOW, CREAM_RED));
    }

    private PreBundledMedicineImageType(int imageResource, int smallImageResource) {
        this.imageResource = imageResource;
        this.smallImageResource = smallImageResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    /**
     * Decodes the small drawable, not the full one, and converts the Bitmap to bytes; nothing is
     * cached here, and Medicine keeps the result.
     */
    public byte[] getImageBytes(Context context) {
        BitmapToBytesConverter bitmapToBytesConverter = new BitmapToBytesConverter();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), smallImageResource);
        byte[] imageBytes = bitmapToBytesConverter.convert(bitmap);
        return imageBytes;
    }

    /**
     * Trims, then matches names exactly and case-sensitively: " PILL_1 " gives PILL_1, but
     * "pill_1", null or any unmatched name gives NO_IMAGE, so this column never makes a row fail
     * to load.
     */
    public static PreBundledMedicineImageType valueOfSafely(String name) {
        if (name != null) {
            String trimmedName = name.trim();
            for (PreBundledMedicineImageType type : PreBundledMedicineImageType.values()) {
                if (type.name().equals(trimmedName)) {
                    return type;
                }
            }
        }
        return NO_IMAGE;
    }
}
