/*
 * Lists the bottle liquids, each carrying seven Android resource ids: off and on selector images,
 * row icons in three sizes, a label string and a colour. valueOfSafely turns a stored name back
 * into a constant, and getLabel resolves the label text through a Context.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import android.content.Context;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * Available bottle liquids a parent can feed from
 */
public enum BottleLiquidType {

    /**
     * The arguments follow the constructor order: off, on, row, small, tiny, label, colour. They
     * are all ints, so swapping two would still compile.
     */
    FORMULA(
            R.drawable.bottle_liquid_type_formula,
            R.drawable.bottle_liquid_type_formula_on,
            R.drawable.bottle_row_icon_formula,
            R.drawable.bottle_row_icon_formula_small,
            R.drawable.bottle_row_icon_formula_tiny,
            R.string.bottle_liquid_type_formula,
            R.color.bottle_liquid_type_formula
    ),

    PUMP(
            R.drawable.bottle_liquid_type_pump,
            R.drawable.bottle_liquid_type_pump_on,
            R.drawable.bottle_row_icon_pump,
            R.drawable.bottle_row_icon_pump_small,
            R.drawable.bottle_row_icon_pump_tiny,
            R.string.bottle_liquid_type_pump,
            R.color.bottle_liquid_type_pump
    ),

    MILK(
            R.drawable.bottle_liquid_type_milk,
            R.drawable.bottle_liquid_type_milk_on,
            R.drawable.bottle_row_icon_milk,
            R.drawable.bottle_row_icon_milk_small,
            R.drawable.bottle_row_icon_milk_tiny,
            R.string.bottle_liquid_type_milk,
            R.color.bottle_liquid_type_milk
    ),

    WATER(
            R.drawable.bottle_liquid_type_water,
            R.drawable.bottle_liquid_type_water_on,
            R.drawable.bottle_row_icon_water,
            R.drawable.bottle_row_icon_water_small,
            R.drawable.bottle_row_icon_water_tiny,
            R.string.bottle_liquid_type_water,
            R.color.bottle_liquid_type_water
    ),

    OTHER(
            R.drawable.bottle_liquid_type_other,
            R.drawable.bottle_liquid_type_other_on,
            R.drawable.bottle_row_icon_other,
            R.drawable.bottle_row_icon_other_small,
            R.drawable.bottle_row_icon_other_tiny,
            R.string.bottle_liquid_type_other,
            R.color.bottle_liquid_type_other
    );

    /**
     * Matches the exact, case-sensitive name, so "PUMP" gives PUMP while "pump", null or an
     * unknown name give null rather than the exception valueOf would throw.
     */
    public static BottleLiquidType valueOfSafely(String value) {
        if (value != null) {
            for (BottleLiquidType bottleLiquidType : values()) {
                if (bottleLiquidType.name().equals(value)) {
                    return bottleLiquidType;
                }
            }
        }

        return null;
    }

    private final int labelStringResourceId;
    private final int tinyRowIconImageResourceId;
    private final int smallRowIconImageResourceId;
    private final int rowIconImageResourceId;
    private final int offImageResource;
    private final int onImageResource;
    private int colorResourceId;

    /**
     * Each constant passes its ids in parameter order; the fields are assigned one to one.
     */
    BottleLiquidType(int offImageResource,
                     int onImageResource,
                     int rowIconImageResourceId,
                     int smallRowIconImageResourceId,
                     int tinyRowIconImageResourceId,
                     int labelStringResourceId,
                     int colorResourceId) {

        this.labelStringResourceId = labelStringResourceId;
        this.tinyRowIconImageResourceId = tinyRowIconImageResourceId;
        this.smallRowIconImageResourceId = smallRowIconImageResourceId;
        this.rowIconImageResourceId = rowIconImageResourceId;
        this.offImageResource = offImageResource;
        this.onImageResource = onImageResource;
        this.colorResourceId = colorResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getLabelStringResourceId() {
        return labelStringResourceId;
    }

    public int getTinyRowIconImageResourceId() {
        return tinyRowIconImageResourceId;
    }

    public int getSmallRowIconImageResourceId() {
        return smallRowIconImageResourceId;
    }

    public int getRowIconImageResourceId() {
        return rowIconImageResourceId;
    }

    public int getOnImageResource() {
        return onImageResource;
    }

    public int getOffImageResource() {
        return offImageResource;
    }

    /**
     * The context must be able to reach app resources, because the label is looked up at call time
     * and not cached.
     */
    public String getLabel(Context context) {
        return context.getResources().getString(getLabelStringResourceId());
    }
}
