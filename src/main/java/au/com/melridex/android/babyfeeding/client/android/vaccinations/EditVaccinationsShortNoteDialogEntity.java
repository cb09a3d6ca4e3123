/*
 * Adapts one Vaccination to the ShortNoteDialogEntity contract. It reads the note from the
 * vaccination and writes new text back into it. It persists the whole vaccination and refreshes
 * the note view. It describes the item as its name plus a day-and-month date. It can also open
 * EditVaccinationActivity for the item or delete it by id.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;
import au.com.melridex.android.babyfeeding.vaccinations.VaccinationService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditVaccinationsShortNoteDialogEntity extends ShortNoteDialogEntity {

	private final Vaccination vaccination;
	private final VaccinationService vaccinationService;
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The pattern
	 * prints the day number and an abbreviated month name, with no year.
	 */
	private ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("d MMM");
		}
	};

	private BabyFeedingDateFormatter dateFormatter;
	private InternationalizableDateFormatter internationalizableDateFormatter;

	public EditVaccinationsShortNoteDialogEntity(
			final Vaccination vaccination,
			final TextView noteTextView,
			final Context context,
			final boolean multiLineNote) {
		super(noteTextView, multiLineNote, context);
		this.vaccination = vaccination;
		this.vaccinationService = new VaccinationService(context);
		this.dateFormatter = new BabyFeedingDateFormatter();
		this.internationalizableDateFormatter = new InternationalizableDateFormatter(context);

		// This is called only after vaccination has been assigned, since the getNote and
		// getDescription overrides here read that field.
		initializeNoteTextView();
	}

	@Override
	public String getNote() {
		return vaccination.getNotes();
	}

	@Override
	public void setNote(final String newNote) {
		vaccination.setNotes(newNote);
		// update persists the entire shared vaccination object, so any unsaved edits made to it
		// elsewhere, such as picked dates, are written too.
		vaccinationService.update(vaccination);
		initializeNoteTextView();
	}

	@Override
	public String getDescription() {
		Date startTime = vaccination.getStartTime();
		// The description uses getStartTime, not getVaccinationTime, which the edit screen
		// changes.
		return vaccination.getName() + " at " + DATE_FORMATTER.get().format(startTime);
	}

	@Override
	public void startEditActivity() {
		Intent intent = new Intent(context, EditVaccinationActivity.class);
		Bundle bundle = new Bundle();
		// The key "vaccination" must match the one EditVaccinationActivity reads, or that activity
		// finishes at once.
		bundle.putSerializable("vaccination", vaccination);
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}

	@Override
	public void doDelete() {
		// Only the stored record is removed here; the vaccination object and the note view are
		// left untouched.
		vaccinationService.delete(vaccination.getId());
	}
}
