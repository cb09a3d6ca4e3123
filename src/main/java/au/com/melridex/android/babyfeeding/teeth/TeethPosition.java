/*
 * Fixed catalogue of the twenty baby-tooth positions, five in each quadrant. Each one carries a
 * drawable, a label string resource, a display colour, a due age in months and an order number.
 * Left and right teeth of the same kind share colour, months and order number, while upper and
 * lower teeth differ. getDueDateFrom adds the months to a start date with Joda-Time, and getLabel
 * resolves the label through the given Context's resources.
 */
package au.com.melridex.android.babyfeeding.teeth;

import android.content.Context;
import android.graphics.Color;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * TeethService writes these constant names to the teeth table with name() and reads them back with
 * valueOf, so renaming or removing one leaves stored rows that no longer parse.
 */
public enum TeethPosition {
    /**
     * Arguments are image, label, colour (parsed from #RRGGBB to an int when the class loads),
     * months due and order number. Order numbers run from 1 to 10 with two teeth each, from the
     * lower central incisors at 1 up to the upper second molars at 10, and the months rise with
     * them from 6 to 25.
     */
    UPPER_LEFT_MOLAR_SECOND(R.drawable.teeth_upper_left_second_molar, R.string.teeth_position_label_upper_left_second_molar, Color.parseColor("#F284A8"), 25, 10),
    UPPER_LEFT_MOLAR_FIRST(R.drawable.teeth_upper_left_first_molar, R.string.teeth_position_label_upper_left_first_molar, Color.parseColor("#C788D2"), 13, 5),
    UPPER_LEFT_CANINE(R.drawable.teeth_upper_left_canine, R.string.teeth_position_label_upper_left_canine, Color.parseColor("#9BD09D"), 16, 7),
    UPPER_LEFT_INCISOR_LATERAL(R.drawable.teeth_upper_left_lateral_incisor, R.string.teeth_position_label_upper_left_lateral_incisor, Color.parseColor("#FFC575"), 9, 3),
    UPPER_LEFT_INCISOR_CENTRAL(R.drawable.teeth_upper_left_central_incisor, R.string.teeth_position_label_upper_left_central_incisor, Color.parseColor("#59ACF5"), 8, 2),
    UPPER_RIGHT_MOLAR_SECOND(R.drawable.teeth_upper_right_second_molar, R.string.teeth_position_label_upper_right_second_molar, Color.parseColor("#F284A8"), 25, 10),
    UPPER_RIGHT_MOLAR_FIRST(R.drawable.teeth_upper_right_first_molar, R.string.teeth_position_label_upper_right_first_molar, Color.parseColor("#C788D2"), 13, 5),
    UPPER_RIGHT_CANINE(R.drawable.teeth_upper_right_canine, R.string.teeth_position_label_upper_right_canine, Color.parseColor("#9BD09D"), 16, 7),
    UPPER_RIGHT_INCISOR_LATERAL(R.drawable.teeth_upper_right_lateral_incisor, R.string.teeth_position_label_upper_right_lateral_incisor, Color.parseColor("#FFC575"), 9, 3),
    UPPER_RIGHT_INCISOR_CENTRAL(R.drawable.teeth_upper_right_central_incisor, R.string.teeth_position_label_upper_right_central_incisor, Color.parseColor("#59ACF5"), 8, 2),
    LOWER_LEFT_MOLAR_SECOND(R.drawable.teeth_lower_left_second_molar, R.string.teeth_position_label_bottom_left_second_molar, Color.parseColor("#F284A8"), 23, 9),
    LOWER_LEFT_MOLAR_FIRST(R.drawable.teeth_lower_left_first_molar, R.string.teeth_position_label_bottom_left_first_molar, Color.parseColor("#C788D2"), 14, 6),
    LOWER_LEFT_CANINE(R.drawable.teeth_lower_left_canine, R.string.teeth_position_label_bottom_left_canine, Color.parseColor("#9BD09D"), 17, 8),
    LOWER_LEFT_INCISOR_LATERAL(R.drawable.teeth_lower_left_lateral_incisor, R.string.teeth_position_label_bottom_left_lateral_incisor, Color.parseColor("#FFC575"), 10, 4),
    LOWER_LEFT_INCISOR_CENTRAL(R.drawable.teeth_lower_left_central_incisor, R.string.teeth_position_label_bottom_left_central_incisor, Color.parseColor("#59ACF5"), 6, 1),
    LOWER_RIGHT_MOLAR_SECOND(R.drawable.teeth_lower_right_second_molar, R.string.teeth_position_label_bottom_right_second_molar, Color.parseColor("#F284A8"), 23, 9),
    LOWER_RIGHT_MOLAR_FIRST(R.drawable.teeth_lower_right_first_molar, R.string.teeth_position_label_bottom_right_first_molar, Color.parseColor("#C788D2"), 14, 6),
    LOWER_RIGHT_CANINE(R.drawable.teeth_lower_right_canine, R.string.teeth_position_label_bottom_right_canine, Color.parseColor("#9BD09D"), 17, 8),
    LOWER_RIGHT_INCISOR_LATERAL(R.drawable.teeth_lower_right_lateral_incisor, R.string.teeth_position_label_bottom_right_lateral_incisor, Color.parseColor("#FFC575"), 10, 4),
    LOWER_RIGHT_INCISOR_CENTRAL(R.drawable.teeth_lower_right_central_incisor, R.string.teeth_position_label_bottom_right_central_incisor, Color.parseColor("#59ACF5"), 6, 1);

    private final int color;

    private int orderNumber;

    private final int labelResourceId;

    private final int imageResourceId;

    private int monthsDue;

    private TeethPosition(int imageResourceId, int labelResourceId, int color, int monthsDue, int orderNumber) {
        this.color = color;
        this.labelResourceId = labelResourceId;
        this.imageResourceId = imageResourceId;
        this.monthsDue = monthsDue;
        this.orderNumber = orderNumber;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Example: UPPER_LEFT_CANINE adds 16 months to the start date. plusMonths keeps the day of the
     * month, dropping to the last valid day when the target month is shorter. DateTime is built in
     * the JVM's default time zone.
     */
    public Date getDueDateFrom(Date fromDate) {
        DateTime fromDateTime = new DateTime(fromDate);
        DateTime dueDateTime = fromDateTime.plusMonths(monthsDue);
        return dueDateTime.toDate();
    }

    public int getColor() {
        return color;
    }

    public String getLabel(Context context) {
        // Looked up on each call, so the text follows the Context's current resources and locale.
        return context.getResources().getString(labelResourceId);
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

}
