/*
 * Draws one tooth bitmap at a fixed canvas position, picking which bitmap to show by whether a
 * record exists for the tooth and whether it is touched. It can also add a faint highlight, a
 * days-until-due number and its date label. The due-date facts are worked out once in the
 * constructor from the current clock, so they do not change until a new instance is built. Touch
 * state is set by markTouched and resetTouch and read by draw, while handlesTouch tests a point
 * against the bitmap bounds taken from onImage.
 */
package au.com.melridex.android.babyfeeding.utilities.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TeethBitmapPositionedImage {

    private final TeethPosition position;

    private final TeethTimePositionedLabel label;

    private final Bitmap onImage;

    private final Bitmap cutImage;

    private final Bitmap grayImage;

    private final int x;

    private final int y;

    private final int imageHeight;

    private final int imageWidth;

    private final TeethRecord selectedTeethRecord;

    /**
     * The only state draw reads that changes after construction: markTouched sets it, resetTouch
     * clears it, and draw swaps the shown bitmap on it.
     */
    private boolean touched;

    private boolean nightTheme;

    /**
     * True when the due date is less than ONE_MONTH of milliseconds ahead of now; also true once
     * the due date has passed, because the difference then goes negative.
     */
    private final boolean approaching;

    private final BabyDateOfBirth babyDateOfBirth;

    /**
     * Whole days from today's midnight to the due date; zero or negative on or after the due day,
     * which hides the number in draw.
     */
    private final int daysUntilTeethDue;

    private final int teeth_time_teeth_order_height;

    private final boolean showTeethLegend;

    private final int id;

    private static final long ONE_SECOND = 1000;

    private static final long ONE_MINUTE = 60 * ONE_SECOND;

    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which is more than an int can hold, so these
     * constants are long.
     */
    private static final long ONE_MONTH = 30 * ONE_DAY;

    public TeethBitmapPositionedImage(int id, int x, int y, Bitmap onImage, Bitmap grayImage, Bitmap cutImage, TeethPosition position, TeethRecord selectedTeethRecord, boolean nightTheme, TeethTimePositionedLabel label, BabyDateOfBirth babyDateOfBirth, int teeth_time_teeth_order_height, boolean showTeethLegend) {
        this.position = position;
        this.id = id;
        this.selectedTeethRecord = selectedTeethRecord;
        this.nightTheme = nightTheme;
        this.label = label;
        this.babyDateOfBirth = babyDateOfBirth;
        this.teeth_time_teeth_order_height = teeth_time_teeth_order_height;
        this.showTeethLegend = showTeethLegend;
        this.touched = false;
        this.cutImage = cutImage;
        this.grayImage = grayImage;
        this.x = x;
        this.y = y;
        this.onImage = onImage;
        // Hit testing and text centring use only onImage's size; cutImage is drawn at the same x
        // and y without its own size being read.
        imageWidth = onImage.getWidth();
        imageHeight = onImage.getHeight();

        Date teethDueDate = position.getDueDateFrom(babyDateOfBirth.toDate());

        long now = System.currentTimeMillis();
        approaching = (teethDueDate.getTime() - now) < ONE_MONTH;

        // Counting from midnight gives calendar days: a due date later today gives 0, and a due
        // date tomorrow at any hour gives 1.
        DateTime todayDate = new DateTime().withTimeAtStartOfDay();
        daysUntilTeethDue = Days.daysBetween(todayDate, new DateTime(teethDueDate)).getDays();
    }

    public TeethPosition getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Layers are drawn bottom to top: the faint highlight, the days number, the main bitmap, then
     * the label. The main bitmap therefore paints over the number wherever the two overlap.
     */
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Night theme dims the tooth to alpha 170 out of 255.
        if ((nightTheme)) {
            paint.setAlpha(170);
        } else {
            paint.setAlpha(255);
        }

        Bitmap bitmapToDraw;
        // A record and a touch swap the two images. A recorded tooth shows onImage and switches to
        // cutImage while touched; an unrecorded tooth shows cutImage and switches to onImage while
        // touched.
        if (isSelected()) {
            if (touched) {
                bitmapToDraw = cutImage;
            } else {
                bitmapToDraw = onImage;
            }
        } else {
            if (touched) {
                bitmapToDraw = onImage;
            } else {
                bitmapToDraw = cutImage;
            }
        }

        // Unrecorded teeth that are due within a month get a faint copy of onImage at alpha 50 (35
        // at night) under the main bitmap.
        if (approaching && isNotSelected()) {
            Paint approachingPaint = new Paint();
            approachingPaint.setAntiAlias(true);
            if ((nightTheme)) {
                approachingPaint.setAlpha(35);
            } else {
                approachingPaint.setAlpha(50);
            }
            canvas.drawBitmap(onImage, x, y, approachingPaint);
        }

        // The count shows only for unrecorded teeth that are still due in the future, and only
        // when the label is also set to show for unrecorded teeth.
        if (showTeethLegend && isNotSelected() && (daysUntilTeethDue > 0) && label.isShowWhenNotSelected()) {
            Paint textPaint = new Paint();

            String text = String.valueOf(daysUntilTeethDue);

            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.width();

            int leftAdjustmentOfText = textWidth;

            textPaint.setAntiAlias(true);
            textPaint.setColor(position.getColor());
            textPaint.setTextSize(teeth_time_teeth_order_height);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            // The text starts one measured text width left of the bitmap's horizontal middle, and
            // its baseline sits at the vertical middle.
            int textX = x + (imageWidth / 2) - leftAdjustmentOfText;
            int textY = y + (imageHeight / 2);

            canvas.drawText(text, textX, textY, textPaint);
        }

        canvas.drawBitmap(bitmapToDraw, x, y, paint);

        // With the legend on, the label is always asked to draw, and it skips unrecorded teeth
        // unless showWhenNotSelected is set. With the legend off, only recorded teeth get a label.
        if ((showTeethLegend)) {
            label.draw(canvas);
        } else {
            if (isSelected()) {
                label.draw(canvas);
            }
        }
    }

    private boolean isNotSelected() {
        return !isSelected();
    }

    private boolean isSelected() {
        return selectedTeethRecord != null;
    }

    /**
     * All edges are inclusive, so a bitmap at x = 10 with width 20 accepts eventX from 10 through
     * 30.
     */
    public boolean handlesTouch(float eventX, float eventY) {
        return eventX >= x && eventX <= getMaxX() && eventY >= y && eventY <= getMaxY();
    }

    private int getMaxY() {
        return y + imageHeight;
    }

    private int getMaxX() {
        return x + imageWidth;
    }

    public void resetTouch() {
        touched = false;
    }

    public void markTouched() {
        touched = true;
    }

}
