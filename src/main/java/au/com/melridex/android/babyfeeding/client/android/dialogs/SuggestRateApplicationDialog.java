/*
 * Asks the user to rate the application in a title-less, skinned dialog showing a two-paragraph
 * message. The right button records the choice in RatingsRegistry, sends a tracking event and
 * opens the store URI from the properties registry with ACTION_VIEW, then dismisses. The left
 * button only dismisses. Both button methods fetch the same two-button widget and each sets one
 * side's listener, so their order does not matter.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.RatingsRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SuggestRateApplicationDialog extends Dialog {
	
	private final Activity activity;
	private RatingsRegistry ratingsRegistry;
	private ApplicationPropertiesRegistry registry;

	public SuggestRateApplicationDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_suggest_rate_application);
		
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();
		
		// Both registries are held in fields because the right button's handler reads them when
		// clicked.
		ratingsRegistry = new RatingsRegistry(activity);
		registry = new ApplicationPropertiesRegistryImpl(activity);
		
		initializeRateButton();
		initializeNotNowbutton();
		initializeFeedbackMessage();
	}

	private void initializeFeedbackMessage() {
		TextView messageView = (TextView)findViewById(R.id.formValue1);
		// The two string resources are joined with two br tags so a blank line separates them.
		// Concatenating with a String turns them into plain text, dropping any styling spans, and
		// Html.fromHtml then parses the HTML.
		messageView.setText(Html.fromHtml(activity.getResources().getText(R.string.suggestingRatingDialog_line1)+
				"<br/><br/>"+
				activity.getResources().getText(R.string.suggestingRatingDialog_line2)));
	}

	private void initializeNotNowbutton() {
		FlattenedDialogTwoButtons action_buttons = (FlattenedDialogTwoButtons)findViewById(R.dialog_suggest_rate_application.action_buttons);
		action_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initializeRateButton() {
		FlattenedDialogTwoButtons action_buttons = (FlattenedDialogTwoButtons)findViewById(R.dialog_suggest_rate_application.action_buttons);
		action_buttons.setOnClickListenerForRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating choice is recorded and tracked before the app leaves for the store.
				ratingsRegistry.selectedToRate();
				FeedBabyApplication.from(activity).trackRating("Rating Popup");
				
				// ACTION_VIEW with the store URI lets the system pick the app that handles that
				// URI.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(registry.getApplicationInMarketUri());
				activity.startActivity(intent);
				// Dismissed after startActivity, so the dialog does not stay up when the user
				// returns.
				dismiss();
			}
		});
	}

}
