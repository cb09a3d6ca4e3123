/*
 * Reuses EditActivity's baby form to create an additional baby. onResume seeds a placeholder baby
 * when none is set, and a chosen photo is held only on that baby object. The update button shows a
 * non-cancellable spinner and runs creation on a background thread: it creates a baseline, updates
 * the registry with the form values, saves the thumbnail, advances the skin and refreshes widgets.
 * It then pads the wait to a minimum duration and, back on the UI thread, shows a toast, dismisses
 * the spinner and closes.
 */
package au.com.melridex.android.babyfeeding.client.android.secondbaby;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyImage;
import au.com.melridex.android.babyfeeding.baby.BabyType;
import au.com.melridex.android.babyfeeding.baby.NullBabyImage;
import au.com.melridex.android.babyfeeding.client.android.baby.EditActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.ApplicationSkin;
import au.com.melridex.android.babyfeeding.client.android.widgets.GlobalWidgetSynchronizer;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyCreationUtil;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class SecondBabyCreateActivity extends EditActivity {
    /**
     * Minimum time in milliseconds that the creation spinner stays visible.
     */
    private static final int MINIMUM_DURATION_TO_WAIT_TO_CREATE_BABY = 1200;

    private ProgressDialog newBabyCreationProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupBanner(getResources().getText(R.string.second_baby_create_title).toString());
    }

    @Override
    protected void onResume() {
        // The placeholder is seeded only when no baby exists yet, and super.onResume runs
        // afterwards so the form is filled from it; the id is null and the name is empty.
        if (baby == null) {
            Date dob = new DateTime().minusMinutes(1).toDate();
            baby = new Baby(null, "", BabyType.PRIMARY, BabyGender.MALE, new BabyDateOfBirth(dob));
            BabyImage emptyThumbnail = new NullBabyImage(this, baby);
            baby.setPrimaryThumbnail(emptyThumbnail);
        }

        super.onResume();
    }

    @Override
    protected void initializeActionButtons() {
        View updateButton = this.findViewById(R.edit_baby.update);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field so the UI-thread runnable can dismiss it once the work ends.
                newBabyCreationProgressDialog = ProgressDialogFactory.newDialog(SecondBabyCreateActivity.this);
                // Not cancellable, so the user can't dismiss it while creation is still running.
                newBabyCreationProgressDialog.setCancelable(false);
                newBabyCreationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                newBabyCreationProgressDialog.setMessage(getString(R.string.editbaby_deleteSecondaryBaby_creating));
                newBabyCreationProgressDialog.show();

                // Registry, image and widget work runs off the UI thread; only the final toast and
                // dismissal are posted back.
                new Thread() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();

                        // The skin is read before createNewBaseline, so it holds the value from
                        // before creation, and its next() becomes the saved skin.
                        ApplicationSkin skinForPreviousBaby = registry.skin();

                        String name = nameTextField.getText().toString();
                        BabyGender gender = getBaby().getGender();
                        BabyDateOfBirth babyDateOfBirth = getBaby().getBabyDateOfBirth();

                        SecondBabyCreationUtil.createNewBaseline(SecondBabyCreateActivity.this);

                        babyRegistry.update(getBaby().getId(),
                                name,
                                babyDateOfBirth,
                                gender);

                        // Saves whichever thumbnail the baby holds: the empty placeholder from
                        // onResume or the cropped image set by saveBabyImage.
                        babyImageRepository.create(getBaby(), getBaby().getPrimaryThumbnail().getBitmap());

                        // The new baby gets the skin following the previous baby's skin
                        ApplicationSkin nextDefaultSkin = skinForPreviousBaby.next();
                        registry.saveSkin(nextDefaultSkin);

                        // ensure that all the settings are applied to widgets
                        GlobalWidgetSynchronizer globalWidgetSynchronizer = new GlobalWidgetSynchronizer(SecondBabyCreateActivity.this);
                        globalWidgetSynchronizer.initializeEverythingOnSameThread();

                        long end = System.currentTimeMillis();

                        // If the work took 500 ms, 700 ms are left and the thread sleeps; at 1100
                        // ms only 100 ms are left, which is not over 200, so there is no sleep;
                        // past 1200 ms the value is negative.
                        long durationUsedUp = end - start;
                        long durationLeftToWait = MINIMUM_DURATION_TO_WAIT_TO_CREATE_BABY - durationUsedUp;
                        if (durationLeftToWait > 200) {
                            ThreadUtil.sleepFor(durationLeftToWait);
                        }

                        // Toast, dialog and finish touch the UI, so they are posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String updatedText = getResources().getText(R.string.second_baby_create_success_toast).toString();
                                Toast.makeText(SecondBabyCreateActivity.this, updatedText, Toast.LENGTH_SHORT).show();

                                // Clearing the field after dismissing prevents a second dismissal
                                // of the same dialog.
                                if (newBabyCreationProgressDialog != null) {
                                    newBabyCreationProgressDialog.dismiss();
                                    newBabyCreationProgressDialog = null;
                                }

                                finish();
                            }
                        });
                    }
                }.start();
            }
        });
    }

    @Override
    protected void saveBabyImage(Bitmap croppedImage) {
        // The image is attached to the baby object only, and it is written to storage when the
        // update button runs babyImageRepository.create.
        BabyImage babyImage = babyImageRepository.createButDoNotSave(getBaby(), croppedImage);
        getBaby().setPrimaryThumbnail(babyImage);
        updateBabyImage();

        Toast.makeText(this, getResources().getText(R.string.editbaby_photoUpdated).toString(), Toast.LENGTH_LONG).show();
    }
}
