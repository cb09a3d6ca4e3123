/*
 * Header bar that inflates one of two layouts, chosen by whether the activity uses the legacy UI,
 * and fills it with baby details. In the legacy layout the whole bar and the baby photo open
 * EditActivity. There, refreshBabyDetails loads the name, age, weight, height and thumbnail on a
 * background thread and posts them to the UI thread. In the material layout an edit icon opens
 * EditActivity, and the title is built from a cached first name plus an optional title from XML.
 * refreshBabyDetails rebuilds the layout whenever the legacy mode differs from the one used by the
 * last initView.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.baby.EditActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthWeightUnitType;
import au.com.melridex.android.babyfeeding.growth.GrowthsService;
import au.com.melridex.android.babyfeeding.growth.LatestGrowthStat;
import au.com.melridex.android.babyfeeding.utilities.backwards.BackwardCompatabilityUiManager;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

public class BabyImageBarHandlerView extends LinearLayout {

    /**
     * Set only when the legacy layout is inflated and null before that; refreshSkin checks for
     * null before using it.
     */
    private View parentView;

    private TextView babyBirthDateTextView;

    /**
     * The legacy mode used by the last initView. refreshBabyDetails compares it with the current
     * mode to decide whether to rebuild; it is boxed so that null counts as "not yet initialised".
     */
    private Boolean lastInitializedLegacyUi;
    /**
     * The drawable for the material app icon, chosen in the two-argument constructor; with the
     * one-argument constructor it keeps the int default 0.
     */
    private int appBarIconDrawableResourceId;
    /**
     * Optional title from XML; when it is null, the page title is just the cached first name.
     */
    private String titleText;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public BabyImageBarHandlerView(Context context) {
        super(context);
        initView((Activity) context);
    }

    public BabyImageBarHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView((Activity) context);

        // Styleable values are read by index. A value of 1 at index 1 picks the back arrow; any
        // other value, including the default 0 when the attribute is missing, picks the app icon.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BabyImageBarHandlerView, 0, 0);
        int app_icon_type = attributes.getColor(1, 0);

        if (app_icon_type == 1) {
            appBarIconDrawableResourceId = R.drawable.app_bar_arrow_back;
        } else {
            appBarIconDrawableResourceId = R.drawable.app_bar_icon;
        }

        // -1 is the fallback for a missing title attribute and leaves titleText null.
        int titleResourceId = attributes.getResourceId(0, -1);
        if (titleResourceId == -1) {
            titleText = null;
        } else {
            titleText = context.getString(titleResourceId);
        }
    }

    private void initView(final Activity activity) {
        OnClickListener startEditListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, EditActivity.class));
            }

        };

        BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(activity);
        boolean legacyUi = backwardCompatabilityUiManager.isLegacyUi();

        if (legacyUi) {
            // Because a root is passed, inflate returns this view itself, so parentView is the
            // whole bar. The skin background and the click listener below apply to all of it.
            parentView = inflate(getContext(), R.layout.title_bar_baby_header_legacy, BabyImageBarHandlerView.this);

            // Looked up before refreshSkin so that the skin's text appearance can be applied to
            // it.
            babyBirthDateTextView = (TextView) findViewById(R.footer.babyBirthDate);
            refreshSkin();

            parentView.setOnClickListener(startEditListener);

            ImageView babyImage = (ImageView) findViewById(R.footer.babyImage);
            babyImage.setOnClickListener(startEditListener);
        } else {
            // Only the edit-icon container gets a listener here; parentView and
            // babyBirthDateTextView are not assigned in this branch.
            View title_bar_baby_header_material_edit_icon_container = inflate(getContext(), R.layout.title_bar_baby_header_material, BabyImageBarHandlerView.this).findViewById(R.id.title_bar_baby_header_material_edit_icon_container);
            title_bar_baby_header_material_edit_icon_container.setOnClickListener(startEditListener);
        }

        lastInitializedLegacyUi = legacyUi;
    }

    /**
     * Re-reads the skin on each call. The null checks let it run in material mode, where those
     * views may never have been set.
     */
    public void refreshSkin() {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        if (parentView != null) {
            parentView.setBackgroundResource(skinConfig.drawableBannerBackgroundHeader());
        }

        if (babyBirthDateTextView != null) {
            babyBirthDateTextView.setTextAppearance(getContext(), skinConfig.featureBabyBirthDate());
        }
    }

    /**
     * Must run on the UI thread, because it may remove and re-inflate children and, in material
     * mode, sets view text directly.
     */
    public void refreshBabyDetails(final Activity activity) {
        BackwardCompatabilityUiManager backwardCompatabilityUiManager = new BackwardCompatabilityUiManager(activity);
        boolean thisLegacyUi = backwardCompatabilityUiManager.isLegacyUi();

        // Switching modes clears the children and inflates the other layout, so the findViewById
        // calls below search the layout that is now current.
        if ((lastInitializedLegacyUi == null) || (thisLegacyUi != lastInitializedLegacyUi.booleanValue())) {
            removeAllViews();

            initView(activity);
        }

        if (thisLegacyUi) {
            final BabyRegistryImpl babyRegistry = new BabyRegistryImpl(activity);
            final GrowthsService growthsService = new GrowthsService(activity);
            final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
            final InternationalizableStringSubstitutor substitutor = new InternationalizableStringSubstitutor(activity);

            final TextView babyNameTextView = (TextView) findViewById(R.footer.babyName);
            final TextView babyBirthDateTextView = (TextView) findViewById(R.footer.babyBirthDate);
            final ImageView babyImage = (ImageView) findViewById(R.footer.babyImage);


            // Loading the baby, the growth stats and the thumbnail happens off the UI thread.
            // Views are touched only inside runOnUiThread, using the final values captured here.
            new Thread() {
                public void run() {
                    final Baby baby = babyRegistry.getPrimary();

                    LatestGrowthStat latestStat = growthsService.getLatestStat();

                    // The age string is computed relative to the moment this thread runs.
                    String ageString = baby.getAgeString(new DateTime(), activity);

                    final String internationalizedAgeString = substitutor.internationalize(ageString);

                    GrowthWeightUnitType growthWeightUnitType = registry.loadGrowthWeightUnitType();
                    GrowthLengthUnitType growthLengthUnitType = registry.loadGrowthLengthUnitType();

                    // With no measurement recorded, weight and height default to "0" followed by
                    // the unit's minor label.
                    String weightString = "0" + growthWeightUnitType.getMinorLabel();
                    if (latestStat.hasWeight()) {
                        weightString = latestStat.getLatestWeight().getWeightString(growthWeightUnitType);
                    }

                    String heightString = "0" + growthLengthUnitType.getMinorLabel();
                    if (latestStat.hasHeight()) {
                        heightString = latestStat.getLatestHeight().getHeightString(growthLengthUnitType);
                    }

                    // The age goes on the first line and weight and height on the second, joined
                    // by a comma and four spaces; Html.fromHtml turns the <br/> into a line break.
                    final Spanned birthDateValue = Html.fromHtml(internationalizedAgeString + "<br/>" + weightString + ",    " + heightString);

                    final Bitmap bitmap = baby.getPrimaryThumbnail().getBitmap();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A baby without a name shows the tap-to-change string instead.
                            if (baby.hasName()) {
                                babyNameTextView.setText(baby.getName());
                            } else {
                                babyNameTextView.setText(activity.getString(R.string.banner_babyName_tap_to_change));
                            }
                            babyImage.setImageBitmap(bitmap);
                            babyBirthDateTextView.setText(birthDateValue);
                            babyNameTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().featureBabyNameSmall());
                            // The name view is made visible only once its text and skin appearance
                            // are in place.
                            babyNameTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }.start();
        } else {
            // Material mode reads the cached name directly on the calling thread.
            BabyDao babyDao = new BabyDao(activity);
            CachedBabyName cachedName = babyDao.getCachedName();

            String pageTitle;

            // With title T and first name N the result is "T - N". With no title it is just N, and
            // with a title but no cached name it is just T.
            if (titleText == null) {
                pageTitle = cachedName.getFirstName();
            } else {
                pageTitle = titleText;
                if (cachedName.hasName()) {
                    pageTitle += " - " + cachedName.getFirstName();
                }
            }

            TextView title_bar_baby_header_material_title = (TextView) findViewById(R.id.title_bar_baby_header_material_title);
            title_bar_baby_header_material_title.setText(pageTitle);


            ImageView title_bar_baby_header_material_app_icon = (ImageView) findViewById(R.id.title_bar_baby_header_material_app_icon);
            title_bar_baby_header_material_app_icon.setImageResource(appBarIconDrawableResourceId);
        }
    }

    public void setOpenDrawerListener(OnClickListener openDrawerListener) {
        // The null check lets this be called when the current layout has no such container; the
        // listener is then dropped.
        View title_bar_baby_header_material_app_icon_container = findViewById(R.id.title_bar_baby_header_material_app_icon_container);
        if (title_bar_baby_header_material_app_icon_container != null) {
            title_bar_baby_header_material_app_icon_container.setOnClickListener(openDrawerListener);
        }
    }
}
