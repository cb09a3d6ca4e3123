/*
 * Draws one line of text at a fixed point for a tooth position. It shows the recorded date in bold
 * when a record exists, or the estimated due date with a "~" prefix in normal weight otherwise.
 * The due-date text is formatted once in the constructor from the date of birth, so draw only
 * picks the text and the style.
 */
package au.com.melridex.android.babyfeeding.utilities.images;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;

import java.util.Date;

public class TeethTimePositionedLabel {

    private static final BabyFeedingDateFormatter BABY_FEEDING_DATE_FORMATTER = new BabyFeedingDateFormatter();

    private final int x;

    private final int y;

    private final TeethRecord selectedTeethRecord;

    private final TeethPosition position;

    private final Date teethDueDate;

    private boolean nightTheme;

    private int fontSizeInPixels;

    private boolean showWhenNotSelected;

    private BabyDateOfBirth babyDateOfBirth;

    private String dueDateText;

    public TeethTimePositionedLabel(int x, int y, boolean nightTheme, TeethPosition position, int fontSizeInPixels, BabyDateOfBirth babyDateOfBirth, TeethRecord selectedTeethRecord, boolean showWhenNotSelected) {
        this.x = x;
        this.y = y;
        this.nightTheme = nightTheme;
        this.position = position;
        this.fontSizeInPixels = fontSizeInPixels;
        this.babyDateOfBirth = babyDateOfBirth;
        this.selectedTeethRecord = selectedTeethRecord;
        this.showWhenNotSelected = showWhenNotSelected;

        // The due date depends only on the birth date and the position, so it is formatted here
        // once and reused on every draw.
        teethDueDate = position.getDueDateFrom(babyDateOfBirth.toDate());
        dueDateText = BABY_FEEDING_DATE_FORMATTER.formatDateFor(teethDueDate);
    }

    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        if ((nightTheme)) {
            paint.setAlpha(170);
        } else {
            paint.setAlpha(255);
        }
        paint.setAntiAlias(true);

        String thisText;

        int typeface;

        // When a record exists, its recorded time is shown instead of the due date.
        if (selectedTeethRecord != null) {
            thisText = BABY_FEEDING_DATE_FORMATTER.formatDateFor(selectedTeethRecord.getRecordedTime());
            typeface = Typeface.BOLD;

            paint.setColor(position.getColor());
        } else {
            // Returning early draws nothing at all for an unrecorded tooth.
            if (!showWhenNotSelected) {
                return;
            }

            // For example, the formatted due date gets a "~" prefix and is drawn in normal weight
            // rather than bold.
            thisText = "~" + dueDateText;
            typeface = Typeface.NORMAL;


            paint.setColor(position.getColor());
        }

        // The size is in pixels, and drawText treats x, y as the start of the text baseline.
        paint.setTextSize(fontSizeInPixels);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, typeface));

        canvas.drawText(thisText, x, y, paint);
    }

    /**
     * TeethBitmapPositionedImage reads this to decide whether to also draw its days-until-due
     * number.
     */
    public boolean isShowWhenNotSelected() {
        return showWhenNotSelected;
    }
}
