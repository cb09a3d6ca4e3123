/*
 * Lists the solid foods a feeding can record, each pairing a string resource for its label with a
 * drawable for its icon. Stored rows hold the constant name, and valueOfSafely turns such a name
 * back into a constant without throwing.
 */
package au.com.melridex.android.babyfeeding.history.solids;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public enum SolidsFoodType {

    CEREAL(R.string.image_buttons_cereal, R.drawable.solid_food_icon_cereal),
    FRUIT(R.string.image_buttons_fruit, R.drawable.solid_food_icon_fruit),
    VEGES(R.string.image_buttons_vege, R.drawable.solid_food_icon_vege),
    MEAT(R.string.image_buttons_meat, R.drawable.solid_food_icon_meat),
    RICE(R.string.image_buttons_rice, R.drawable.solid_food_icon_rice),
    JUICE(R.string.image_buttons_juice, R.drawable.solid_food_icon_juice),
    DAIRY(R.string.image_buttons_dairy, R.drawable.solid_food_icon_dairy),
    FISH(R.string.image_buttons_fish, R.drawable.solid_food_icon_fish),
    PASTA(R.string.image_buttons_pasta, R.drawable.solid_food_icon_pasta),
    YOGURT(R.string.image_buttons_yogurt, R.drawable.solid_food_icon_yogurt),
    BREAD(R.string.image_buttons_bread, R.drawable.solid_food_icon_bread);

    private final int labelResourceId;
    private final int iconResource;

    SolidsFoodType(int labelResourceId, int iconResource) {
        this.labelResourceId = labelResourceId;
        this.iconResource = iconResource;
    }

    public int getIconResource() {
        return iconResource;
    }

    /**
     * The label is resolved through the given context on each call, so it follows the app's
     * current resources.
     */
    public String getLabel(Context context) {
        return context.getString(labelResourceId);
    }

    /**
     * Unlike valueOf, an unknown or null name gives CEREAL instead of an exception.
     */
    public static SolidsFoodType valueOfSafely(String name) {
        SolidsFoodType solidsFoodType = CEREAL;

        for (SolidsFoodType foodType : values()) {
            if (foodType.name().equals(name)) {
                solidsFoodType = foodType;
                break;
            }
        }

        // legacy stored name for VEGES
        if ("VEGE".equals(name)) {
            // This check runs after the loop, so the stored name VEGE, which matches no constant,
            // maps to VEGES instead of the CEREAL default.
            solidsFoodType = VEGES;
        }

        return solidsFoodType;
    }

}
