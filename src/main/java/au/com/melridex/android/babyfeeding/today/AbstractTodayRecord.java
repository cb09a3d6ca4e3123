/*
 * Shared base for today-screen rows: holds the activity plus property registry, date formatter and
 * string substitutor built from it, orders rows newest first, and applies skin styles,
 * slidable-row wiring and the timestamp text to an inflated row. Subclasses provide the note
 * dialog entity, the timestamp HTML and, where needed, a different basement button count.
 */
package au.com.melridex.android.babyfeeding.today;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

abstract class AbstractTodayRecord implements TodayRecord {
	/**
	 * Static, so one formatter is shared by every row instance.
	 */
	protected final static BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
	protected final Activity activity;
	protected ApplicationPropertiesRegistry registry;
	protected InternationalizableDateFormatter internationalizableDateFormatter;
	protected InternationalizableStringSubstitutor substitutor;
	
	public AbstractTodayRecord(Activity activity) {
		this.activity = activity;
		this.registry = new ApplicationPropertiesRegistryImpl(activity);
		this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
		this.substitutor = new InternationalizableStringSubstitutor(activity);
	}
	
	/**
	 * Compares the other record to this one, reversing natural order so newer rows sort first;
	 * e.g. this at 09:00 against a 10:00 record returns a positive value, placing this row after
	 * it.
	 */
	@Override
	public int compareTo(TodayRecord record) {
		return record.getTimestamp().compareTo(getTimestamp());
	}
	
	protected void configureSkins(View view) {
		View rowContainer = view.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
		rowContainer.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());
		
		TextView noteView = (TextView) view.findViewById(R.partial_today_record.note);
		noteView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().rowsNotesTextStyle());
		
		TextView noteTextView = (TextView) view.findViewById(R.partial_today_record.note);
		
		// The same note entity drives both the slidable row and the edit click handler, so edits
		// target this row's note.
		final ShortNoteDialogEntity shortNoteDialogEntity = getShortNoteDialogEntity(noteTextView);
		
		SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(activity, shortNoteDialogEntity,
		new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						shortNoteDialogEntity.startEditActivity();
					}
				});
		
		// Button count comes from the overridable hook so feed rows can show an extra continue
		// button.
		slidableRowConfigurator.configure(view, countOfSlidableBasementButtons());
		
		TextView timestampView = (TextView) view.findViewById(R.partial_today_record.timestamp);
		timestampView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
		// Subclass text is parsed as HTML, so markup in it renders rather than shows literally.
		timestampView.setText(Html.fromHtml(getTimestampText()));
	}

	/**
	 * Default number of basement buttons; AbstractTodayFeedRecord raises it to 4 for continuable
	 * feeds.
	 */
	protected int countOfSlidableBasementButtons() {
		return 3;
	}
	
	protected abstract ShortNoteDialogEntity getShortNoteDialogEntity(TextView noteTextView);

	protected abstract String getTimestampText();
}
