/*
 * Walks the setup wizard under Robolectric, building each screen from the intent the previous
 * screen started. The next helper idles the main looper, takes the recorded intent, checks its
 * class and builds that activity from the intent, stopping at the feeds screen. One test fills in
 * name, birth date and gender, then checks the stored primary baby, the chosen skin and that the
 * welcome is marked complete. Another leaves early from the name screen. A third checks that an
 * uncropped picture written by a picker is handed on to the crop step.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.MainFeedsActivity;
import au.com.melridex.android.babyfeeding.client.android.bootstrap.WelcomeActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The setup wizard, from the welcome's setup assistant page to the feeds screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Test
    public void nameAndBirthDateEnteredInTheWizardMakeThePrimaryBabyAndItsEndOpensTheFeeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets the welcome finish its start-up work before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.welcome_screen.start_wizard).performClick();
        Activity screen = next(welcome, WizardStartActivity.class);
        // the setup assistant path leaves the welcome open until the wizard marks it
        assertTrue(new ApplicationPropertiesRegistryImpl(app).isWelcomeScreenNotCompleted());

        screen = next(screen, WizardNameActivity.class);
        ((EditText) screen.findViewById(R.wizard_name_and_gender.name)).setText("Ada Lovelace");
        // The name typed above is checked later on the stored baby.
        screen.findViewById(R.wizard_buttons.next).performClick();

        screen = next(screen, WizardGenderAndBirthdateActivity.class);
        // a FlattenedButton: the user taps the Button inside it
        screen.findViewById(R.wizard_birthdate.pickBirthDateButton).findViewById(R.id.flattened_button).performClick();
        // The button opens a DatePickerDialog, which is fetched as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Calendar months count from 0, so MARCH selects the third month.
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback that the positive button posted, before the gender is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.wizard_name_and_gender.isFemale).performClick();
        screen.findViewById(R.wizard_buttons.next).performClick();

        // The baby is read before next idles the looper, so name, date and gender must already be
        // stored by the clicks themselves.
        Baby baby = new BabyRegistryImpl(app).getPrimary();
        assertEquals("Ada Lovelace", baby.getName());
        // The stored date string is day/month/year, without zero padding.
        assertEquals("5/3/2024", baby.getBabyDateOfBirth().getDateOfBirthString());
        assertEquals(BabyGender.FEMALE, baby.getGender());

        screen = next(screen, WizardBabyImageActivity.class);
        screen.findViewById(R.wizard_buttons.next).performClick();
        screen = next(screen, WizardMetricsActivity.class);
        screen.findViewById(R.wizard_buttons.next).performClick();
        // A sync page may follow the metrics page, so no class is expected here and the branch
        // below steps past it when it appears.
        screen = next(screen, null);
        if (screen instanceof WizardSyncActivity) {
            screen.findViewById(R.wizard_buttons.next).performClick();
            screen = next(screen, WizardThemeActivity.class);
        }
        assertTrue(screen instanceof WizardThemeActivity);
        // Choosing a theme stores the skin at once, before the page moves on.
        screen.findViewById(R.dialog_choose_preferred_theme.material_teal).performClick();
        assertEquals(ApplicationSkin.MATERIAL_TEAL, new ApplicationPropertiesRegistryImpl(app).skin());
        screen = next(screen, WizardFinishedActivity.class);
        // Returning to feeding goes back through WizardStartActivity, which then starts the feeds
        // screen; by then the welcome is marked complete.
        screen.findViewById(R.wizard_finished.return_to_feed_baby).performClick();
        screen = next(screen, WizardStartActivity.class);
        next(screen, MainFeedsActivity.class);
        assertFalse(new ApplicationPropertiesRegistryImpl(app).isWelcomeScreenNotCompleted());
    }

    @Test
    public void leavingTheWizardEarlyKeepsTheTypedNameAndOpensTheFeeds() throws Exception {
        // Starts mid-wizard at the name page, without going through the welcome or start screens.
        Activity screen = Robolectric.buildActivity(WizardNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.wizard_name_and_gender.name)).setText("Bo");

        screen.findViewById(R.wizard_buttons.finish).performClick();
        // Finish asks for confirmation. Accepting leaves through the start screen to the feeds
        // screen and keeps the typed name as the primary baby's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(next(screen, WizardStartActivity.class), MainFeedsActivity.class);
        assertEquals("Bo", new BabyRegistryImpl(RuntimeEnvironment.getApplication()).getPrimary().getName());
    }

    @Test
    public void aPictureThePickerWroteUncroppedGoesToTheSquareCrop() throws Exception {
        // Reports external storage as mounted for the image page.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = Robolectric.buildActivity(WizardBabyImageActivity.class).setup().get();
        screen.findViewById(R.wizard_babyimage.pickNewImage).performClick();
        // The pick tap starts an activity for a result, and its intent is kept so it can be
        // answered below.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // the picker app writes where it was asked to, but leaves the picture as it was
        Bitmap wide = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // A 120 by 90 PNG, wider than tall and so not square, is written as babyimage.png in the
        // external cache directory.
        try (FileOutputStream out = new FileOutputStream(new File(screen.getExternalCacheDir(), "babyimage.png"))) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An OK result with an empty intent, so the activity has to find the picture through its
        // file rather than in the result.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        // The crop step is started next, and its data must point at the written file, still 120 px
        // wide, so the crop step receives the uncropped picture.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        File source = new File(crop.getData().getPath());
        assertTrue(source.exists());
        assertEquals(120, BitmapFactory.decodeFile(source.getPath()).getWidth());
    }

    /**
     * Starts the activity the given one started; with a class given, it must be that one. The
     * feeds screen is only checked, not started.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws ClassNotFoundException {
        // Idling first lets the screen's pending start calls run, so the intent gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next recorded intent; if none was recorded, intent is null and the checks
        // below throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        // The feeds screen is not built; null is returned and callers ignore it.
        if (expected == MainFeedsActivity.class) {
            return null;
        }
        // The class comes from the intent's component, so with a null expected class the helper
        // still builds whichever screen was started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent gives the new screen its extras, and setup takes it through to
        // resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
