/*
 * Builds and fills the rows of a vaccination history list. createViewForItem inflates a blank row
 * and applies skin backgrounds. injectDataForView then fills a VaccinationItemViewHolder for that
 * row with the date, name, status icon, notes, vaccinate action and flag. Marking a vaccination as
 * done goes through VaccinationService, after which the ReloadableVaccinationView given at
 * construction is asked to reload so the rows can show the new state. Skin values are read from
 * the registry on each call, so a changed skin shows on rows filled afterwards.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;

import org.joda.time.DateTime;

public class VaccinationItemFactory {

	private final InternationalizableDateFormatter internationalizableDateFormatter;
	private Activity activity;
	private ReloadableVaccinationView reloadableVaccinationView;
	private final ApplicationPropertiesRegistryImpl registry;
	private final VaccinationService vaccinationService;
	private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

	public VaccinationItemFactory(Activity activity, final ReloadableVaccinationView reloadableVaccinationView) {
		this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
		this.activity = activity;
		this.reloadableVaccinationView = reloadableVaccinationView;
		registry = new ApplicationPropertiesRegistryImpl(activity);
		vaccinationService = new VaccinationService(activity);
	}

	public View createViewForItem() {
		View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_vaccination_record_row, null);
		View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
		// The background resource ids come from the current skin, so the row's pressed state and
		// separator follow the active skin.
		main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());
		
		View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
		seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
		
		return containerLayout;
	}

	/**
	 * The steps are independent of each other; each one reads the vaccination and writes only its
	 * own views in the holder.
	 */
	public void injectDataForView(VaccinationItemViewHolder viewHolder, final Vaccination vaccination, final boolean includeActionButtons) {
		injectDateAndTime(vaccination, viewHolder);
		injectName(vaccination, viewHolder);
		injectTypeIcon(vaccination, viewHolder);
		injectNotes(viewHolder, vaccination, includeActionButtons);
		injectVaccinateAction(viewHolder, vaccination);
		injectTick(viewHolder, vaccination);
	}
	
	private void injectTypeIcon(final Vaccination vaccination, VaccinationItemViewHolder holder) {
		// Missed is checked first, so a vaccination flagged both missed and vaccinated shows the
		// missed icon.
		if (vaccination.isMissed()) {
			holder.getTypeIcon().setImageResource(R.drawable.vaccine_row_icon_missed);
		} else if (vaccination.isVaccinated()) {
			holder.getTypeIcon().setImageResource(R.drawable.vaccine_row_icon_complete);
		} else {
			holder.getTypeIcon().setImageResource(R.drawable.vaccination_row_icon);
		}
	}

	private void injectTick(VaccinationItemViewHolder holder, Vaccination vaccination) {
		// Today's midnight is the cutoff for treating an unvaccinated entry as overdue.
		final Date startOfDay = new DateTime().withTimeAtStartOfDay().toDate();
		
		if (vaccination.isVaccinated()) {
			holder.configureAsTick();
			holder.getTickContainer().setVisibility(View.VISIBLE);
		} else {
			// An unvaccinated entry whose start time is before today's midnight gets the red flag.
			// For example, a start of yesterday 23:00 is flagged, while a start of today 00:30 or
			// later hides the flag container.
			if (vaccination.getStartTime().before(startOfDay)) {
				holder.configureAsAlert();
				holder.getTickContainer().setVisibility(View.VISIBLE);
			} else {
				holder.getTickContainer().setVisibility(View.GONE);
			}
		}
	}

	private void injectVaccinateAction(VaccinationItemViewHolder holder, final Vaccination vaccination) {
		View vaccinateButton = holder.getVaccinateButton();
		vaccinateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check reads the vaccination captured when the row was filled, so tapping a
				// row that was already vaccinated does nothing. The confirmation only appears for
				// pending entries.
				if (!vaccination.isVaccinated()) {
					AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
					builder
						.setMessage(Html.fromHtml("<b>" + activity.getText(R.string.mainVaccinationActivity_confirm_vaccinated) + "</b>"))
						.setPositiveButton(activity.getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The service update runs before reloadHistory, so the reload
								// reads the vaccinated state and redraws the row with its tick and
								// icon.
								vaccinationService.markAsVaccinated(vaccination.getId());
								Toast.makeText(activity, activity.getString(R.string.mainVaccinationActivity_confirm_vaccinated_done), Toast.LENGTH_LONG).show();
								reloadableVaccinationView.reloadHistory();
							}
						})
						.setNegativeButton(activity.getResources().getText(R.string.no), new CloseDialogFromDialogOnClickListener());
					builder.show();
				}
			}
		});
	}

	private void injectNotes(VaccinationItemViewHolder viewHolder, final Vaccination vaccination, final boolean includeActionButtons) {
		if (includeActionButtons) {
			viewHolder.getNotesTextView().setVisibility(View.VISIBLE);
			// The entity ties this vaccination to the notes view so the slidable row can act on
			// them together.
			EditVaccinationsShortNoteDialogEntity entity = new EditVaccinationsShortNoteDialogEntity(vaccination, viewHolder.getNotesTextView(), activity, true);
			// On this path includeActionButtons is always true.
			enableAddNoteAction(viewHolder, entity, includeActionButtons, vaccination);
		} else {
			viewHolder.getNotesTextView().setVisibility(View.GONE);
		}
	}

	private void enableAddNoteAction(VaccinationItemViewHolder holder, EditVaccinationsShortNoteDialogEntity entity, final boolean includeActionButtons, final Vaccination vaccination) {
		View mainView = holder.getMainView();
		
		View.OnClickListener editListener;
		if (includeActionButtons) {
			editListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, EditVaccinationActivity.class);
					Bundle extras = new Bundle();
					// The vaccination is handed to the edit screen as a Serializable extra under
					// the key "vaccination"; the receiving activity must read the same key.
					extras.putSerializable("vaccination", vaccination);
					intent.putExtras(extras);
					activity.startActivity(intent);
				}
			};
		} else {
			editListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			};
		}
		SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, entity, editListener);
		// There are three buttons as a base, plus one for pending entries, so a pending
		// vaccination gets 4 and a vaccinated one gets 3.
		int actionButtonCount = 3;
		if (!vaccination.isVaccinated()) {
			actionButtonCount++;
		}
		slidableRowConfigurator.configure(mainView, actionButtonCount);
	}

	private void injectName(final Vaccination vaccination, VaccinationItemViewHolder holder) {
		holder.getNameTextView().setText(vaccination.getName());
		holder.getNameTextView().setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
	}

	private void injectDateAndTime(final Vaccination vaccination, VaccinationItemViewHolder holder) {
		DATEFORMATTER.formatTime(vaccination.getVaccinationTime(), activity);
		// The formatter's output goes through Html.fromHtml, so it may carry markup. The trailing
		// space is appended before conversion.
		String text = internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(vaccination.getVaccinationTime()) + " ";
		TextView textView = holder.getDateTimeTextView();
		textView.setText(Html.fromHtml(text));
		textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
	}

}
