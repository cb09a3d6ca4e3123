/*
 * Shows an untitled, skinned dialog whose one button opens the Lite app's market page with an
 * ACTION_VIEW intent and then closes the dialog. The constructor sets the content view before
 * applying the skin and wiring the button, because both act on the inflated views.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class AddSecondBabyInProNeedsLiteDialog extends Dialog {

	private final Activity activity;
	private ApplicationPropertiesRegistry registry;

	public AddSecondBabyInProNeedsLiteDialog(final Activity activity) {
		super(activity);

		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_second_baby_in_pro_needs_lite);

		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();

		registry = new ApplicationPropertiesRegistryImpl(activity);

		initializeOkButton();
	}

	private void initializeOkButton() {
		View button = findViewById(R.dialog_synchronization_not_for_lite.find_pro_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The URI comes from the registry assigned in the constructor, so
				// initializeOkButton has to run after that assignment.
				intent.setData(registry.getLiteMarketUri());
				activity.startActivity(intent);
				dismiss();
			}
		});
	}

}
