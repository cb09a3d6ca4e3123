/*
 * Lets the user pick a photo in the wizard and stores it as the primary baby's thumbnail. Tapping
 * pick deletes the old cache files and launches a picker that is asked to write a square crop into
 * babyimage.png. onActivityResult decodes that file, or else the URI the picker returns. A
 * non-square image is copied to babyimage_uncropped.png and sent to the Crop library for a square
 * crop, whose result comes back through handleCrop into processPhotoUpdate again. A square bitmap
 * is stored at once through the repository, so saveData has nothing left to write.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyImage;
import au.com.melridex.android.babyfeeding.baby.BabyImageRepository;
import au.com.melridex.android.babyfeeding.baby.BabyImageRepositoryImpl;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.baby.EditActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.UseAlternativePhotoPickerDialog;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class WizardBabyImageActivity extends AbstractWizardActivity {

    /**
     * Request code for the picker; onActivityResult checks Crop.REQUEST_CROP first and then this
     * value to route results.
     */
    private static final int REQUEST_PICK = 8123;

    private BabyRegistryImpl registry;
    private BabyImageRepository babyImageRepository;
    /**
     * Filled lazily by getBaby and reused for every later read.
     */
    private Baby baby;
    private ImageView currentImage;
    private View pickNewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_babyimage);

        registry = new BabyRegistryImpl(this);
        babyImageRepository = new BabyImageRepositoryImpl(this);

        currentImage = (ImageView) findViewById(R.wizard_babyimage.currentImage);
        pickNewImage = findViewById(R.wizard_babyimage.pickNewImage);

        this.updateBabyImage();
        this.initializePickNewImage();
    }

    @Override
    protected String screenName() {
        return "Photo";
    }

    @Override
    protected void saveData() {
    }

    @Override
    protected Class<? extends Activity> getNextActivityClazz() {
        return WizardMetricsActivity.class;
    }

    private void updateBabyImage() {
        // Runs in onCreate and after every successful update, so the view always shows the stored
        // primary thumbnail.
        currentImage.setImageBitmap(getBaby().getPrimaryThumbnail().getBitmap());
    }

    /**
     * Null input only shows a failure toast. A non-square input starts a square crop instead of
     * being stored, and callers must already have copied the source into the uncropped file. A
     * square input, such as a 90x90 bitmap, is stored and shown.
     */
    private void processPhotoUpdate(Bitmap croppedImage) {
        if (croppedImage == null) {
            Toast.makeText(this, getString(R.string.wizard_baby_image_failed_to_get_image), Toast.LENGTH_LONG).show();
            return;
        }

        int width =  croppedImage.getWidth();
        int height = croppedImage.getHeight();

        if(width != height)
        {
            File uncroppedFile = getBabyImageUncroppedFile();
            Uri destination = Uri.fromFile(uncroppedFile);

            // Source and destination are the same file, so the crop overwrites the uncropped copy;
            // its result returns as Crop.REQUEST_CROP.
            Crop.of(Uri.fromFile(uncroppedFile), destination).asSquare().start(this);
        }
        else
        {
            final BabyImage babyImage = babyImageRepository.create(getBaby(), croppedImage);
            getBaby().setPrimaryThumbnail(babyImage);
            updateBabyImage();

            Toast.makeText(this, getResources().getText(R.string.editbaby_photoUpdated).toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the registry's primary baby on first use only.
     */
    private Baby getBaby() {
        if (baby == null) {
            baby = registry.getPrimary();
        }
        return baby;
    }

    private void initializePickNewImage() {
        pickNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBabyApplication.from(WizardBabyImageActivity.this).trackButton(screenName(), getString(R.string.category_name_setup_assistant), "Pick_Photo");

                // Both cache files live in the external cache directory, so picking is refused
                // unless external storage is mounted.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    // Deleting stale files means the exists check in onActivityResult only sees
                    // output written by this pick.
                    cleanPastImage();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        openPickerForPreKitKat();
                    } else {
                        openPickerForPostKitKat();
                    }
                }
                else
                {
                    Toast t = Toast.makeText(WizardBabyImageActivity.this, "Feed Baby needs your SD card to be installed before you can pick an image. Please try again when you have an SD card installed.", Toast.LENGTH_LONG);
                    t.show();
                }
            }
        });
    }

    private void cleanPastImage()
    {
        File babyImageFile = getBabyImageFile();
        if(babyImageFile.exists())
        {
            babyImageFile.delete();
        }

        File uncroppedFile = getBabyImageUncroppedFile();
        if(uncroppedFile.exists())
        {
            uncroppedFile.delete();
        }
    }

    private void openPickerForPostKitKat() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // These extras ask the picker to crop square at BABY_IMAGE_SIZE and write into the
            // cache file rather than return data. Result handling does not depend on them: it also
            // accepts a returned URI and crops non-square images itself.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", EditActivity.BABY_IMAGE_SIZE);
            intent.putExtra("outputY", EditActivity.BABY_IMAGE_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("circleCrop", true);

            File babyImageFile = getBabyImageFile();
            Uri outputUri = Uri.fromFile(babyImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // Rethrown unchecked, so the failure propagates out of the click handler.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same extras as the later-platform picker, but sent with ACTION_GET_CONTENT instead of
     * ACTION_PICK on the MediaStore images URI.
     */
    private void openPickerForPreKitKat() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", EditActivity.BABY_IMAGE_SIZE);
            intent.putExtra("outputY", EditActivity.BABY_IMAGE_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("circleCrop", true);

            File babyImageFile = getBabyImageFile();
            Uri outputUri = Uri.fromFile(babyImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

            startActivityForResult(Intent.createChooser(intent, "Select Picture"),	REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are routed on request code alone, because handleCrop checks the result code
        // itself.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {

            // If the picker honoured EXTRA_OUTPUT, the file exists and is decoded in full;
            // otherwise the URI in the result intent is used.
            File babyImageFile = getBabyImageFile();
            if(babyImageFile.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // decodeFile returns null for an undecodable file, and processPhotoUpdate then
                // shows the failure toast.
                Bitmap bitmap = BitmapFactory.decodeFile(babyImageFile.getAbsolutePath(), options);
                if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                    // processPhotoUpdate crops from the uncropped file, so the picked image is copied there first.
                    try {
                        writeToUncroppedFile(Uri.fromFile(babyImageFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy nulls the bitmap so processPhotoUpdate reports failure
                        // instead of cropping a missing or stale uncropped file.
                        bitmap = null;
                    }
                }
                processPhotoUpdate(bitmap);
            }
            else
            {
                if (data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    final Bitmap thumbnail = getThumbnail(imageUri);
                    processPhotoUpdate(thumbnail);
                } else {
                    Toast t = Toast.makeText(this, getResources().getText(R.string.editbaby_noPhotoPicked).toString(), Toast.LENGTH_LONG);
                    t.show();
                }
            }
        } else {
            // Any other request, and also a cancelled or failed pick, falls through to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success the cropped output is decoded by getThumbnail and processed again. A crop error
     * shows its message, and any other result, such as a cancel, does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri outputUri = Crop.getOutput(result);
            final Bitmap thumbnail = getThumbnail(outputUri);
            processPhotoUpdate(thumbnail);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions and the second decodes scaled
     * down. A non-square source is copied to the uncropped file here so processPhotoUpdate can
     * crop it. Returns null when the bounds can't be decoded or on an IOException or
     * SecurityException.
     */
    public Bitmap getThumbnail(Uri uri) {
        Bitmap bitmap = null;

        try {

            InputStream input = this.getContentResolver().openInputStream(uri);

            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inDither=true;
            onlyBoundsOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;
            // With inJustDecodeBounds, only outWidth and outHeight are filled in and no pixels are
            // allocated.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

            input.close();

            // A value of -1 means the stream could not be decoded as an image.
            if (onlyBoundsOptions.outWidth == -1 || onlyBoundsOptions.outHeight == -1)
                return null;

            if(onlyBoundsOptions.outHeight != onlyBoundsOptions.outWidth)
            {
                writeToUncroppedFile(uri);
            }

            // The larger side drives the scale factor.
            int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

            // The division is done in integers before widening, so 1000 / 90 gives 11 and 95 / 90
            // gives 1, never a fraction.
            double ratio = (originalSize > 90) ? (originalSize / 90) : 1.0;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // For example, ratio 11.0 gives sample size 8, so a 1000-pixel side decodes at 125
            // pixels.
            bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
            bitmapOptions.inDither=true;
            bitmapOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;

            // The stream is reopened because the bounds pass consumed the first one.
            InputStream bitmapInput = this.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(bitmapInput, null, bitmapOptions);
            bitmapInput.close();

        }catch (SecurityException e) {
            // Raised when the URI can't be read; the dialog is shown and the method returns null.
            UseAlternativePhotoPickerDialog useAlternativePhotoPickerDialog = new UseAlternativePhotoPickerDialog(this);
            useAlternativePhotoPickerDialog.show();
        }catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Copies the raw bytes of the URI over the uncropped file, closing the output and then the
     * input even when the copy fails.
     */
    private void writeToUncroppedFile(Uri uri) throws IOException {
        InputStream inputStreamForWritingToUncroppedFile = null;
        FileOutputStream fileOutputStream = null;

        try {
            inputStreamForWritingToUncroppedFile = getContentResolver().openInputStream(uri);
            File uncroppedFile = getBabyImageUncroppedFile();
            fileOutputStream = new FileOutputStream(uncroppedFile);

            IOUtils.copy(inputStreamForWritingToUncroppedFile, fileOutputStream);
        }
        finally {
            CloseableUtility.close(fileOutputStream);
            CloseableUtility.close(inputStreamForWritingToUncroppedFile);
        }
    }

    /**
     * Returns the largest power of two no greater than floor(ratio), for example 5.0 gives 4. A
     * ratio below 1 yields 0, which is mapped to 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    private File getBabyImageFile() {
        // mkdirs makes sure the cache directory exists before the file is created or checked.
        File exportDirectory = getExternalCacheDir();
        exportDirectory.mkdirs();

        return new File(exportDirectory, "babyimage.png");
    }

    private File getBabyImageUncroppedFile() {
        File exportDirectory = getExternalCacheDir();
        exportDirectory.mkdirs();

        return new File(exportDirectory, "babyimage_uncropped.png");
    }
}
