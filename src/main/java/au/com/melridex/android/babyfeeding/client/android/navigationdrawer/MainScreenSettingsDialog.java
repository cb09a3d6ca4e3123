/*
 * Dialog of eleven toggle buttons, one per main-screen section (feeds, diaper, sleep, pumping,
 * medicines, growth, journals, baths, vaccinations, temperature, teeth). Each button's click flips
 * that section's flag in MainScreenVisibilityRegistry, and initializeButtons then repaints all
 * eleven backgrounds from the registry. A visible section shows its own drawable; a hidden one
 * shows the shared disabled drawable. The close button calls onCloseListener and then dismisses
 * the dialog. Within this class, no other path calls that listener.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.properties.MainScreenVisibilityRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class MainScreenSettingsDialog extends Dialog {

  private Activity activity;
  private GeneralListener onCloseListener;
  /**
   * Holds the persisted visibility flags. It is created before any listener or initializeButtons
   * call that reads it.
   */
  private final MainScreenVisibilityRegistry registry;

  public MainScreenSettingsDialog(Activity activity, GeneralListener onCloseListener) {
    super(activity);
    this.activity = activity;
    this.onCloseListener = onCloseListener;

    // Android requires window features to be requested before content is set, so this must stay
    // ahead of setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    this.setContentView(R.layout.dialog_main_screen_settings);

    registry = new MainScreenVisibilityRegistry(activity);

    // The skin is applied before the buttons are painted from the registry state.
    SkinConfigurator configurator = new SkinConfigurator(activity, this);
    configurator.configure();

    initializeFeedButton();
    initializeDiaperButton();
    initializeSleepButton();
    initializePumpingButton();
    initializeMedicinesButton();
    initializeGrowthButton();
    initializeJournalsButton();
    initializeBathsButton();
    initializeVaccinationsButton();
    initializeTemperatureButton();
    initializeTeethButton();
    initializeCloseButton();

    // Paints the initial on/off state; the toggle handlers above only set listeners and draw
    // nothing.
    initializeButtons();
  }

  /**
   * Wires the feeds toggle; the ten methods after it follow the same read, flip and repaint
   * pattern for their own flag.
   */
  private void initializeFeedButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_feeds_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isFeedScreenVisible();
        // Example: if the flag reads true, false is stored, and the repaint below switches this
        // button to the disabled drawable.
        registry.setFeedScreenVisible(!visible);

        // Repaints every button, not just this one, by re-reading each flag from the registry.
        initializeButtons();
      }
    });
  }

  /**
   * Diaper variant of the toggle pattern.
   */
  private void initializeDiaperButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_diaper_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isDiaperScreenVisible();
        registry.setDiaperScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Sleep variant of the toggle pattern.
   */
  private void initializeSleepButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_sleep_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isSleepScreenVisible();
        registry.setSleepScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Pumping variant of the toggle pattern.
   */
  private void initializePumpingButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_pumping_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isPumpingScreenVisible();
        registry.setPumpingScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Medicines variant of the toggle pattern.
   */
  private void initializeMedicinesButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_medicines_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isMedicinesScreenVisible();
        registry.setMedicinesScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Growth variant of the toggle pattern.
   */
  private void initializeGrowthButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_growth_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isGrowthScreenVisible();
        registry.setGrowthScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Journals variant of the toggle pattern.
   */
  private void initializeJournalsButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_journals_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isJournalsScreenVisible();
        registry.setJournalsScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Baths variant of the toggle pattern.
   */
  private void initializeBathsButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_baths_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isBathsScreenVisible();
        registry.setBathsScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Vaccinations variant of the toggle pattern.
   */
  private void initializeVaccinationsButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_vaccinations_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isVaccinationsScreenVisible();
        registry.setVaccinationsScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Temperature variant of the toggle pattern.
   */
  private void initializeTemperatureButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_temperature_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isTemperatureScreenVisible();
        registry.setTemperatureScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  /**
   * Teeth variant of the toggle pattern.
   */
  private void initializeTeethButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_teeth_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        boolean visible = registry.isTeethScreenVisible();
        registry.setTeethScreenVisible(!visible);

        initializeButtons();
      }
    });
  }

  private void initializeCloseButton() {
    View button = findViewById(R.id.dialog_main_screen_settings_close_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Runs before dismiss. If onCloseListener is null, the NullPointerException thrown here
        // means dismiss is never reached.
        onCloseListener.onEvent();
        MainScreenSettingsDialog.this.dismiss();
      }
    });
  }

  /**
   * Each entry pairs a button id with its section drawable and the current flag; adding a section
   * means adding a line here as well as a toggle method.
   */
  private void initializeButtons() {
    initializeButton(R.id.dialog_main_screen_settings_feeds_button, R.drawable.main_screen_settings_button_feed, registry.isFeedScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_diaper_button, R.drawable.main_screen_settings_button_diaper, registry.isDiaperScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_sleep_button, R.drawable.main_screen_settings_button_sleep, registry.isSleepScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_pumping_button, R.drawable.main_screen_settings_button_pumping, registry.isPumpingScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_medicines_button, R.drawable.main_screen_settings_button_medicines, registry.isMedicinesScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_growth_button, R.drawable.main_screen_settings_button_growths, registry.isGrowthScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_journals_button, R.drawable.main_screen_settings_button_journals, registry.isJournalsScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_baths_button, R.drawable.main_screen_settings_button_baths, registry.isBathsScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_vaccinations_button, R.drawable.main_screen_settings_button_vaccinations, registry.isVaccinationsScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_temperature_button, R.drawable.main_screen_settings_button_temperatures, registry.isTemperatureScreenVisible());
    initializeButton(R.id.dialog_main_screen_settings_teeth_button, R.drawable.main_screen_settings_button_teeth, registry.isTeethScreenVisible());
  }

  /**
   * Sets the background for one button: the section image when the section is visible, otherwise
   * the common disabled image.
   */
  private void initializeButton(int buttonId, int visibleImageResource, boolean isVisible) {
    View button = findViewById(buttonId);
    if(isVisible){
      button.setBackgroundResource(visibleImageResource);
    }
    else{
      button.setBackgroundResource(R.drawable.main_screen_settings_button_disabled);
    }
  }

}
