/*
 * Draws twenty tooth images as an upper and a lower arch on a plain background and turns taps on
 * them into listener callbacks. The constructor indexes the supplied tooth records by position.
 * The first onDraw calls initialize, which measures every tooth drawable and derives a single
 * scale ratio from the view's width and, if needed, its height. It then loads scaled bitmaps and
 * builds one positioned image and one time label per tooth into a shared list. onDraw paints that
 * list, and onTouchEvent hit-tests the same list: touch-down marks a tooth, and touch-up either
 * calls the listener or, when the app is not paid for, starts the upgrade activity.
 */
package au.com.melridex.android.babyfeeding.client.android.teeth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.teeth.TeethPosition;
import au.com.melridex.android.babyfeeding.teeth.TeethRecord;
import au.com.melridex.android.babyfeeding.utilities.images.BitmapCalculator;
import au.com.melridex.android.babyfeeding.utilities.images.BitmapMeasurementResult;
import au.com.melridex.android.babyfeeding.utilities.images.TeethBitmapPositionedImage;
import au.com.melridex.android.babyfeeding.utilities.images.TeethTimePositionedLabel;
import au.com.melridex.android.babyfeeding.utilities.images.ToothBitmapClickedListener;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MouthWithTeethView extends View {

    /**
     * Set to true only at the end of initialize, and nothing in this class sets it back. The
     * layout computed from the size seen at the first draw therefore stays in use even if the view
     * is later resized.
     */
    private boolean initialized = false;

    /**
     * The ten upper teeth are kept in these fields once initialize assigns them. The ten lower
     * teeth exist only as locals there and are reachable only through teethBitmapPositionedImages.
     */
    private TeethBitmapPositionedImage upperLeftSecondMolar;
    private TeethBitmapPositionedImage upperLeftFirstMolar;
    private TeethBitmapPositionedImage upperLeftCanine;
    private TeethBitmapPositionedImage upperLeftLateralIncisor;
    private TeethBitmapPositionedImage upperLeftCentralIncisor;

    private TeethBitmapPositionedImage upperRightCentralIncisor;
    private TeethBitmapPositionedImage upperRightLateralIncisor;
    private TeethBitmapPositionedImage upperRightCanine;
    private TeethBitmapPositionedImage upperRightFirstMolar;
    private TeethBitmapPositionedImage upperRightSecondMolar;

    /**
     * Shared by drawing and touch handling, and null until the first onDraw runs initialize, so
     * touch handling depends on the view having been drawn at least once. Entries are added upper
     * arch first, then lower, each left to right across the screen, with ids 1 to 20 in that
     * order. This order is both the paint order and the order in which touch-down searches for a
     * hit, so it decides which tooth is taken where bitmaps overlap.
     */
    private List<TeethBitmapPositionedImage> teethBitmapPositionedImages;

    /**
     * Kept so that a tap in the unpaid state can launch the upgrade screen from this activity.
     */
    private Activity activity;
    /**
     * Receives a tap on a tooth once the paid check passes: onClickExisting when a record exists
     * for the position, onClick with the bare position otherwise.
     */
    private final ToothBitmapClickedListener clickedListener;

    /**
     * Held as passed in, so the caller's list is what touch-up searches when it looks for an
     * existing record.
     */
    private final List<TeethRecord> allTeethRecords;
    /**
     * Position-to-record index that is read when labels and images are built. When two records
     * share a position, the later one in the list replaces the earlier in this map.
     */
    private final Map<TeethPosition, TeethRecord> selectedPositions;

    /**
     * Not read by this class; it is only forwarded to every TeethBitmapPositionedImage.
     */
    private boolean showTeethLegend;
    /**
     * Built once per view and consulted on each accepted tap for the paid state. onDraw and
     * initialize create their own registry instances to read skin settings.
     */
    private final ApplicationPropertiesRegistryImpl registry;

    /**
     * The view is constructed in code with an Activity, which serves both as the View context and
     * as the launcher for the upgrade screen. A null records list makes the indexing loop below
     * throw.
     */
    public MouthWithTeethView(Activity activity, ToothBitmapClickedListener clickedListener, List<TeethRecord> allTeethRecords, boolean showTeethLegend) {
        super(activity);
        this.activity = activity;
        this.clickedListener = clickedListener;
        this.allTeethRecords = allTeethRecords;
        this.showTeethLegend = showTeethLegend;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);

        // Builds the index once. For example, records for UPPER_LEFT_CANINE and LOWER_RIGHT_CANINE
        // give a two-entry map. Every other position then looks up as null, and labels and images
        // treat null as no record.
        selectedPositions = new HashMap<>();
        for (TeethRecord teethRecord : allTeethRecords) {
            selectedPositions.put(teethRecord.getPosition(), teethRecord);
        }
    }

    /**
     * A tap counts only when the finger goes down and comes up inside the same tooth. Touch-down
     * returns true only when a tooth was hit; a false return tells the framework not to deliver
     * the rest of that gesture to this view. Move returns false and changes nothing, up always
     * returns true, and any other action falls through and returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        float eventX = event.getX();
        float eventY = event.getY();
        // getAction is compared directly with the single-touch constants, so the down, move and up
        // cases are matched only when the value carries no pointer bits.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean isHandled = false;
                // Stops at the first tooth whose handlesTouch accepts the point, so at most one
                // tooth is marked on each touch-down, and earlier list entries win where hit areas
                // overlap.
                for (TeethBitmapPositionedImage teethBitmapPositionedImage : teethBitmapPositionedImages) {
                    isHandled = teethBitmapPositionedImage.handlesTouch(eventX, eventY);
                    if (isHandled) {
                        teethBitmapPositionedImage.markTouched();
                        break;
                    }
                }

                // Repaints only when a tooth was actually marked; a down event on empty space
                // causes no redraw and is reported as unhandled.
                if (isHandled) {
                    handled = true;
                    invalidate();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                TeethBitmapPositionedImage selected = null;
                // Walks the whole list to clear every touched flag while remembering the marked
                // tooth, so no mark carries into the next gesture. If more than one tooth were
                // marked, the last one in list order would be chosen.
                for (TeethBitmapPositionedImage teethBitmapPositionedImage : teethBitmapPositionedImages) {
                    if (teethBitmapPositionedImage.isTouched()) {
                        selected = teethBitmapPositionedImage;
                    }
                    teethBitmapPositionedImage.resetTouch();
                }

                if (selected != null) {
                    // Repeats the hit test at the release point. Lifting the finger outside the
                    // tooth that was pressed cancels the tap, although the marks are still cleared
                    // and the view is still repainted.
                    boolean isSelectedAlsoStillTouched = selected.handlesTouch(eventX, eventY);
                    if (isSelectedAlsoStillTouched) {
                        TeethRecord existingTeethRecord = null;
                        // Linear search by reference comparison of positions, which returns the
                        // first record for the tapped tooth in list order. That record, not the
                        // one in selectedPositions, is what onClickExisting receives.
                        for (TeethRecord teethRecord : allTeethRecords) {
                            TeethPosition thisPosition = teethRecord.getPosition();
                            TeethPosition positionOfSelected = selected.getPosition();
                            if (thisPosition == positionOfSelected) {
                                existingTeethRecord = teethRecord;
                                break;
                            }
                        }
                        // The paid check runs before the record check, so in the unpaid state
                        // every accepted tap opens the upgrade screen, whether or not the tooth
                        // has a record, and the listener is not called.
                        if (!registry.isPaidFor()) {
                            StartUpgradeActivityUtil.startUpgradeActivity(activity);
                        }
                        else if (existingTeethRecord != null) {
                            clickedListener.onClickExisting(existingTeethRecord);
                        }
                        else {
                            // No record matched the tooth, so the listener gets only the position,
                            // taken from the selected image.
                            clickedListener.onClick(selected.getPosition());
                        }
                    }
                }
                // Repaints after every release, even when nothing was selected, so the drawing
                // follows the cleared touch flags.
                invalidate();

                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Reads the current skin on every pass for the background colour and builds the layout on the
     * first pass only. That first pass relies on getWidth and getHeight being set, which holds
     * once the view has been laid out, as it must be before it is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A new registry is created on every draw just to reach the skin configuration; the
        // constructor-built field is not used here.
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        // Layout is deferred to the first draw rather than done in the constructor because the
        // view has no size before layout, and every scale and position below is derived from that
        // size.
        if (!initialized) {
            initialize();
        }

        // Fills the whole canvas first, so each tooth image is painted over a uniform background.
        canvas.drawColor(skinConfig.teethBackgroundColor());

        // Paints in list order, so a later tooth is drawn over an earlier one wherever their
        // bitmaps overlap.
        for (TeethBitmapPositionedImage teethBitmapPositionedImage : teethBitmapPositionedImages) {
            teethBitmapPositionedImage.draw(canvas);
        }
    }

    /**
     * The upper left teeth fix the y of each upper row and the x of each left column. The upper
     * right teeth reuse those row y values, and the lower teeth reuse the upper x values, so the
     * blocks below must run in this order. Everything depends on one ratio chosen from the twenty
     * measurements before any bitmap is loaded.
     */
    private void initialize() {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        boolean nightTheme = registry.skin().getSkinConfigFactory().isNightTheme();

        // The date passed to every label and image is the registry's due date when one is stored,
        // falling back to the primary baby's date of birth. The primary baby is looked up even
        // when a due date exists.
        Baby baby = new BabyRegistryImpl(getContext()).getPrimary();
        BabyDateOfBirth babyDateOfBirth = registry.getDueDate();
        if (babyDateOfBirth == null) {
            babyDateOfBirth = baby.getBabyDateOfBirth();
        }

        teethBitmapPositionedImages = new ArrayList<TeethBitmapPositionedImage>();
        BitmapCalculator bitmapCalculator = new BitmapCalculator(getContext());

        // Kept as floats so that the ratio divisions below are not integer divisions.
        float actualViewWidth = getWidth();
        float actualViewHeight = getHeight();

        // Integer truncation: a view 1601 pixels tall gives a middle line at 800. The upper arch
        // is stacked upward from this line and the lower arch downward.
        int halfOfScreenY = (int) (actualViewHeight / 2);

        // Each result supplies the drawable's width, its half width and its width and height at a
        // given ratio. All twenty are needed before the ratio can be chosen, and the same results
        // later size the scaled bitmaps that are loaded.
        BitmapMeasurementResult leftSecondMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_left_second_molar);
        BitmapMeasurementResult leftFirstMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_left_first_molar);
        BitmapMeasurementResult leftCanineMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_left_canine);
        BitmapMeasurementResult leftLateralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_left_lateral_incisor);
        BitmapMeasurementResult leftCentralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_left_central_incisor);
        
        BitmapMeasurementResult rightSecondMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_right_second_molar);
        BitmapMeasurementResult rightFirstMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_right_first_molar);
        BitmapMeasurementResult rightCanineMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_right_canine);
        BitmapMeasurementResult rightLateralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_right_lateral_incisor);
        BitmapMeasurementResult rightCentralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_upper_right_central_incisor);
        
        // The lower teeth are measured as well because their sizes enter the height total and the
        // per-column width maxima, even though the width total uses only upper teeth.
        BitmapMeasurementResult leftLowerSecondMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_left_second_molar);
        BitmapMeasurementResult leftLowerFirstMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_left_first_molar);
        BitmapMeasurementResult leftLowerCanineMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_left_canine);
        BitmapMeasurementResult leftLowerLateralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_left_lateral_incisor);
        BitmapMeasurementResult leftLowerCentralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_left_central_incisor);
        
        BitmapMeasurementResult rightLowerSecondMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_right_second_molar);
        BitmapMeasurementResult rightLowerFirstMolarMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_right_first_molar);
        BitmapMeasurementResult rightLowerCanineMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_right_canine);
        BitmapMeasurementResult rightLowerLateralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_right_lateral_incisor);
        BitmapMeasurementResult rightLowerCentralIncisorMeasured = bitmapCalculator.initialize(R.drawable.teeth_lower_right_central_incisor);

        // These paddings come from dimension resources in pixels and are added unscaled to the
        // sums below, so they keep their size whatever the ratio turns out to be.
        int teeth_main_width_middle_padding = getContext().getResources().getDimensionPixelSize(R.dimen.teeth_main_width_middle_padding);
        int teeth_main_height_between_teeth_padding = getContext().getResources().getDimensionPixelSize(R.dimen.teeth_main_height_between_teeth_padding);
        int teeth_main_top_padding = getContext().getResources().getDimensionPixelSize(R.dimen.teeth_main_top_padding);

        // Unscaled width of the upper arch: both molar pairs count at half width, the canines and
        // incisors at full width, and the middle padding three times in all. Example: half widths
        // of 30 for the second molars and 35 for the first molars, six other teeth 50 wide each,
        // padding 10: 30+30+35+35+300+10+20 = 460.
        int widthOfFullMouth =
                leftSecondMolarMeasured.getHalfImageWidth() +
                rightSecondMolarMeasured.getHalfImageWidth() +
                leftFirstMolarMeasured.getHalfImageWidth() +
                rightFirstMolarMeasured.getHalfImageWidth() +
                leftCanineMeasured.getImageWidth() +
                rightCanineMeasured.getImageWidth() +
                leftLateralIncisorMeasured.getImageWidth() +
                rightLateralIncisorMeasured.getImageWidth() +
                leftCentralIncisorMeasured.getImageWidth() +
                rightCentralIncisorMeasured.getImageWidth() +
                teeth_main_width_middle_padding +
                teeth_main_width_middle_padding * 2;

        // Width-fitting ratio. With the 460 total above and a view 920 pixels wide, the ratio is
        // 2.0; a mouth narrower than the view gives a ratio above 1, so the images are enlarged.
        float ratioToScaleTeeth = actualViewWidth / widthOfFullMouth;

        // Scaled height of both arches stacked. Each row uses the taller of its left and right
        // tooth, and the central and lateral incisor rows of each arch count at half height. Ten
        // between-teeth gaps and the top padding twice are added. The total is then padded by 5
        // percent, with truncation, so 1500 becomes 1575.
        int scaledHeightOfMouth =
                teeth_main_top_padding +
                (getHighestHeight(ratioToScaleTeeth, leftCentralIncisorMeasured, rightCentralIncisorMeasured) / 2) +
                (getHighestHeight(ratioToScaleTeeth, leftLateralIncisorMeasured, rightLateralIncisorMeasured) / 2) +
                getHighestHeight(ratioToScaleTeeth, leftCanineMeasured, rightCanineMeasured) +
                getHighestHeight(ratioToScaleTeeth,  leftFirstMolarMeasured, rightFirstMolarMeasured) +
                getHighestHeight(ratioToScaleTeeth,  leftSecondMolarMeasured, rightSecondMolarMeasured) +
                getHighestHeight(ratioToScaleTeeth,  leftLowerSecondMolarMeasured, rightLowerSecondMolarMeasured) +
                getHighestHeight(ratioToScaleTeeth,  leftLowerFirstMolarMeasured, rightLowerFirstMolarMeasured) +
                getHighestHeight(ratioToScaleTeeth,  leftLowerCanineMeasured, rightLowerCanineMeasured) +
                (getHighestHeight(ratioToScaleTeeth,  leftLowerLateralIncisorMeasured, rightLowerLateralIncisorMeasured) / 2) +
                (getHighestHeight(ratioToScaleTeeth,  leftLowerCentralIncisorMeasured, rightLowerCentralIncisorMeasured) / 2) +
                (teeth_main_height_between_teeth_padding * 10) +
                teeth_main_top_padding;

        // add extra padding
        scaledHeightOfMouth = (int) (((double)scaledHeightOfMouth) * 1.05);

        // Height fallback: the ratio is multiplied by viewHeight / paddedHeight. Example: ratio
        // 2.0, padded height 2000, view height 1600 gives 2.0 / 2000 * 1600 = 1.6. The ratio can
        // only shrink here; the pixel paddings included in the height do not scale with it.
        if (scaledHeightOfMouth > actualViewHeight) {
            ratioToScaleTeeth = (ratioToScaleTeeth / scaledHeightOfMouth) * actualViewHeight;
        }

        // Each tooth is loaded twice at its own scaled size, once from its normal drawable and
        // once from its _cut drawable, and both go to its positioned image. Paired teeth can
        // therefore differ in size, while the layout steps below always advance by the larger
        // tooth of a pair.
        Bitmap upperLeftSecondMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_second_molar, leftSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftFirstMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_first_molar, leftFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftCanineScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_canine, leftCanineMeasured.getScaledWidth(ratioToScaleTeeth), leftCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftLateralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_lateral_incisor, leftLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftCentralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_central_incisor, leftCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));

        Bitmap upperLeftSecondMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_second_molar_cut, leftSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftFirstMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_first_molar_cut, leftFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftCanineScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_canine_cut, leftCanineMeasured.getScaledWidth(ratioToScaleTeeth), leftCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftLateralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_lateral_incisor_cut, leftLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperLeftCentralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_left_central_incisor_cut, leftCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));


        Bitmap upperRightSecondMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_second_molar, rightSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightFirstMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_first_molar, rightFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightCanineScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_canine, rightCanineMeasured.getScaledWidth(ratioToScaleTeeth), rightCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightLateralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_lateral_incisor, rightLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightCentralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_central_incisor, rightCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));

        Bitmap upperRightSecondMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_second_molar_cut, rightSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightFirstMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_first_molar_cut, rightFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightCanineScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_canine_cut, rightCanineMeasured.getScaledWidth(ratioToScaleTeeth), rightCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightLateralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_lateral_incisor_cut, rightLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap upperRightCentralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_upper_right_central_incisor_cut, rightCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));


        Bitmap lowerLeftSecondMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_second_molar, leftLowerSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftFirstMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_first_molar, leftLowerFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftCanineScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_canine, leftLowerCanineMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftLateralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_lateral_incisor, leftLowerLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftCentralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_central_incisor, leftLowerCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));

        Bitmap lowerLeftSecondMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_second_molar_cut, leftLowerSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftFirstMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_first_molar_cut, leftLowerFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftCanineScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_canine_cut, leftLowerCanineMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftLateralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_lateral_incisor_cut, leftLowerLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerLeftCentralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_left_central_incisor_cut, leftLowerCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), leftLowerCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));


        Bitmap lowerRightSecondMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_second_molar, rightLowerSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightFirstMolarScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_first_molar, rightLowerFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightCanineScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_canine, rightLowerCanineMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightLateralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_lateral_incisor, rightLowerLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightCentralIncisorScaled = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_central_incisor, rightLowerCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));

        Bitmap lowerRightSecondMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_second_molar_cut, rightLowerSecondMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerSecondMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightFirstMolarScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_first_molar_cut, rightLowerFirstMolarMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerFirstMolarMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightCanineScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_canine_cut, rightLowerCanineMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerCanineMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightLateralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_lateral_incisor_cut, rightLowerLateralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerLateralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));
        Bitmap lowerRightCentralIncisorScaledCut = bitmapCalculator.loadBitmapWithRawPixels(R.drawable.teeth_lower_right_central_incisor_cut, rightLowerCentralIncisorMeasured.getScaledWidth(ratioToScaleTeeth), rightLowerCentralIncisorMeasured.getScaledHeight(ratioToScaleTeeth));


        // Sum of the horizontal steps the left columns will take: a third of the second molar,
        // half the first molar, then the full canine, lateral and central incisor. Each term is
        // the wider of the upper and lower tooth in that column.
        int widthOfLeftMouth =
                (getHighestWidth(ratioToScaleTeeth, leftSecondMolarMeasured,  leftLowerSecondMolarMeasured) / 3) +
                (getHighestWidth(ratioToScaleTeeth, leftFirstMolarMeasured,  leftLowerFirstMolarMeasured) / 2) +
                (getHighestWidth(ratioToScaleTeeth, leftCanineMeasured,  leftLowerCanineMeasured)) +
                (getHighestWidth(ratioToScaleTeeth, leftLateralIncisorMeasured,  leftLowerLateralIncisorMeasured)) +
                getHighestWidth(ratioToScaleTeeth, leftCentralIncisorMeasured,  leftLowerCentralIncisorMeasured);

        // The right side's step fractions are a full central and lateral incisor, a third of the
        // canine, a quarter of the first molar and a full second molar. The left span is
        // subtracted from that total, so the value is rightSpan minus leftSpan.
        int differenceBetweenRightAndLeftWidth =
                getHighestWidth(ratioToScaleTeeth, rightCentralIncisorMeasured,  rightLowerCentralIncisorMeasured) +
                getHighestWidth(ratioToScaleTeeth, rightLateralIncisorMeasured, rightLowerLateralIncisorMeasured) +
                (getHighestWidth(ratioToScaleTeeth, rightCanineMeasured, rightLowerCanineMeasured) / 3) +
                (getHighestWidth(ratioToScaleTeeth, rightFirstMolarMeasured, rightLowerFirstMolarMeasured) / 4) +
                getHighestWidth(ratioToScaleTeeth, rightSecondMolarMeasured,  rightLowerSecondMolarMeasured) -
                widthOfLeftMouth;

        // The starting x works out to middleX - L - (R - L) = middleX - R, where L and R are the
        // left and right spans. Example: a 1080-wide view gives middleX 540; with L 300 and R 320
        // the difference is 20, and the arch starts at 540 - 300 - 20 = 220.
        int middleX = (int) (actualViewWidth / 2);

        // upper half
        int runningX = middleX - widthOfLeftMouth - differenceBetweenRightAndLeftWidth;
        // Each upper row's top is the previous top minus one gap minus that row's height. The rows
        // therefore build upward from the middle line, starting at the second molars and ending at
        // the central incisors.
        int runningY = halfOfScreenY;

        Paint toothPaint = new Paint();
        toothPaint.setAntiAlias(true);

        // Label sizes in pixels. The approximate width is used only for labels placed to the left
        // of their tooth, so the label ends near the tooth.
        int teeth_time_label_height = getResources().getDimensionPixelSize(R.dimen.teeth_time_label_height);
        int teeth_time_label_padding_from_teeth = getResources().getDimensionPixelSize(R.dimen.teeth_time_label_padding_from_teeth);
        int teeth_time_label_approx_width = getResources().getDimensionPixelSize(R.dimen.teeth_time_label_approx_width);

        // The second molar row sits one gap above the middle line. Example: middle 800, gap 10 and
        // a taller molar of 90 give y = 700. This y and x are kept for the right second molar and
        // the lower left second molar.
        runningY = runningY - teeth_main_height_between_teeth_padding - getHighestHeight(ratioToScaleTeeth, leftSecondMolarMeasured, rightSecondMolarMeasured);
        int yOfUpperSecondMolar = runningY;
        int xOfLeftSecondMolar = runningX;

        // The label sits to the right of the tooth at half its height and gets this position's
        // record from selectedPositions, or null when there is none. The final flag is true for
        // every upper left and lower right label and false for every upper right and lower left
        // label.
        TeethTimePositionedLabel upperLeftSecondMolarLabel = new TeethTimePositionedLabel(
                (upperLeftSecondMolarScaled.getWidth() + xOfLeftSecondMolar + teeth_time_label_padding_from_teeth),
                ((upperLeftSecondMolarScaled.getHeight() / 2) + yOfUpperSecondMolar),
                nightTheme,
                TeethPosition.UPPER_LEFT_MOLAR_SECOND,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_LEFT_MOLAR_SECOND),
                true);

        // Id 1, placed at the running coordinates, with its label built just above. It becomes
        // list entry 0.
        upperLeftSecondMolar = createPositionedImage
                (bitmapCalculator,
                upperLeftSecondMolarScaled,
                        runningX,
                        runningY,
                        upperLeftSecondMolarScaledCut,
                        1,
                        TeethPosition.UPPER_LEFT_MOLAR_SECOND,
                        nightTheme,
                        upperLeftSecondMolarLabel,
                        babyDateOfBirth
                );
        teethBitmapPositionedImages.add(upperLeftSecondMolar);


        // Moves up one row for the first molar and shifts right by a third of the wider second
        // molar. Example: a 90-pixel molar moves x by 30.
        runningY = runningY - teeth_main_height_between_teeth_padding - getHighestHeight(ratioToScaleTeeth, leftFirstMolarMeasured, rightFirstMolarMeasured);
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, leftSecondMolarMeasured, leftLowerSecondMolarMeasured) / 3);
        int yOfUpperFirstMolar = runningY;
        int xOfLeftFirstMolar = runningX;

        TeethTimePositionedLabel upperLeftFirstMolarLabel = new TeethTimePositionedLabel(
                (upperLeftFirstMolarScaled.getWidth() + xOfLeftFirstMolar + teeth_time_label_padding_from_teeth),
                (yOfUpperFirstMolar + (upperLeftFirstMolarScaled.getHeight() / 2)),
                nightTheme,
                TeethPosition.UPPER_LEFT_MOLAR_FIRST,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_LEFT_MOLAR_FIRST),
                true);

        upperLeftFirstMolar = createPositionedImage
                (bitmapCalculator,
                upperLeftFirstMolarScaled,
                        runningX,
                        runningY,
                        upperLeftFirstMolarScaledCut,
                        2,
                        TeethPosition.UPPER_LEFT_MOLAR_FIRST,
                        nightTheme,
                        upperLeftFirstMolarLabel,
                        babyDateOfBirth
                );
        teethBitmapPositionedImages.add(upperLeftFirstMolar);

        runningY = runningY - teeth_main_height_between_teeth_padding - getHighestHeight(ratioToScaleTeeth, leftCanineMeasured, rightCanineMeasured);
        // The canine row rises above the first molar row, and x advances by half the wider first
        // molar.
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, leftFirstMolarMeasured, leftLowerFirstMolarMeasured) / 2);
        int yOfUpperCanine = runningY;
        int xOfLeftCanine = runningX;

        // The label is placed four fifths of the way down the tooth using integer steps: a height
        // of 47 gives 47/5 = 9, and 9 times 4 = 36 rather than 37.6.
        TeethTimePositionedLabel upperLeftCanineLabel = new TeethTimePositionedLabel(
                (upperLeftCanineScaled.getWidth() + xOfLeftCanine + teeth_time_label_padding_from_teeth),
                (yOfUpperCanine + ((upperLeftCanineScaled.getHeight() / 5) * 4)),
                nightTheme,
                TeethPosition.UPPER_LEFT_CANINE,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_LEFT_CANINE),
                true);

        upperLeftCanine = createPositionedImage(
                bitmapCalculator,
                upperLeftCanineScaled,
                runningX,
                runningY,
                upperLeftCanineScaledCut,
                3,
                TeethPosition.UPPER_LEFT_CANINE,
                nightTheme,
                upperLeftCanineLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperLeftCanine);

        // The lateral incisor row rises by only half its height plus a gap, so the lower half of
        // its image shares vertical space with the canine row. x advances by the full canine
        // width.
        runningY = runningY - teeth_main_height_between_teeth_padding - (getHighestHeight(ratioToScaleTeeth, leftLateralIncisorMeasured, rightLateralIncisorMeasured) / 2);
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, leftCanineMeasured, leftLowerCanineMeasured));
        int yOfUpperLateralIncisor = runningY;
        int xOfLeftLateralIncisor = runningX;

        // The label goes to the left of the tooth (x minus the approximate label width minus the
        // padding), at two fifths of its height.
        TeethTimePositionedLabel upperLeftLateralIncisorLabel = new TeethTimePositionedLabel(
                (xOfLeftLateralIncisor - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth),
                (yOfUpperLateralIncisor + ((upperLeftLateralIncisorScaled.getHeight() / 5) * 2)),
                nightTheme,
                TeethPosition.UPPER_LEFT_INCISOR_LATERAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_LEFT_INCISOR_LATERAL),
                true);

        upperLeftLateralIncisor = createPositionedImage(
                bitmapCalculator,
                upperLeftLateralIncisorScaled,
                runningX,
                runningY,
                upperLeftLateralIncisorScaledCut,
                4,
                TeethPosition.UPPER_LEFT_INCISOR_LATERAL,
                nightTheme,
                upperLeftLateralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperLeftLateralIncisor);

        // The central incisor row rises by half its height, which makes it the topmost row of the
        // upper arch. x advances by the full width of the wider lateral incisor.
        runningY = runningY - teeth_main_height_between_teeth_padding - (getHighestHeight(ratioToScaleTeeth, leftCentralIncisorMeasured, rightCentralIncisorMeasured) / 2);
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, leftLateralIncisorMeasured, leftLowerLateralIncisorMeasured));
        int yOfUpperCentralIncisor = runningY;
        int xOfLeftCentralIncisor = runningX;

        // The label is placed to the left of the tooth, a third of the way down.
        TeethTimePositionedLabel upperLeftCentralIncisorLabel = new TeethTimePositionedLabel(
                (xOfLeftCentralIncisor - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth),
                (yOfUpperCentralIncisor + (upperLeftCentralIncisorScaled.getHeight() / 3)),
                nightTheme,
                TeethPosition.UPPER_LEFT_INCISOR_CENTRAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_LEFT_INCISOR_CENTRAL),
                true);

        upperLeftCentralIncisor = createPositionedImage(
                bitmapCalculator,
                upperLeftCentralIncisorScaled,
                runningX,
                runningY,
                upperLeftCentralIncisorScaledCut,
                5,
                TeethPosition.UPPER_LEFT_INCISOR_CENTRAL,
                nightTheme,
                upperLeftCentralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperLeftCentralIncisor);

        // right upper teeth
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, leftCentralIncisorMeasured, leftLowerCentralIncisorMeasured)) + teeth_main_width_middle_padding;
        // x has just advanced past the left central incisor plus one middle padding. Each upper
        // right tooth then reuses the y of its left mirror, so both sides line up row by row,
        // while x keeps advancing rightward.
        int xOfRightCentralIncisor = runningX;

        TeethTimePositionedLabel upperRightCentralIncisorLabel = new TeethTimePositionedLabel(
                (upperRightCentralIncisorScaled.getWidth() + xOfRightCentralIncisor + teeth_time_label_padding_from_teeth),
                (yOfUpperCentralIncisor + (upperRightCentralIncisorScaled.getHeight() / 3)),
                nightTheme,
                TeethPosition.UPPER_RIGHT_INCISOR_CENTRAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_RIGHT_INCISOR_CENTRAL),
                false);

        // Uses the stored central incisor row y rather than runningY, which is no longer advanced
        // for the right side.
        upperRightCentralIncisor = createPositionedImage(
                bitmapCalculator,
                upperRightCentralIncisorScaled,
                runningX,
                yOfUpperCentralIncisor,
                upperRightCentralIncisorScaledCut,
                6,
                TeethPosition.UPPER_RIGHT_INCISOR_CENTRAL,
                nightTheme,
                upperRightCentralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperRightCentralIncisor);

        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, rightCentralIncisorMeasured, rightLowerCentralIncisorMeasured));
        int xOfRightLateralIncisor = runningX;

        // The label is placed to the right of the tooth, in the lateral incisor row.
        TeethTimePositionedLabel upperRightLateralIncisorLabel = new TeethTimePositionedLabel(
                (upperRightLateralIncisorScaled.getWidth() + xOfRightLateralIncisor + teeth_time_label_padding_from_teeth),
                (yOfUpperLateralIncisor + (upperLeftCentralIncisorScaled.getHeight() / 3)),
                nightTheme,
                TeethPosition.UPPER_RIGHT_INCISOR_LATERAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_RIGHT_INCISOR_LATERAL),
                false);

        upperRightLateralIncisor = createPositionedImage(
                bitmapCalculator,
                upperRightLateralIncisorScaled,
                runningX,
                yOfUpperLateralIncisor,
                upperRightLateralIncisorScaledCut,
                7,
                TeethPosition.UPPER_RIGHT_INCISOR_LATERAL,
                nightTheme,
                upperRightLateralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperRightLateralIncisor);

        // x advances by the wider right lateral incisor. From the canine outward, the right labels
        // move to the left side of their tooth.
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, rightLateralIncisorMeasured, rightLowerLateralIncisorMeasured));
        int xOfRightCanine = runningX;

        TeethTimePositionedLabel upperRightCanineLabel = new TeethTimePositionedLabel(
                (xOfRightCanine - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth),
                (yOfUpperCanine + ((upperRightCanineScaled.getHeight() / 5) * 4)),
                nightTheme,
                TeethPosition.UPPER_RIGHT_CANINE,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_RIGHT_CANINE),
                false);

        upperRightCanine = createPositionedImage(
                bitmapCalculator,
                upperRightCanineScaled,
                runningX,
                yOfUpperCanine,
                upperRightCanineScaledCut,
                8,
                TeethPosition.UPPER_RIGHT_CANINE,
                nightTheme,
                upperRightCanineLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperRightCanine);

        // x advances by only a third of the right canine's width.
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, rightCanineMeasured, rightLowerCanineMeasured) / 3);
        int xOfRightFirstMolar = runningX;

        TeethTimePositionedLabel upperRightFirstMolarLabel = new TeethTimePositionedLabel(
                (xOfRightFirstMolar - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth),
                (yOfUpperFirstMolar + (upperRightFirstMolarScaled.getHeight() / 2)),
                nightTheme,
                TeethPosition.UPPER_RIGHT_MOLAR_FIRST,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_RIGHT_MOLAR_FIRST),
                false);

        upperRightFirstMolar = createPositionedImage(
                bitmapCalculator,
                upperRightFirstMolarScaled,
                runningX,
                yOfUpperFirstMolar,
                upperRightFirstMolarScaledCut,
                9,
                TeethPosition.UPPER_RIGHT_MOLAR_FIRST,
                nightTheme,
                upperRightFirstMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperRightFirstMolar);

        // x advances by a quarter of the right first molar's width, which places the last upper
        // tooth.
        runningX = runningX + (getHighestWidth(ratioToScaleTeeth, rightFirstMolarMeasured, rightLowerFirstMolarMeasured) / 4);
        int xOfRightSecondMolar = runningX;

        TeethTimePositionedLabel upperRightSecondMolarLabel = new TeethTimePositionedLabel(
                (xOfRightSecondMolar - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth),
                (yOfUpperSecondMolar + (upperRightSecondMolarScaled.getHeight() / 2)),
                nightTheme,
                TeethPosition.UPPER_RIGHT_MOLAR_SECOND,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.UPPER_RIGHT_MOLAR_SECOND),
                false);

        upperRightSecondMolar = createPositionedImage(
                bitmapCalculator,
                upperRightSecondMolarScaled,
                runningX,
                yOfUpperSecondMolar,
                upperRightSecondMolarScaledCut,
                10,
                TeethPosition.UPPER_RIGHT_MOLAR_SECOND,
                nightTheme,
                upperRightSecondMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(upperRightSecondMolar);


        // lower half
        runningY = halfOfScreenY;

        // The lower arch starts one gap below the middle line and builds downward. Example: middle
        // 800 and gap 10 give 810. Each lower left tooth reuses the x of the upper left tooth in
        // its column.
        runningY = runningY + teeth_main_height_between_teeth_padding;
        int yOfBottomSecondMolar = runningY;

        // The label sits to the right of the tooth, with the last argument false as on every lower
        // left label.
        TeethTimePositionedLabel lowerLeftSecondMolarLabel = new TeethTimePositionedLabel(
                lowerLeftSecondMolarScaled.getWidth() + xOfLeftSecondMolar + teeth_time_label_padding_from_teeth,
                yOfBottomSecondMolar + (upperLeftSecondMolarScaled.getHeight() / 2),
                nightTheme,
                TeethPosition.LOWER_LEFT_MOLAR_SECOND,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_LEFT_MOLAR_SECOND),
                false);

        TeethBitmapPositionedImage lowerLeftSecondMolar = createPositionedImage(
                bitmapCalculator,
                lowerLeftSecondMolarScaled,
                xOfLeftSecondMolar,
                runningY,
                lowerLeftSecondMolarScaledCut,
                11,
                TeethPosition.LOWER_LEFT_MOLAR_SECOND,
                nightTheme,
                lowerLeftSecondMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerLeftSecondMolar);

        // Each lower row's top is the previous top plus one gap plus the previous row's height,
        // the mirror of the upper arch, where each row's own height is subtracted.
        runningY = runningY + teeth_main_height_between_teeth_padding + getHighestHeight(ratioToScaleTeeth, leftLowerSecondMolarMeasured, rightLowerSecondMolarMeasured);
        int yOfBottomFirstMolar = runningY;

        TeethTimePositionedLabel lowerLeftFirstMolarLabel = new TeethTimePositionedLabel(
                lowerLeftFirstMolarScaled.getWidth() + xOfLeftFirstMolar + teeth_time_label_padding_from_teeth,
                yOfBottomFirstMolar + (lowerLeftFirstMolarScaled.getHeight() / 2),
                nightTheme,
                TeethPosition.LOWER_LEFT_MOLAR_FIRST,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_LEFT_MOLAR_FIRST),
                false);

        TeethBitmapPositionedImage lowerLeftFirstMolar = createPositionedImage(
                bitmapCalculator,
                lowerLeftFirstMolarScaled,
                xOfLeftFirstMolar,
                runningY,
                lowerLeftFirstMolarScaledCut,
                12,
                TeethPosition.LOWER_LEFT_MOLAR_FIRST,
                nightTheme,
                lowerLeftFirstMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerLeftFirstMolar);

        // The first molar row is pushed down by the full height of the taller lower first molar to
        // place the canine row.
        runningY = runningY + teeth_main_height_between_teeth_padding + (getHighestHeight(ratioToScaleTeeth, leftLowerFirstMolarMeasured, rightLowerFirstMolarMeasured));
        int yOfBottomCanine = runningY;

        // The label is placed a fifth of the way down the tooth, using integer division before the
        // multiplication.
        TeethTimePositionedLabel lowerLeftCanineLabel = new TeethTimePositionedLabel(
                lowerLeftCanineScaled.getWidth() + xOfLeftCanine + teeth_time_label_padding_from_teeth,
                yOfBottomCanine + ((lowerLeftCanineScaled.getHeight() / 5) * 1),
                nightTheme,
                TeethPosition.LOWER_LEFT_CANINE,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_LEFT_CANINE),
                false);

        TeethBitmapPositionedImage lowerLeftCanine = createPositionedImage(
                bitmapCalculator,
                lowerLeftCanineScaled,
                xOfLeftCanine,
                runningY,
                lowerLeftCanineScaledCut,
                13,
                TeethPosition.LOWER_LEFT_CANINE,
                nightTheme,
                lowerLeftCanineLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerLeftCanine);

        // The lateral row drops by only half the lower canine row's height, so the lower canine
        // and lateral images share vertical space.
        runningY = runningY + teeth_main_height_between_teeth_padding + (getHighestHeight(ratioToScaleTeeth, leftLowerCanineMeasured, rightLowerCanineMeasured) / 2);
        int yOfBottomLateralIncisor = runningY;

        // The label sits to the left of the tooth by the approximate label width, with no extra
        // padding, at the tooth's bottom edge.
        TeethTimePositionedLabel lowerLeftLateralIncisorLabel = new TeethTimePositionedLabel(
                xOfLeftLateralIncisor - teeth_time_label_approx_width,
                yOfBottomLateralIncisor + lowerLeftLateralIncisorScaled.getHeight(),
                nightTheme,
                TeethPosition.LOWER_LEFT_INCISOR_LATERAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_LEFT_INCISOR_LATERAL),
                false);

        TeethBitmapPositionedImage lowerLeftLateralIncisor = createPositionedImage(
                bitmapCalculator,
                lowerLeftLateralIncisorScaled,
                xOfLeftLateralIncisor,
                runningY,
                lowerLeftLateralIncisorScaledCut,
                14,
                TeethPosition.LOWER_LEFT_INCISOR_LATERAL,
                nightTheme,
                lowerLeftLateralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerLeftLateralIncisor);

        // The central row drops by half the lateral row's height, which makes it the bottom row of
        // the lower arch.
        runningY = runningY + teeth_main_height_between_teeth_padding + (getHighestHeight(ratioToScaleTeeth, leftLowerLateralIncisorMeasured, rightLowerLateralIncisorMeasured) / 2);
        int yOfBottomCentralIncisor = runningY;

        // The label is set below the tooth and shifted left by half the label width. Its y is the
        // tooth top plus one and a half heights, cast to int: a height of 40 puts it 60 below the
        // top.
        TeethTimePositionedLabel lowerLeftCentralIncisorLabel = new TeethTimePositionedLabel(
                xOfLeftCentralIncisor - (teeth_time_label_approx_width / 2),
                (int)(yOfBottomCentralIncisor + (lowerLeftCentralIncisorScaled.getHeight() * 1.5)),
                nightTheme,
                TeethPosition.LOWER_LEFT_INCISOR_CENTRAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_LEFT_INCISOR_CENTRAL),
                false);

        TeethBitmapPositionedImage lowerLeftCentralIncisor = createPositionedImage(
                bitmapCalculator,
                lowerLeftCentralIncisorScaled,
                xOfLeftCentralIncisor,
                runningY,
                lowerLeftCentralIncisorScaledCut,
                15,
                TeethPosition.LOWER_LEFT_INCISOR_CENTRAL,
                nightTheme,
                lowerLeftCentralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerLeftCentralIncisor);

        // From here each lower right tooth reuses the x of its upper right column and the y of its
        // lower left mirror row. This label starts at the tooth's horizontal middle, 1.5 heights
        // below its top.
        TeethTimePositionedLabel lowerRightCentralIncisorLabel = new TeethTimePositionedLabel(
                xOfRightCentralIncisor + (lowerRightCentralIncisorScaled.getWidth() / 2),
                (int)(yOfBottomCentralIncisor + (lowerRightCentralIncisorScaled.getHeight() * 1.5)),
                nightTheme,
                TeethPosition.LOWER_RIGHT_INCISOR_CENTRAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_RIGHT_INCISOR_CENTRAL),
                true);

        TeethBitmapPositionedImage lowerRightCentralIncisor = createPositionedImage(
                bitmapCalculator,
                lowerRightCentralIncisorScaled,
                xOfRightCentralIncisor,
                yOfBottomCentralIncisor,
                lowerRightCentralIncisorScaledCut,
                16,
                TeethPosition.LOWER_RIGHT_INCISOR_CENTRAL,
                nightTheme,
                lowerRightCentralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerRightCentralIncisor);

        // The label sits to the right of the tooth at its bottom edge, and unlike the lower left
        // lateral label it adds the padding.
        TeethTimePositionedLabel lowerRightLateralIncisorLabel = new TeethTimePositionedLabel(
                lowerRightLateralIncisorScaled.getWidth() + xOfRightLateralIncisor + teeth_time_label_padding_from_teeth,
                yOfBottomLateralIncisor + lowerRightLateralIncisorScaled.getHeight(),
                nightTheme,
                TeethPosition.LOWER_RIGHT_INCISOR_LATERAL,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_RIGHT_INCISOR_LATERAL),
                true);

        TeethBitmapPositionedImage lowerRightLateralIncisor = createPositionedImage(
                bitmapCalculator,
                lowerRightLateralIncisorScaled,
                xOfRightLateralIncisor,
                yOfBottomLateralIncisor,
                lowerRightLateralIncisorScaledCut,
                17,
                TeethPosition.LOWER_RIGHT_INCISOR_LATERAL,
                nightTheme,
                lowerRightLateralIncisorLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerRightLateralIncisor);

        // The label is placed to the left of the tooth, a fifth of the way down, as for the lower
        // left canine but on the opposite side.
        TeethTimePositionedLabel lowerRightCanineLabel = new TeethTimePositionedLabel(
                xOfRightCanine - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth,
                yOfBottomCanine + ((lowerRightCanineScaled.getHeight() / 5) * 1),
                nightTheme,
                TeethPosition.LOWER_RIGHT_CANINE,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_RIGHT_CANINE),
                true);

        TeethBitmapPositionedImage lowerRightCanine = createPositionedImage(
                bitmapCalculator,
                lowerRightCanineScaled,
                xOfRightCanine,
                yOfBottomCanine,
                lowerRightCanineScaledCut,
                18,
                TeethPosition.LOWER_RIGHT_CANINE,
                nightTheme,
                lowerRightCanineLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerRightCanine);

        // The label sits to the left of the tooth at half its height; the lower right molars share
        // the upper right molars' x.
        TeethTimePositionedLabel lowerRightFirstMolarLabel = new TeethTimePositionedLabel(
                xOfRightFirstMolar - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth,
                yOfBottomFirstMolar + (lowerRightFirstMolarScaled.getHeight() / 2),
                nightTheme,
                TeethPosition.LOWER_RIGHT_MOLAR_FIRST,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_RIGHT_MOLAR_FIRST),
                true);

        TeethBitmapPositionedImage lowerRightFirstMolar = createPositionedImage(
                bitmapCalculator,
                lowerRightFirstMolarScaled,
                xOfRightFirstMolar,
                yOfBottomFirstMolar,
                lowerRightFirstMolarScaledCut,
                19,
                TeethPosition.LOWER_RIGHT_MOLAR_FIRST,
                nightTheme,
                lowerRightFirstMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerRightFirstMolar);

        TeethTimePositionedLabel lowerRightSecondMolarLabel = new TeethTimePositionedLabel(
                xOfRightSecondMolar - teeth_time_label_approx_width - teeth_time_label_padding_from_teeth,
                yOfBottomSecondMolar + (lowerRightSecondMolarScaled.getHeight() / 2),
                nightTheme,
                TeethPosition.LOWER_RIGHT_MOLAR_SECOND,
                teeth_time_label_height,
                babyDateOfBirth,
                selectedPositions.get(TeethPosition.LOWER_RIGHT_MOLAR_SECOND),
                true);

        TeethBitmapPositionedImage lowerRightSecondMolar = createPositionedImage(
                bitmapCalculator,
                lowerRightSecondMolarScaled,
                xOfRightSecondMolar,
                yOfBottomSecondMolar,
                lowerRightSecondMolarScaledCut,
                20,
                TeethPosition.LOWER_RIGHT_MOLAR_SECOND,
                nightTheme,
                lowerRightSecondMolarLabel,
                babyDateOfBirth
        );
        teethBitmapPositionedImages.add(lowerRightSecondMolar);

        // Set only after all twenty images have been added, so later draws skip the whole build.
        initialized = true;
    }

    /**
     * Combines one tooth's id, top-left position, normal bitmap, a gray version made by the
     * calculator from it, and its cut bitmap, along with its position, record, theme, label and
     * date. The record is looked up again in selectedPositions, giving the same value the label
     * received, null when the tooth has none. The order-height dimension is read again on each of
     * the twenty calls.
     */
    private TeethBitmapPositionedImage createPositionedImage(BitmapCalculator bitmapCalculator, Bitmap toothBitmap, int x, int y, Bitmap toothBitmapCut, int id, TeethPosition position, boolean nightTheme, TeethTimePositionedLabel label, BabyDateOfBirth babyDateOfBirth) {
        int teeth_time_teeth_order_height = getResources().getDimensionPixelSize(R.dimen.teeth_time_teeth_order_height);
        TeethRecord selectedTeethRecord = selectedPositions.get(position);
        return new TeethBitmapPositionedImage(
                id,
                x,
                y,
                toothBitmap,
                bitmapCalculator.createGrayVersions(toothBitmap),
                toothBitmapCut,
                position,
                selectedTeethRecord,
                nightTheme,
                label,
                babyDateOfBirth,
                teeth_time_teeth_order_height,
                showTeethLegend);
    }

    /**
     * Returns the largest scaled height among the given results, or 0 if none are passed. For
     * example, scaled heights of 60 and 69 give 69. It is used so that a row or step spans the
     * taller tooth of a pair.
     */
    private int getHighestHeight(float ratioToScaleTeeth, BitmapMeasurementResult... results) {
        int returnHeight = 0;

        for (BitmapMeasurementResult result : results) {
            int thisHeight = result.getScaledHeight(ratioToScaleTeeth);
            if (thisHeight > returnHeight) {
                returnHeight = thisHeight;
            }
        }

        return returnHeight;
    }

    /**
     * Returns the largest scaled width, or 0 if none are passed. Every caller pairs the upper and
     * lower tooth of one column, so the column step fits whichever of the two is wider.
     */
    private int getHighestWidth(float ratioToScaleTeeth, BitmapMeasurementResult... results) {
        int returnWidth = 0;

        for (BitmapMeasurementResult result : results) {
            int thisWidth = result.getScaledWidth(ratioToScaleTeeth);
            if (thisWidth > returnWidth) {
                returnWidth = thisWidth;
            }
        }

        return returnWidth;
    }
}
