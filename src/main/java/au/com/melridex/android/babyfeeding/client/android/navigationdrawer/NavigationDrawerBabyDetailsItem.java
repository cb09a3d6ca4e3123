/*
 * Builds the navigation drawer's header row for the primary baby: a circular photo or a default
 * avatar, the name, the age and the latest weight and height, with a tap on the row opening the
 * baby edit screen. When the switch-baby property is on, a background thread decides what the
 * second-baby slot does. It can open another app whose content provider answered, switch or add an
 * internal second baby, ask for an upgrade, or show the dialog about needing the lite app. The
 * thread then posts the slot's image and label changes back to the UI thread. All services are
 * created once in the constructor and reused on every styleView call.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.baby.SwitchBabyService;
import au.com.melridex.android.babyfeeding.client.android.baby.EditActivity;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.SecondBabyChoicesActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.sync.AddSecondBabyInProNeedsLiteDialog;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.growth.LatestGrowthStat;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.images.BitmapUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

public class NavigationDrawerBabyDetailsItem implements NavigationDrawerItem {

    private final Activity activity;
    private final BabyRegistry babyRegistry;
    private final InternationalizableStringSubstitutor substitutor;
    private final BabyDao babyDao;
    private final SwitchBabyService switchBabyService;
    private final SelectedBabyRegistry selectedBabyRegistry;
    /**
     * Read by the switch-baby checks in styleView and in the background thread; inside the
     * named-baby block a local of the same name shadows it, but only up to the end of that block.
     */
    private final ApplicationPropertiesRegistryImpl registry;
    private final SecondBabyService secondBabyService;

    public NavigationDrawerBabyDetailsItem(Activity activity) {
        this.activity = activity;
        this.babyRegistry = new BabyRegistryImpl(activity);
        this.substitutor = new InternationalizableStringSubstitutor(activity);
        this.babyDao = new BabyDao(activity);
        this.switchBabyService = new SwitchBabyService(activity);
        this.selectedBabyRegistry = new SelectedBabyRegistry(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);
        secondBabyService = new SecondBabyService(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_baby_info;
    }

    @Override
    public String getTagId() {
        // The tag is the simple class name, whereas the other drawer items shown return null.
        return this.getClass().getSimpleName();
    }

    @Override
    public void styleView(View row, SkinConfigFactory skinConfigFactory) {
        row.setBackgroundResource(skinConfigFactory.navigationDrawerBabyDetailRowBackground());

        final ImageView navigation_drawer_row_baby_image = (ImageView) row.findViewById(R.id.navigation_drawer_row_baby_image);
        // The photo always comes from the primary baby, whether or not a name is cached.
        Baby baby = babyRegistry.getPrimary();
        if (baby.getPrimaryThumbnail().hasImage()) {
            Bitmap bitmap = baby.getPrimaryThumbnail().getBitmap();
            // The thumbnail is cropped to a circle before display; without a thumbnail image the
            // stock avatar drawable is used instead.
            Bitmap circleBitmap = BitmapUtil.cropToCircle(bitmap);
            navigation_drawer_row_baby_image.setImageBitmap(circleBitmap);
        } else {
            navigation_drawer_row_baby_image.setImageResource(R.drawable.material_icon_account_circle_avatar);
        }

        View.OnClickListener startEditListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, EditActivity.class));
            }
        };

        // The whole row, not just the photo, opens the edit screen.
        row.setOnClickListener(startEditListener);

        TextView navigation_drawer_row_baby_name = (TextView) row.findViewById(R.id.navigation_drawer_row_baby_name);
        TextView navigation_drawer_row_baby_age = (TextView) row.findViewById(R.id.navigation_drawer_row_baby_age);
        TextView navigation_drawer_row_baby_growth_details = (TextView) row.findViewById(R.id.navigation_drawer_row_baby_growth_details);

        // Whether a cached name exists decides if age and growth details are shown at all or
        // replaced by a tap-to-change prompt.
        CachedBabyName cachedName = babyDao.getCachedName();
        if (cachedName.hasName())
        {
            // Age is worked out against the current time on each styleView call and then passed
            // through the substitutor before display.
            String ageString = baby.getAgeString(new DateTime(), activity);
            String internationalizedAgeString = substitutor.internationalize(ageString);
            navigation_drawer_row_baby_name.setText(cachedName.getFullName());
            navigation_drawer_row_baby_age.setText(internationalizedAgeString);

            ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
            LatestGrowthStat latestStat = new GrowthsService(activity).getLatestStat();
            GrowthWeightUnitType growthWeightUnitType = registry.loadGrowthWeightUnitType();
            GrowthLengthUnitType growthLengthUnitType = registry.loadGrowthLengthUnitType();

            // With no weight recorded, the text is the digit 0 followed directly by the unit's
            // minor label, with no space between them.
            String weightString = "0" + growthWeightUnitType.getMinorLabel();
            if (latestStat.hasWeight()) {
                weightString = latestStat.getLatestWeight().getWeightString(growthWeightUnitType);
            }

            // Height follows the same fallback as weight, using the length unit's minor label.
            String heightString = "0" + growthLengthUnitType.getMinorLabel();
            if (latestStat.hasHeight()) {
                heightString = latestStat.getLatestHeight().getHeightString(growthLengthUnitType);
            }
            // The final text has the form weight, comma, space, height, for example "0" plus the
            // weight label, then ", ", then "0" plus the length label when nothing is recorded.
            String detailString = weightString + ", " + heightString;
            navigation_drawer_row_baby_growth_details.setText(detailString);
        } else {
            // Age and growth views are set to empty text rather than left holding whatever they
            // showed before.
            String tapToChangeString = activity.getString(R.string.banner_babyName_tap_to_change);
            navigation_drawer_row_baby_name.setText(tapToChangeString);
            navigation_drawer_row_baby_age.setText("");
            navigation_drawer_row_baby_growth_details.setText("");
        }

        // Text appearances are applied after the text in both branches, so the skin styling holds
        // whichever branch ran.
        navigation_drawer_row_baby_name.setTextAppearance(activity, skinConfigFactory.navigationDrawer_babyName());
        navigation_drawer_row_baby_age.setTextAppearance(activity, skinConfigFactory.navigationDrawer_babyDetails());
        navigation_drawer_row_baby_growth_details.setTextAppearance(activity, skinConfigFactory.navigationDrawer_babyDetails());

        final ImageView navigation_drawer_row_baby_add = (ImageView) row.findViewById(R.id.navigation_drawer_row_baby_add);
        final TextView navigation_drawer_row_baby_add_baby_label = (TextView) row.findViewById(R.id.navigation_drawer_row_baby_add_baby_label);
        final View navigation_drawer_row_baby_switch_icon_container = row.findViewById(R.id.navigation_drawer_row_baby_switch_icon_container);
        navigation_drawer_row_baby_add_baby_label.setTextAppearance(activity, skinConfigFactory.navigationDrawer_babyDetails());

        final View navigation_drawer_row_baby_add_container = row.findViewById(R.id.navigation_drawer_row_baby_add_container);

        // This switch-baby flag controls both whether the second-baby slot is visible and whether
        // the lookup thread runs.
        if (registry.isShowSwitchBaby()) {
            navigation_drawer_row_baby_add_container.setVisibility(View.VISIBLE);

            // Looks up the other baby's name and image off the UI thread, then updates the row
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    // The add-button label doubles as a marker: if the name is still equal to it
                    // when the UI update runs, the slot shows its "add" appearance.
                    String defaultName = activity.getString(R.string.dialogMainMenu_second_baby_add_button);
                    String name = defaultName;
                    Bitmap otherBabyBitmap = null;

                    Cursor cursor = null;
                    // Any failure in getting the URI or running the query is printed and leaves
                    // the cursor null, which sends control into the lite/pro branches below.
                    try {
                        Uri babyNameContentProvider = switchBabyService.getOtherAppBabyContentProviderUri();
                        cursor = activity.managedQuery(babyNameContentProvider, null, null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A non-null cursor means the other app answered, so a click opens that app
                    // whatever the cursor holds. Column 1 of the first row becomes the name only
                    // if it is non-blank, trimmed.
                    if (cursor != null)
                    {
                        try {
                            navigation_drawer_row_baby_add_container.setOnClickListener(new OpenOtherAppListener());
                            if (cursor.moveToFirst()) {
                                String temporaryName = cursor.getString(1);
                                if (temporaryName != null && !"".equals(temporaryName.trim())) {
                                    name = temporaryName.trim();
                                }
                            }
                        } finally {
                            activity.stopManagingCursor(cursor);
                            cursor.close();
                        }
                    }
                    else if (registry.isUnderlyingLite())
                    {
                        if (registry.isPro()) {
                            boolean hasSecondaryBaby = selectedBabyRegistry.hasSecondaryBaby();
                            if (hasSecondaryBaby)
                            {
                                // A blank stored name falls back to the second-baby default
                                // string.
                                String temporaryName = new SecondBabyService(activity).getOtherBabyName();
                                if (StringUtils.isBlank(temporaryName)) {
                                    name = activity.getString(R.string.second_baby_default_name);
                                } else {
                                    name = temporaryName;
                                }

                                // The other baby's cached image, if any, is circle-cropped here
                                // and later replaces the add icon.
                                BabyIdControl otherBi = BabyIdControl.FOR_ID(selectedBabyRegistry.getOtherBabyIdentifier());
                                if (CachedBabyImage.hasImage(activity, otherBi)) {
                                    otherBabyBitmap = BitmapUtil.cropToCircle(CachedBabyImage.getCachedImage(activity, otherBi));
                                }
                                navigation_drawer_row_baby_add_container.setOnClickListener(new SwitchSecondBabyInternallyListener());
                            }
                            else
                            {
                                navigation_drawer_row_baby_add_container.setOnClickListener(new AddSecondBabyInternallyListener(activity));
                            }
                        } else {
                            navigation_drawer_row_baby_add_container.setOnClickListener(new UpgradeRequiredListener());
                        }
                    } else {
                        navigation_drawer_row_baby_add_container.setOnClickListener(new FindLiteAppListener());
                    }

                    // Values are copied into final locals so the anonymous UI-thread Runnable can
                    // capture them.
                    final String finalName = name;
                    final Bitmap finalOtherBabyBitmap;
                    if (otherBabyBitmap == null) {
                        finalOtherBabyBitmap = null;
                    } else {
                        finalOtherBabyBitmap = otherBabyBitmap;
                    }

                    final Bitmap uiBitmap = finalOtherBabyBitmap;

                    // View changes are posted to the UI thread because this code runs on the
                    // worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Three outcomes: a bitmap shows the image with the switch icon and
                            // hides the label. A name still equal to the default shows the add
                            // label and add icon. Any other name shows the generic avatar with the
                            // switch icon. For example, if a cursor came back with a blank name,
                            // the name stays default, so the slot looks like "add" even though a
                            // click opens the other app.
                            if (uiBitmap != null) {
                                navigation_drawer_row_baby_add.setImageBitmap(uiBitmap);
                                navigation_drawer_row_baby_add_baby_label.setVisibility(View.GONE);
                                navigation_drawer_row_baby_switch_icon_container.setVisibility(View.VISIBLE);
                            } else {
                                if (defaultName.equals(finalName)) {
                                    navigation_drawer_row_baby_add_baby_label.setVisibility(View.VISIBLE);
                                    navigation_drawer_row_baby_switch_icon_container.setVisibility(View.GONE);

                                    navigation_drawer_row_baby_add.setImageResource(R.drawable.material_icon_account_add_second);
                                } else {
                                    navigation_drawer_row_baby_add.setImageResource(R.drawable.material_icon_account_circle_avatar);
                                    navigation_drawer_row_baby_add_baby_label.setVisibility(View.GONE);
                                    navigation_drawer_row_baby_switch_icon_container.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            };

            // A new thread is started on every styleView call while the switch-baby property is
            // on.
            thread.start();
        } else {
            // When hidden, the container gets no click listener from this method.
            navigation_drawer_row_baby_add_container.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean clicked() {
        // Returns false; taps on this row are handled by the listeners set in styleView instead.
        return false;
    }

    /**
     * Set on the slot when there is an underlying lite install but not pro.
     */
    private class UpgradeRequiredListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StartUpgradeActivityUtil.startUpgradeActivity(activity);
        }
    }

    /**
     * The activity is recreated after switching so it rebuilds with the newly selected baby.
     */
    private class SwitchSecondBabyInternallyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            secondBabyService.switchBaby();
            activity.recreate();
        }
    }

    /**
     * Set when no cursor was returned and there is no underlying lite install.
     */
    private class FindLiteAppListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AddSecondBabyInProNeedsLiteDialog(activity).show();
        }
    }

    /**
     * Set whenever the other app's content provider returned a cursor; the intent comes from the
     * same SwitchBabyService.
     */
    private class OpenOtherAppListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            Intent intentForOtherApp = switchBabyService.getIntentForOtherApp();
            activity.startActivity(intentForOtherApp);
        }
    }

    /**
     * Static, so it keeps its own activity reference; set for pro users who have no second baby
     * yet.
     */
    private static class AddSecondBabyInternallyListener implements View.OnClickListener
    {
        private Activity activity;

        public AddSecondBabyInternallyListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, SecondBabyChoicesActivity.class));
        }
    }
}
