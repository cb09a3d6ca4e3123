/*
 * A title-less dialog that serves as the StartSolidsFeedView handed to
 * StartSolidsFeedViewInitializer. It follows the same steps as the bottle-feed dialog and also
 * sizes its page container from the screen size. The constructor runs them in order: no title,
 * inflate the layout, size the container, apply the skin, then hand itself, showTime and a close
 * listener to the initializer. The remaining methods look up widgets by id in the inflated layout.
 * These are the action buttons, the measurement type and the ml and oz quantity spinners, one view
 * per food type, and the date and time pickers.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartSolidsFeedView;
import au.com.melridex.android.babyfeeding.client.android.widgets.StartSolidsFeedViewInitializer;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class StartSolidsFeedDialog extends Dialog implements StartSolidsFeedView {
	
	private final Activity activity;
	private final boolean showTime;
	/**
	 * Fractions of the screen's pixel width and height given to the page container.
	 */
	private static final double PERCENTAGE_WIDTH = 0.8;
	private static final double PERCENTAGE_HEIGHT = 0.7;

	public StartSolidsFeedDialog(final Activity activity, final boolean showTime) {
		super(activity);
		this.activity = activity;
		this.showTime = showTime;
		
		// Android only accepts this before content is set, so it stays above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.dialog_create_solids_feed);
		
		// Sizing runs after setContentView because pageContainer exists only in the inflated
		// layout, and before skinning and initialization.
		initializeDimens(activity);
		
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		StartSolidsFeedViewInitializer initializer = new StartSolidsFeedViewInitializer(activity, this, showTime, new CloseListener());
		initializer.initialize();
		
	}

	private void initializeDimens(final Activity activity) {
		// Display metrics are in physical pixels, and density is pixels per dp.
		DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
		int deviceWidth = metrics.widthPixels;
		int deviceHeight = metrics.heightPixels;
		// This converts 10 dp to pixels with truncation, so a density of 2.0 gives 20 px and 1.5
		// gives 15 px.
		int horizontalDelta = (int)(10 * metrics.density);
		
		View pageContainer = findViewById(R.global.pageContainer);
		int pageContainerWidth = (int)(deviceWidth * PERCENTAGE_WIDTH);
		// Worked example on a 1080x1920 screen at density 3.0: delta is 30, width is
		// (int)(1080*0.8)=864 and height is (int)(1920*0.7)=1344.
		int pageContainerHeight  = (int)(deviceHeight * PERCENTAGE_HEIGHT);
				
		// Only the width gets the extra two deltas, 864+60=924 px in the example. New
		// FrameLayout.LayoutParams replace whatever layout params the XML gave, including margins
		// and gravity.
		pageContainer.setLayoutParams(new FrameLayout.LayoutParams(pageContainerWidth + (2*horizontalDelta), pageContainerHeight));		
	}

	/**
	 * A non-static inner class, so the initializer can close this dialog through onEvent.
	 */
	private class CloseListener implements GeneralListener {
		@Override
		public void onEvent() {
			dismiss();
		}		
	}

	@Override
	public FlattenedDialogTwoButtons getActionButtons() {
		// Returns null if the id is not in the inflated content, since findViewById does not
		// throw.
		return (FlattenedDialogTwoButtons)findViewById(R.dialog_retro_create.action_buttons);
	}

	@Override
	public FlattendSpinner getMeasurementTypeSpinner() {
		// Raw FlattendSpinner types are used here, so element types go unchecked.
		FlattendSpinner measurementTypeSpinner = (FlattendSpinner)findViewById(R.dialog_create_solids_feed.measurementType);		
		return measurementTypeSpinner;
	}

	@Override
	public FlattendSpinner getMlSpinner() {
		// Quantity has separate spinners for millilitres and ounces.
		FlattendSpinner mlSpinner = (FlattendSpinner)findViewById(R.dialog_create_solids_feed.mlQuantity);
		return mlSpinner;
	}

	@Override
	public FlattendSpinner getOzSpinner() {
		FlattendSpinner ozSpinner = (FlattendSpinner)findViewById(R.dialog_create_solids_feed.ozQuantity); 
		return ozSpinner;
	}

	@Override
	public View getFoodTypeCerealButton() {
		return findViewById(R.dialog_create_solids_feed.cereal);
	}

	@Override
	public View getFoodTypeFruitButton() {
		return findViewById(R.dialog_create_solids_feed.fruit);
	}
	
	@Override
	public View getFoodTypeVegesButton() {
		return findViewById(R.dialog_create_solids_feed.veges);
	}
	
	@Override
	public View getFoodTypeMeatButton() {
		return findViewById(R.dialog_create_solids_feed.meat);
	}
	
	@Override
	public View getFoodTypeRiceButton() {
		return findViewById(R.dialog_create_solids_feed.rice);
	}
	
	@Override
	public View getFoodTypeJuiceButton() {
		return findViewById(R.dialog_create_solids_feed.juice);
	}
	
	@Override
	public View getFoodTypeFishButton() {
		return findViewById(R.dialog_create_solids_feed.fish);
	}
	
	@Override
	public View getFoodTypeDairyButton() {
		return findViewById(R.dialog_create_solids_feed.dairy);
	}
	
	@Override
	public View getFoodTypeBreadButton() {
		return findViewById(R.dialog_create_solids_feed.bread);
	}
	
	@Override
	public View getFoodTypeYogurtButton() {
		return findViewById(R.dialog_create_solids_feed.yogurt);
	}
	
	@Override
	public View getFoodTypePastaButton() {
		return findViewById(R.dialog_create_solids_feed.pasta);
	}

	@Override
	public FlattenedButton getPickSTartTimeButton() {
		return (FlattenedButton)findViewById(R.dialog_create_solids_feed.pickStartTimeButton);
	}

	@Override
	public FlattenedButton getPickStartDateButton() {
		return (FlattenedButton)findViewById(R.dialog_create_solids_feed.pickStartDateButton);
	}

	@Override
	public FlattenedButton getPickEndTimeButton() {
		return (FlattenedButton)findViewById(R.dialog_create_solids_feed.pickEndTimeButton);
	}

	@Override
	public FlattenedButton getPickEndDateButton() {
		return (FlattenedButton)findViewById(R.dialog_create_solids_feed.pickEndDateButton);
	}

	@Override
	public LinearLayout getTimePickerContainer() {
		return (LinearLayout)findViewById(R.dialog_create_solids_feed.pick_time_container);
	}
	
}
