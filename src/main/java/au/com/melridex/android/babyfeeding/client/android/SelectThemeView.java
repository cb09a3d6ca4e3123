/*
 * Builds a theme picker by inflating a layout into this LinearLayout, styling its blurbs and
 * labels from the current skin, and tying each of sixteen buttons to one ApplicationSkin value. A
 * click records a tracking event and then compares the chosen skin with the skins saved for the
 * other babies listed by SelectedBabyRegistry. On a clash it shows an alert and stops; otherwise
 * it saves the skin and notifies the single optional listener. Every click handler shares the one
 * registry created in initView, while initializeTick reads the saved skin through its own registry
 * to show a single tick. Hosts adjust the view after construction through the setters for tracking
 * category, listener, label rows and blurbs.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class SelectThemeView extends LinearLayout {

    /**
     * Listener run after a theme is saved; it is not run when a choice is rejected. It stays null
     * until setOnThemeSelectedListener is called.
     */
    private GeneralListener onThemeSelectedListener;
    /**
     * Category sent with every tracking event. It is never null when trackThemeSelection uses it,
     * because that method falls back to the category_name_BAS string.
     */
    private String categoryForTracking;

    /**
     * Code-only constructor. The view is fully inflated and wired before it returns, so its
     * setters can be called straight away.
     */
    public SelectThemeView(Context context) {
        super(context);
        initView();
        // Sets the default category again after initView, so a new view reports under
        // category_name_BAS until setCategoryForTracking replaces it.
        this.categoryForTracking = context.getString(R.string.category_name_BAS);
    }

    /**
     * Constructor used when the view is declared in an XML layout. It does the same inflation and
     * wiring as the code-only constructor.
     */
    public SelectThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        this.categoryForTracking = context.getString(R.string.category_name_BAS);
    }

    /**
     * A null value is allowed. The next click puts the default category back in place before
     * tracking.
     */
    public void setCategoryForTracking(String categoryForTracking) {
        this.categoryForTracking = categoryForTracking;
    }

    /**
     * Replaces any earlier listener, since only one is held. Passing null turns notification off.
     */
    public void setOnThemeSelectedListener(GeneralListener onThemeSelectedListener) {
        this.onThemeSelectedListener = onThemeSelectedListener;
    }

    /**
     * Inflates the layout, styles the text from the current skin's SkinConfigFactory, and attaches
     * one click handler for each theme button. It returns that factory.
     */
    private SkinConfigFactory initView() {

        // When this runs from a constructor the field has not been assigned yet, so this sets the
        // default category before any click can be tracked.
        if (categoryForTracking == null) {
            this.categoryForTracking = getContext().getString(R.string.category_name_BAS);
        }

        // This single registry is captured by all sixteen click handlers below. It must be final
        // so the anonymous classes can capture it.
        final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        // The styles used here come from whatever skin is saved now, so the picker is drawn in the
        // current theme.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        // Passing this as the root attaches the inflated children to this view and returns this
        // view. The lookups here, and the later findViewById calls in the setters, all search the
        // same tree.
        View view = inflate(getContext(), R.layout.widget_layout_select_theme_view, this);

        // The three blurbs use the incidental() style, while the theme labels further down use
        // incidentalLabel().
        TextView blurb_classic = (TextView) view.findViewById(R.dialog_choose_preferred_theme.blurb_classic);
        blurb_classic.setTextAppearance(getContext(), skinConfigFactory.incidental());

        TextView blurb_night = (TextView) view.findViewById(R.dialog_choose_preferred_theme.blurb_night);
        blurb_night.setTextAppearance(getContext(), skinConfigFactory.incidental());

        TextView blurb_material = (TextView) view.findViewById(R.dialog_choose_preferred_theme.blurb_material);
        blurb_material.setTextAppearance(getContext(), skinConfigFactory.incidental());

        // The layout must contain every one of these ids, because the results are used below with
        // no null check. Each button is later paired with exactly one ApplicationSkin.
        View babyBlueButton = view.findViewById(R.dialog_choose_preferred_theme.babyBlueWhiteTheme);
        View blackButton = view.findViewById(R.dialog_choose_preferred_theme.blackTheme);
        View vintagePinkButton = view.findViewById(R.dialog_choose_preferred_theme.vintagePinkTheme);
        View skyBlueButton = view.findViewById(R.dialog_choose_preferred_theme.skyBlueTheme);
        View pureGreenButton = view.findViewById(R.dialog_choose_preferred_theme.pureGreenTheme);
        View tomAndHarryButton = view.findViewById(R.dialog_choose_preferred_theme.tomandharryTheme);
        View desertOasisButton = view.findViewById(R.dialog_choose_preferred_theme.desertOasisTheme);
        View sunsetButton = view.findViewById(R.dialog_choose_preferred_theme.sunsetTheme);
        View material_redButton = view.findViewById(R.dialog_choose_preferred_theme.material_red);
        View material_indigo = view.findViewById(R.dialog_choose_preferred_theme.material_indigo);
        View material_orange = view.findViewById(R.dialog_choose_preferred_theme.material_orange);
        View material_pink = view.findViewById(R.dialog_choose_preferred_theme.material_pink);
        View material_deep_purple = view.findViewById(R.dialog_choose_preferred_theme.material_deep_purple);
        View material_light_blue = view.findViewById(R.dialog_choose_preferred_theme.material_light_blue);
        View material_grey_blue = view.findViewById(R.dialog_choose_preferred_theme.material_grey_blue);
        View material_teal = view.findViewById(R.dialog_choose_preferred_theme.material_teal);

        // Sixteen label ids, one for each theme, are all given the same incidentalLabel() style
        // through the helper.
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_red);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_indigo);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_orange);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_pink);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_purple);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_light_blue);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_grey_blue);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_teal);

        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_pink);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_blue);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_tom_and_harry);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_material_green);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_orange);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_sunset);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_sky_blue);
        configureLabelAppearance(skinConfigFactory, view, R.id.dialog_choose_preferred_theme_black);

        // Each handler differs only in the ApplicationSkin constant it passes. Adding a theme
        // means adding a button lookup, a handler here, a label call and a case in initializeTick.
        material_deep_purple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_PURPLE, registry);
            }
        });
        material_light_blue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_LIGHT_BLUE, registry);
            }
        });
        material_grey_blue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_GREY_BLUE, registry);
            }
        });
        material_teal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_TEAL, registry);
            }
        });

        material_redButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_RED, registry);
            }
        });

        material_indigo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_INDIGO, registry);
            }
        });
        material_orange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_ORANGE, registry);
            }
        });
        material_pink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.MATERIAL_PINK, registry);
            }
        });
        desertOasisButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.DESERT_OASIS, registry);
            }
        });
        sunsetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.SUNSET, registry);
            }
        });
        tomAndHarryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.TOM_AND_HARRY, registry);
            }
        });
        pureGreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.PURE_GREEN, registry);
            }
        });
        babyBlueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.LIGHT_BLUE_WHITE, registry);
            }
        });
        skyBlueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.SKY_BLUE, registry);
            }
        });
        blackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.DARK, registry);
            }
        });
        vintagePinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSaveSelectedTheme(ApplicationSkin.VINTAGE_PINK, registry);
            }
        });

        return skinConfigFactory;
    }

    /**
     * Tracks the choice, then saves it only if no other baby already uses that skin. Example:
     * others is ["b2"] and skinFor("b2") returns DARK. Tapping the black button shows the alert,
     * and nothing is saved or notified. With an empty list the loop is skipped and the skin is
     * saved at once.
     */
    private void validateAndSaveSelectedTheme(ApplicationSkin selectedTheme, ApplicationPropertiesRegistryImpl registry) {
        // Tracking runs before the check, so a choice that is then rejected is still recorded.
        trackThemeSelection(selectedTheme);

        // A new SelectedBabyRegistry is built on each click, so the list of other babies is read
        // fresh every time.
        SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(getContext());
        List<String> others = selectedBabyRegistry.getOtherBabyIdentifiers();

        for (String otherBabyIdentifier : others) {
            ApplicationSkin otherBabySkin = registry.skinFor(otherBabyIdentifier);
            // ApplicationSkin is an enum, so comparing with == matches the same constant. A null
            // skin for another baby never equals the selected theme.
            if (otherBabySkin == selectedTheme) {
                AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(getContext());
                // The OK button only closes the dialog. The picker stays as it was, and the user
                // can pick a different theme.
                builder.setMessage(R.string.second_baby_cannot_choose_same_theme_as_other_baby_message).setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning here skips both the save and the listener, even if more babies remain
                // in the list.
                return;
            }
        }

        // The skin is saved before the listener runs, so a listener that reads the registry sees
        // the new skin.
        registry.saveSkin(selectedTheme);
        onThemeSelected();
    }

    /**
     * Sends a "Select Theme" button event through the application object. The event label is the
     * enum constant's name, for example "MATERIAL_TEAL".
     */
    private void trackThemeSelection(ApplicationSkin theme) {
        // This covers a category cleared by setCategoryForTracking(null) after construction.
        if (categoryForTracking == null) {
            this.categoryForTracking = getContext().getString(R.string.category_name_BAS);
        }
        FeedBabyApplication.from(getContext()).trackButton("Select Theme", categoryForTracking, theme.name());
    }

    /**
     * Looks up one label in the inflated tree and applies the incidentalLabel() style to it. The
     * id must exist in the layout, because the result is used without a null check.
     */
    private void configureLabelAppearance(SkinConfigFactory skinConfigFactory, View view, int labelId) {
        TextView textView = (TextView) view.findViewById(labelId);
        textView.setTextAppearance(getContext(), skinConfigFactory.incidentalLabel());
    }

    /**
     * Does nothing when no listener is set, so a picker with no listener still saves the skin.
     */
    private void onThemeSelected() {
        if (onThemeSelectedListener != null) {
            onThemeSelectedListener.onEvent();
        }
    }

    /**
     * Shows or hides label rows one to four together. GONE also removes the space the rows take
     * up, whereas VISIBLE brings them back into the layout.
     */
    public void setLabelRowVisibility(boolean visible) {
        View labels_row_1 = findViewById(R.dialog_choose_preferred_theme.labels_row_1);
        View labels_row_2 = findViewById(R.dialog_choose_preferred_theme.labels_row_2);
        View labels_row_3 = findViewById(R.dialog_choose_preferred_theme.labels_row_3);
        View labels_row_4 = findViewById(R.dialog_choose_preferred_theme.labels_row_4);
        View labels_row_5 = findViewById(R.dialog_choose_preferred_theme.labels_row_5);
        if (visible) {
            labels_row_1.setVisibility(View.VISIBLE);
            labels_row_2.setVisibility(View.VISIBLE);
            labels_row_3.setVisibility(View.VISIBLE);
            labels_row_4.setVisibility(View.VISIBLE);
        } else {
            labels_row_1.setVisibility(View.GONE);
            labels_row_2.setVisibility(View.GONE);
            labels_row_3.setVisibility(View.GONE);
            labels_row_4.setVisibility(View.GONE);
        }
    }


    /**
     * Controls the night and material blurbs through the flag.
     */
    public void setShowBlurb(boolean visible) {
        TextView blurb_classic = (TextView) findViewById(R.dialog_choose_preferred_theme.blurb_classic);
        TextView blurb_night = (TextView) findViewById(R.dialog_choose_preferred_theme.blurb_night);
        TextView blurb_material = (TextView) findViewById(R.dialog_choose_preferred_theme.blurb_material);
        // The classic blurb is hidden whatever the flag says, so calling this with true shows only
        // two blurbs.
        blurb_classic.setVisibility(View.GONE);
        if (visible){
            blurb_night.setVisibility(View.VISIBLE);
            blurb_material.setVisibility(View.VISIBLE);
        } else {
            blurb_night.setVisibility(View.GONE);
            blurb_material.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the saved skin by showing exactly one tick view. Clicks do not refresh the ticks, so a
     * caller that wants the tick to follow a new save must call this again.
     */
    public void initializeTick() {
        // A new registry is made here because the view keeps no registry field. The one captured
        // by the click handlers is local to initView.
        final ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        // These locals reuse the button names but hold the tick views, whose ids end in _tick.
        View babyBlueButton = findViewById(R.dialog_choose_preferred_theme.babyBlueWhiteTheme_tick);
        View blackButton = findViewById(R.dialog_choose_preferred_theme.blackTheme_tick);
        View vintagePinkButton = findViewById(R.dialog_choose_preferred_theme.vintagePinkTheme_tick);
        View skyBlueButton = findViewById(R.dialog_choose_preferred_theme.skyBlueTheme_tick);
        View pureGreenButton = findViewById(R.dialog_choose_preferred_theme.pureGreenTheme_tick);
        View tomAndHarryButton = findViewById(R.dialog_choose_preferred_theme.tomandharryTheme_tick);
        View desertOasisButton = findViewById(R.dialog_choose_preferred_theme.desertOasisTheme_tick);
        View sunsetButton = findViewById(R.dialog_choose_preferred_theme.sunsetTheme_tick);
        View material_red_tick = findViewById(R.dialog_choose_preferred_theme.material_red_tick);
        View material_pink_tick = findViewById(R.dialog_choose_preferred_theme.material_pink_tick);
        View material_orange_tick = findViewById(R.dialog_choose_preferred_theme.material_orange_tick);
        View material_indigo_tick = findViewById(R.dialog_choose_preferred_theme.material_indigo_tick);
        View material_teal_tick = findViewById(R.dialog_choose_preferred_theme.material_teal_tick);
        View material_grey_blue_tick = findViewById(R.dialog_choose_preferred_theme.material_grey_blue_tick);
        View material_light_blue_tick = findViewById(R.dialog_choose_preferred_theme.material_light_blue_tick);
        View material_deep_purple_tick = findViewById(R.dialog_choose_preferred_theme.material_deep_purple_tick);

        // Every tick is hidden first, so a tick shown by an earlier call does not stay. Example:
        // after DARK and then SUNSET are saved, a second call hides the black tick and shows only
        // the sunset tick.
        babyBlueButton.setVisibility(View.GONE);
        material_teal_tick.setVisibility(View.GONE);
        material_light_blue_tick.setVisibility(View.GONE);
        material_grey_blue_tick.setVisibility(View.GONE);
        material_deep_purple_tick.setVisibility(View.GONE);
        material_red_tick.setVisibility(View.GONE);
        material_pink_tick.setVisibility(View.GONE);
        material_indigo_tick.setVisibility(View.GONE);
        material_orange_tick.setVisibility(View.GONE);
        blackButton.setVisibility(View.GONE);
        vintagePinkButton.setVisibility(View.GONE);
        skyBlueButton.setVisibility(View.GONE);
        pureGreenButton.setVisibility(View.GONE);
        tomAndHarryButton.setVisibility(View.GONE);
        desertOasisButton.setVisibility(View.GONE);
        sunsetButton.setVisibility(View.GONE);

        // The tick shown depends only on the skin returned here, not on any button tapped in this
        // view.
        ApplicationSkin skin = registry.skin();
        // There are sixteen cases, one for each tick. A skin value with no case here leaves every
        // tick hidden.
        switch(skin){
            case MATERIAL_RED:
                material_red_tick.setVisibility(View.VISIBLE);
                break;

            case MATERIAL_TEAL:
                material_teal_tick.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_GREY_BLUE:
                material_grey_blue_tick.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_LIGHT_BLUE:
                material_light_blue_tick.setVisibility(View.VISIBLE);
                break;
            case MATERIAL_PURPLE:
                material_deep_purple_tick.setVisibility(View.VISIBLE);
                break;

            case MATERIAL_ORANGE:
                material_orange_tick.setVisibility(View.VISIBLE);
                break;

            case MATERIAL_PINK:
                material_pink_tick.setVisibility(View.VISIBLE);
                break;

            case MATERIAL_INDIGO:
                material_indigo_tick.setVisibility(View.VISIBLE);
                break;
            case LIGHT_BLUE_WHITE:
                babyBlueButton.setVisibility(View.VISIBLE);
                break;

            case DARK:
                blackButton.setVisibility(View.VISIBLE);
                break;

            case DESERT_OASIS:
                desertOasisButton.setVisibility(View.VISIBLE);
                break;

            case PURE_GREEN:
                pureGreenButton.setVisibility(View.VISIBLE);
                break;

            case SKY_BLUE:
                skyBlueButton.setVisibility(View.VISIBLE);
                break;

            case SUNSET:
                sunsetButton.setVisibility(View.VISIBLE);
                break;

            case TOM_AND_HARRY:
                tomAndHarryButton.setVisibility(View.VISIBLE);
                break;

            case VINTAGE_PINK:
                vintagePinkButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
