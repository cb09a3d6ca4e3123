/*
 * Lets the user edit one baby's name, birth date, gender and photo, all on a Baby object that
 * getBaby loads once from the registry and then caches. Field listeners write straight into that
 * object and onResume repaints the views from it. Name, birth date and gender reach the registry
 * only when the update button is pressed, which also closes the screen. A photo goes through a
 * pick, an optional square crop and a downsample, using two scratch files in the external cache
 * directory, and is stored through the image repository once a square bitmap arrives. For a
 * non-primary baby the screen also offers deleting it after a confirmation.
 */
package au.com.melridex.android.babyfeeding.client.android.baby;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyGender;
import au.com.melridex.android.babyfeeding.baby.BabyImage;
import au.com.melridex.android.babyfeeding.baby.BabyImageRepository;
import au.com.melridex.android.babyfeeding.baby.BabyImageRepositoryImpl;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.UseAlternativePhotoPickerDialog;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.DatePickerDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.io.CloseableUtility;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class EditActivity extends OneScreenDeepActivity {

	/**
	 * Request code for the picker chooser; onActivityResult tells its result apart from the crop
	 * library's Crop.REQUEST_CROP by this value.
	 */
	private static final int REQUEST_PICK = 8123;
	
	/**
	 * Managed-dialog id passed to showDialog and matched in onCreateDialog to build the birth-date
	 * picker.
	 */
	public static final int SHOW_DATE_DIALOG = 90;
	/**
	 * Filled by getBaby on first use. Every listener edits this one instance, so unsaved changes
	 * live here until the update button sends them to the registry.
	 */
	protected Baby baby;
	protected BabyRegistry babyRegistry;
	protected FlattendEditText nameTextField;
	protected BabyImageRepository babyImageRepository;
	protected ImageView currentImage;
	/**
	 * Width and height asked of the picker's built-in crop through the outputX and outputY extras;
	 * images that come back by the other routes are not held to it.
	 */
	public static int BABY_IMAGE_SIZE = 210;
	private FlattenedButton pickBirthDateButton;
	protected SelectedBabyRegistry selectedBabyRegistry;
	private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

	private ApplicationPropertiesRegistry applicationPropertiesRegistry;

	private FlattenedButton pickNewImage;

    private SkinConfigurator skinConfigurator;

    private WidgetStateSynchronizer widgetStateSynchronizer;

    private FlattenedRowView remove_secondary_baby;

    /**
     * DatePicker months count from zero while the baby's date of birth counts from one, hence the
     * +1: a March pick arrives as 2 and is stored as 3. The setter takes day, month, year in that
     * order.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			getBaby().setBabyDateOfBirth(dayOfMonth, monthOfYear + 1, year);
			updateBirthDateDisplay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_baby);
        setupBanner(getResources().getText(R.string.editbaby_title).toString());
        
        skinConfigurator = new SkinConfigurator(this);
        widgetStateSynchronizer = new WidgetStateSynchronizer(this);
        skinConfigurator.configure();
		
        babyImageRepository = new BabyImageRepositoryImpl(this);
        applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(this);
        selectedBabyRegistry = new SelectedBabyRegistry(this);
        babyRegistry = new BabyRegistryImpl(this);
        nameTextField = (FlattendEditText) findViewById(R.edit_baby.name);
        pickBirthDateButton = (FlattenedButton) findViewById(R.edit_baby.pickBirthDateButton);
        pickNewImage = (FlattenedButton) findViewById(R.edit_baby.pickNewImage);
    	currentImage = (ImageView) findViewById(R.edit_baby.currentImage);
        
        // None of these setups reads the baby, so it is first loaded in onResume or when a
        // listener fires.
        initializeActionButtons();
        initializeDatePicker();
        initializePickNewImage();
        nameTextField.add(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			// Whitespace-only input is stored as an empty name; any other text, leading or
			// trailing spaces included, is stored unchanged. The setText in onResume also fires
			// this watcher, writing the loaded name back as it was.
			public void afterTextChanged(Editable editable) {
				if(editable != null) {
					String enteredText = editable.toString();
					if(StringUtils.isBlank(enteredText)) enteredText = "";
					
					Baby baby = getBaby();
					baby.setName(enteredText);
				}
			}
		});
        
        initializeRemoveButton();
    }

    private void initializeRemoveButton() {
        remove_secondary_baby = (FlattenedRowView) findViewById(R.edit_baby.remove_secondary_baby);

        final View edit_baby_remove_secondary_baby_container = findViewById(R.id.edit_baby_remove_secondary_baby_container);
        // The delete option exists only for a secondary baby: when the selected baby is primary
        // the whole container is hidden and no listener is attached.
        if(selectedBabyRegistry.isCurrentBabyPrimary()) {
            edit_baby_remove_secondary_baby_container.setVisibility(View.GONE);
        } else {

            edit_baby_remove_secondary_baby_container.setVisibility(View.VISIBLE);

            remove_secondary_baby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogFactory.newAlertBuilder(EditActivity.this).setMessage(getString(R.string.editbaby_deleteSecondaryBaby_confirm))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                // doDeletion shows its toast before finish closes the screen.
                                public void onClick(DialogInterface dialog,	int which) {
                                    doDeletion();
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        // Declining only closes the dialog; the baby and the screen stay as they
                        // are.
                        public void onClick(DialogInterface dialog,	int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Hands the removal to SecondBabyService and shows the success toast as soon as
     * deleteSecondBaby returns.
     */
    private void doDeletion() {
        SecondBabyService secondBabyService = new SecondBabyService(EditActivity.this);
        secondBabyService.deleteSecondBaby();

        Toast.makeText(EditActivity.this, getString(R.string.editbaby_deleteSecondaryBaby_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a paid installation gets a working picker; otherwise the button is passed to
     * deAuthorize and gets no click listener here.
     */
    private void initializePickNewImage() {
		if(applicationPropertiesRegistry.isPaidFor()) {
			pickNewImage.setButtonClickedListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Both scratch files live in the external cache directory, so picking is
					// refused with a long toast when external storage is not mounted.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Old files go first so that the exists check on babyimage.png in
                        // onActivityResult only sees a file written by this pick.
                        cleanPastImage();

                        // API 19 is KitKat: older releases get ACTION_GET_CONTENT, newer ones
                        // ACTION_PICK on the external images collection; both carry the same crop
                        // extras.
                        if(Build.VERSION.SDK_INT < 19) {
                            openPickerForPreKitKat();
                        } else {
                            openPickerForPostKitKat();
                        }
					} else {
						Toast t = Toast.makeText(EditActivity.this, getString(R.string.editbaby_select_baby_picture_error_no_storage), Toast.LENGTH_LONG);
						t.show();
					}
				}
			});
		} else {
			deAuthorize(R.edit_baby.pickNewImage);
		}
	}

    /**
     * Removes the cropped and the uncropped scratch file if present; the result of delete is not
     * checked.
     */
    private void cleanPastImage() {
        File babyImageFile = getBabyImageFile();
        if(babyImageFile.exists()) {
            babyImageFile.delete();
        }

        File uncroppedFile = getBabyImageUncroppedFile();
        if(uncroppedFile.exists()) {
            uncroppedFile.delete();
        }
    }

    /**
     * The extras ask for a square BABY_IMAGE_SIZE crop written as JPEG to babyimage.png rather
     * than returned as data. onActivityResult copes both with that file being written and with
     * only a URI coming back. ActivityNotFoundException is rethrown unchecked.
     */
    private void openPickerForPostKitKat() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", BABY_IMAGE_SIZE);
            intent.putExtra("outputY", BABY_IMAGE_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("circleCrop", true);

            File babyImageFile = getBabyImageFile();
            Uri outputUri = Uri.fromFile(babyImageFile);
            intent.putExtra("output", outputUri);

            startActivityForResult(Intent.createChooser(intent, getString(R.string.editbaby_select_baby_picture)), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same extras as openPickerForPostKitKat, but through ACTION_GET_CONTENT with no data URI, for
     * releases below API 19.
     */
    private void openPickerForPreKitKat() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", BABY_IMAGE_SIZE);
            intent.putExtra("outputY", BABY_IMAGE_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("circleCrop", true);

            File babyImageFile = getBabyImageFile();
            Uri outputUri = Uri.fromFile(babyImageFile);
            intent.putExtra("output", outputUri);

            startActivityForResult(Intent.createChooser(intent, getString(R.string.editbaby_select_baby_picture)), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Creates the external cache directory when needed and names the file that the picker's crop
	 * is asked to write.
	 */
	private File getBabyImageFile() {
		File exportDirectory = getExternalCacheDir();

		exportDirectory.mkdirs();
        return new File(exportDirectory, "babyimage.png");
	}

    /**
     * Same directory; this copy is both the source and the destination of the square crop started
     * in processPhotoUpdate.
     */
    private File getBabyImageUncroppedFile() {
        File exportDirectory = getExternalCacheDir();

        exportDirectory.mkdirs();
        return new File(exportDirectory, "babyimage_uncropped.png");
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are handled whatever their result code; a pick is handled only on
        // RESULT_OK, and anything else goes to the superclass.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            File babyImageFile = getBabyImageFile();
            // First route: the picker honoured the output extra and wrote the file. A failed copy
            // nulls the bitmap, so the user gets the not-updated toast instead of a crop of a file
            // that was never written.
            if(babyImageFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(babyImageFile.getAbsolutePath(),options);
				if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
					// processPhotoUpdate crops from the uncropped file, so the picked image is copied there first.
					try {
						writeToUncroppedFile(Uri.fromFile(babyImageFile));
					} catch (IOException e) {
						e.printStackTrace();
						bitmap = null;
					}
				}
				processPhotoUpdate(bitmap);
			} else if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();

                Bitmap bitmap = getThumbnail(imageUri);
                processPhotoUpdate(bitmap);
            } else {
                // Neither a file nor a URI came back from the picker.
                Toast t = Toast.makeText(this, getResources().getText(R.string.editbaby_noPhotoPicked).toString(), Toast.LENGTH_LONG);
                t.show();
            }
        } else {
			super.onActivityResult(requestCode, resultCode, data);	
		}
	}

    /**
     * On success the crop's output is read back through getThumbnail and processed again, and a
     * square result is then saved. A cancelled crop matches neither branch and leaves the photo as
     * it was; an error shows the library's message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri output = Crop.getOutput(result);
            Bitmap bitmap = getThumbnail(output);
            processPhotoUpdate(bitmap);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the image twice: first only its bounds, then the pixels with a power-of-two sample
     * size. Dimensions of -1 mean the bounds pass could not decode the image, giving null. A
     * SecurityException shows a dialog offering another picker, and an IOException prints its
     * trace; both return null, which processPhotoUpdate turns into the not-updated toast.
     */
    public Bitmap getThumbnail(Uri uri) {
        Bitmap bitmap;
        try {
            ContentResolver contentResolver = getContentResolver();
            InputStream onlyBoundsInput = contentResolver.openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inDither = true;
            onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(onlyBoundsInput, null, onlyBoundsOptions);
            onlyBoundsInput.close();
            if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
                bitmap = null;
            } else {
                // Non-square images are copied to the uncropped file first, because
                // processPhotoUpdate crops from that file, not from this URI.
                if(onlyBoundsOptions.outHeight != onlyBoundsOptions.outWidth) {
                    writeToUncroppedFile(uri);
                }

                // downsample towards a thumbnail of about 90 pixels on the longer side
                int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;
                // Integer division happens before widening: a 1000 by 600 image gives 1000 / 90 =
                // 11, so ratio 11.0, while a longer side of 90 or less gives 1.0.
                double ratio = (originalSize > 90) ? (originalSize / 90) : 1.0;

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Continuing the example, 11.0 becomes a sample size of 8, decoding about 125 by
                // 75.
                bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
                bitmapOptions.inDither = true;
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // A fresh stream is opened because the bounds pass consumed and closed the first.
                InputStream bitmapInput = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(bitmapInput, null, bitmapOptions);
                bitmapInput.close();
            }
        } catch (SecurityException ex) {
            UseAlternativePhotoPickerDialog useAlternativePhotoPickerDialog = new UseAlternativePhotoPickerDialog(this);
            useAlternativePhotoPickerDialog.show();

            bitmap = null;
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Copies the raw bytes behind the URI over babyimage_uncropped.png. Both streams are closed in
     * the finally block, output first, even when opening or copying throws, and the IOException
     * still reaches the caller.
     */
    private void writeToUncroppedFile(Uri uri) throws IOException {
        InputStream inputStreamForWritingToUncroppedFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStreamForWritingToUncroppedFile = getContentResolver().openInputStream(uri);
            File uncroppedFile = getBabyImageUncroppedFile();
            fileOutputStream = new FileOutputStream(uncroppedFile);
            IOUtils.copy(inputStreamForWritingToUncroppedFile, fileOutputStream);
        } finally {
            CloseableUtility.close(fileOutputStream);
            CloseableUtility.close(inputStreamForWritingToUncroppedFile);
        }
    }

    /**
     * Floors the ratio, then keeps its highest power of two: 11.0 gives 8 and 1.0 gives 1. A ratio
     * below one floors to zero, for which highestOneBit returns zero, so 1 is returned instead.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio){
		int k = Integer.highestOneBit((int)Math.floor(ratio));  
		if(k==0) return 1; 
		else return k;
	}
	
	/**
	 * Square bitmaps are saved at once. A non-square one starts a square crop of the uncropped
	 * file, written back over that same file, and the crop result returns here through
	 * onActivityResult and handleCrop. The passed bitmap is not used in that case, so callers must
	 * have copied the image to the uncropped file first.
	 */
	private void processPhotoUpdate(Bitmap croppedImage) {
		if(croppedImage == null) {
			Toast.makeText(this, getResources().getText(R.string.editbaby_photoNotUpdated).toString(), Toast.LENGTH_LONG).show();
		} else {
            int width = croppedImage.getWidth();
            int height = croppedImage.getHeight();
            if(width != height) {
                File uncroppedFile = getBabyImageUncroppedFile();

                Uri destination = Uri.fromFile(uncroppedFile);
                Crop.of(Uri.fromFile(uncroppedFile), destination).asSquare().start(this);
            } else {
                saveBabyImage(croppedImage);
            }
		}
	}

	/**
	 * Hands the bitmap to the image repository, makes the result the baby's primary thumbnail and
	 * repaints the view, without waiting for the update button.
	 */
	protected void saveBabyImage(Bitmap croppedImage) {
		BabyImage babyImage = babyImageRepository.create(getBaby(), croppedImage);
		getBaby().setPrimaryThumbnail(babyImage);

		updateBabyImage();

		Toast.makeText(this, getResources().getText(R.string.editbaby_photoUpdated).toString(), Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case SHOW_DATE_DIALOG: 
			BabyDateOfBirth babyDateOfBirth = getBaby().getBabyDateOfBirth();
			dialog = DatePickerDialogFactory.newInstance(this, dateSetListener, babyDateOfBirth.getYear(), (babyDateOfBirth.getMonthOfYear() - 1), babyDateOfBirth.getDayOfMonth());
			break;
		default: 
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private void initializeDatePicker() {
		pickBirthDateButton.setButtonClickedListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(SHOW_DATE_DIALOG);
			}
		});	
	}
	
	/**
	 * The registry update runs on the UI thread. Only the widget sync runs on a new thread, so
	 * finish does not wait for it.
	 */
	protected void initializeActionButtons() {
		View updateButton = findViewById(R.edit_baby.update);
		updateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String updatedText = getResources().getText(R.string.editbaby_detailsUpdated).toString();

				babyRegistry.update(getBaby().getId(), getBaby().getName(), getBaby().getBabyDateOfBirth(), getBaby().getGender());

                Thread thread = new Thread() {
                    public void run() {
                        widgetStateSynchronizer.synchronizeBabyProfile();
                    }
                };
                thread.start();

                // The message text was resolved before finish, and the toast is raised after the
                // screen starts closing.
                finish();
				Toast.makeText(EditActivity.this, updatedText, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Repaints every field from the cached baby, so edits made before leaving for the picker or
	 * crop screen survive the return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		nameTextField.setText(getBaby().getName());
		updateBirthDateDisplay();
		updateBabyImage();
		updateGender();
	}

    /**
     * Any gender other than MALE checks the female button. The click listeners are set again on
     * every resume, replacing the earlier ones, and they change only the in-memory baby.
     */
    private void updateGender() {
        RadioButton isMale = (RadioButton) findViewById(R.edit_baby.isMale);
        RadioButton isFemale = (RadioButton) findViewById(R.edit_baby.isFemale);

        switch (getBaby().getGender()) {
            case MALE:
                isMale.setChecked(true);
                isFemale.setChecked(false);
                break;
            case FEMALE:
            default:
                isFemale.setChecked(true);
                isMale.setChecked(false);
                break;
        }

        isMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaby().setGender(BabyGender.MALE);
            }
        });

        isFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaby().setGender(BabyGender.FEMALE);
            }
        });
    }

    protected void updateBabyImage() {
		// Runs on resume and after saveBabyImage, showing whatever bitmap the primary thumbnail
		// currently holds.
		currentImage.setImageBitmap(getBaby().getPrimaryThumbnail().getBitmap());
	}

	private void updateBirthDateDisplay() {
		// Also called from dateSetListener, so the button label follows each date pick.
		pickBirthDateButton.setText("Born on " + FORMATTER.formatDateFor(getBaby().getBirthDate()));
	}
	
	/**
	 * Loads babyRegistry.getPrimary() on the first call and returns that same instance afterwards,
	 * so all edits on this screen go to one object.
	 */
	protected Baby getBaby() {
		if(baby == null) baby = babyRegistry.getPrimary();
		
		return baby;
	}
}
