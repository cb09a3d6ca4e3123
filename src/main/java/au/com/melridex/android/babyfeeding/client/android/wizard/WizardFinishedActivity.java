/*
 * Final setup screen, with one button that returns to WizardStartActivity. It extends the plain
 * activity base rather than AbstractWizardActivity, so it has no finish, skip or next buttons and
 * no saveData. It does its own view tracking and status bar styling, and reapplies the skin on
 * each resume.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class WizardFinishedActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Used for both the view and the button tracking calls, with the setup assistant category.
     */
    public static final String SCREEN_NAME = "Finished_Setup";

    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_finished);
        FeedBabyApplication.from(this).trackView(SCREEN_NAME, getCategory());
        StatusBarStyler.styleWithWizardTheme(this);

        skinConfigurator = new SkinConfigurator(this);

        View finishButton = findViewById(R.wizard_finished.return_to_feed_baby);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBabyApplication.from(WizardFinishedActivity.this).trackButton(SCREEN_NAME, getCategory(), "Return_To_Feed_Baby");

                Intent intent = new Intent(WizardFinishedActivity.this, WizardStartActivity.class);
                // CLEAR_TOP removes the wizard screens stacked above an existing
                // WizardStartActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private String getCategory() {
        return getString(R.string.category_name_setup_assistant);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, which always comes after onCreate has created the configurator.
        skinConfigurator.configure();
    }

}
