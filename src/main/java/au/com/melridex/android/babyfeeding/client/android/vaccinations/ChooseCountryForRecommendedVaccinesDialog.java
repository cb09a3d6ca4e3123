/*
 * Shows a title-less dialog with one button per VaccinationSuggestionCountry value, labelled with
 * that country's localized name. Tapping a button opens a yes/no confirmation. On yes,
 * VaccinationSuggestionService.populate fills in the suggested vaccinations for that country, both
 * dialogs close, the completion listener fires and a toast reports the result. The country list
 * and the service are fixed once the constructor has run.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationSuggestionCountry;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationSuggestionService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class ChooseCountryForRecommendedVaccinesDialog extends
		Dialog {

	private final Activity activity;
	private final VaccinationSuggestionService vaccinationSuggestionService;
	private final GeneralListener onCompletionListener;

	public ChooseCountryForRecommendedVaccinesDialog(
			final Activity activity,
			final GeneralListener onCompletionListener)
	{
		super(activity);
		this.activity = activity;
		this.onCompletionListener = onCompletionListener;
		// Android requires window features to be requested before content is set, so this call has
		// to stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_suggest_vaccinations);

		this.vaccinationSuggestionService = new VaccinationSuggestionService(activity);
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();

		// The buttons are built last, once the content view exists, because initializeButtons
		// looks up the list container inside it.
		initializeButtons();
	}

	private void initializeButtons() {
		final ViewGroup listOfCountries = (ViewGroup) findViewById(R.id.dialog_suggest_vaccination_list_of_countries);
		// Adds one row per enum constant, in declaration order, so adding a constant to the enum
		// adds a button here with no other change.
		for (final VaccinationSuggestionCountry country : VaccinationSuggestionCountry.values()) {
			final String countryName = activity.getString(country.getCountryNameResource());
			// The row is inflated without a parent and only attached to the list container at the
			// end of the loop body.
			final View row = activity.getLayoutInflater().inflate(R.layout.dialog_suggest_vaccination_row, null);
			final FlattenedButton button = (FlattenedButton) row.findViewById(R.id.dialog_suggest_vaccination_row_button);
			button.setText(countryName);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
					// MessageFormat puts the localized country name into the confirmation string's
					// placeholder.
					builder.setMessage(MessageFormat.format(
									activity.getString(R.string.dialog_suggest_vaccinations_confirm_selection),
									countryName))
							.setCancelable(false)
							.setPositiveButton(activity.getResources().getText(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// Populating runs before the listener is notified, so
											// whatever onEvent refreshes already sees the new
											// suggestions.
											vaccinationSuggestionService.populate(country);
											// The confirmation alert is closed first.
											dialog.dismiss();
											// This unqualified dismiss() closes the enclosing
											// country dialog, not the alert.
											dismiss();
											onCompletionListener.onEvent();
											Toast toast = Toast.makeText(activity, MessageFormat.format(
													activity.getString(
															R.string.dialog_suggest_vaccinations_completed),
													countryName), Toast.LENGTH_LONG);
											toast.show();
										}
									})
							.setNegativeButton(activity.getResources().getText(R.string.no),
									new CloseDialogFromDialogOnClickListener()
							);
					// If the answer is no, only the alert closes and the country list stays open
					// for another choice.
					builder.show();
				}
			});

			listOfCountries.addView(row);
		}
	}
}
