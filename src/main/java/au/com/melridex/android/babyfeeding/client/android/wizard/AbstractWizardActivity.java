/*
 * Base class for the setup wizard screens. onCreate creates the properties registry, records a
 * view under the subclass's screen name and applies the wizard status bar style. onResume then
 * wires the finish, skip and next buttons. Next saves the screen's data and opens the subclass's
 * next screen, while skip opens it without saving. Finish asks for confirmation first, then saves,
 * marks the welcome screen completed and returns to WizardStartActivity. Subclasses supply
 * saveData, getNextActivityClazz and screenName, and their layout must contain all three wizard
 * button ids, because the looked-up views are used without null checks.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public abstract class AbstractWizardActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Only the finish confirmation uses this, to mark the welcome screen as completed.
     */
    private ApplicationPropertiesRegistry registry;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registry = new ApplicationPropertiesRegistryImpl(this);

        // screenName() runs inside super.onCreate, before the subclass's own onCreate body, so
        // implementations must not rely on fields the subclass sets there.
        FeedBabyApplication.from(this).trackView(screenName(), getString(R.string.category_name_setup_assistant));
        StatusBarStyler.styleWithWizardTheme(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Buttons are wired on resume rather than in onCreate because subclasses call
        // setContentView after super.onCreate, so the views only exist by now; each resume
        // replaces the listeners.
        initializeActionButtons();
    }

    protected void initializeActionButtons() {
        // Captured so the anonymous listeners can reach the activity; they cast it to Activity for
        // the dialog builder and tracking calls.
        AbstractWizardActivity activity = this;

        View finishButton = findViewById(R.wizard_buttons.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogFactory.newAlertBuilder((Activity) activity).setCancelable(false).setTitle(Html.fromHtml("<b>" + ((Activity) activity).getString(R.string.dialog_setup_wizard_exit_title) + "</b>"))
                        .setMessage(Html.fromHtml(((Activity) activity).getString(R.string.dialog_setup_wizard_exit_blurb1)))
                        .setPositiveButton(((Activity) activity).getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        FeedBabyApplication.from((Activity) activity).trackButton(screenName(),
                                                getString(R.string.category_name_setup_assistant),
                                                getString(R.string.action_setup_assistant_bypass_all));

                                        // Saving comes before marking the welcome screen
                                        // completed, so values entered on the current screen are
                                        // kept even when the user leaves the wizard early.
                                        saveData();
                                        registry.markCompletedWelcomeScreen();

                                        Intent intent = new Intent(AbstractWizardActivity.this, WizardStartActivity.class);
                                        // CLEAR_TOP finishes every activity above an existing
                                        // WizardStartActivity in the task, so the user does not
                                        // land back on earlier wizard screens.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                        )
                        .setNegativeButton(((Activity) activity).getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .show();
            }
        });

        View skipButton = findViewById(R.wizard_buttons.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBabyApplication.from((Activity) activity).trackButton(screenName(), getString(R.string.category_name_setup_assistant), getString(R.string.action_setup_assistant_skip));
                // Skip moves on without calling saveData, so anything entered on this screen is
                // dropped.
                startActivity(new Intent((Activity) activity, getNextActivityClazz()));
            }
        });

        View nextButton = findViewById(R.wizard_buttons.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBabyApplication.from((Activity) activity).trackButton(screenName(), getString(R.string.category_name_setup_assistant), getString(R.string.action_setup_assistant_next));
                // Next saves before navigating, so the next screen sees this screen's values
                // already stored.
                saveData();
                startActivity(new Intent((Activity) activity, getNextActivityClazz()));
            }
        });
    }

    /**
     * Called by both the next button and the finish confirmation; an empty implementation is valid
     * when the screen persists its data immediately.
     */
    protected abstract void saveData();

    /**
     * The screen that both next and skip open.
     */
    protected abstract Class<? extends Activity> getNextActivityClazz();

    /**
     * Used as the screen label for every view and button tracking call made here.
     */
    protected abstract String screenName();
}
