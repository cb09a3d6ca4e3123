/*
 * Abstract base that binds one note to a TextView. Subclasses supply how the note is read,
 * written, deleted, described and edited, while this class decides the text, style and visibility
 * shown. initializeNoteTextView picks one of three skin text styles and runs again whenever
 * alwaysHideNotes changes. trimNote selects compact row formatting over full display.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.utilities.notes.NotesFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public abstract class ShortNoteDialogEntity {
	
	protected final TextView textView;
	protected final boolean trimNote;
	protected boolean alwaysHideNotes = false;
	protected final ApplicationPropertiesRegistry registry;
	protected final Context context;

	public ShortNoteDialogEntity(final TextView textView, final boolean trimNote, final Context context) {
		this.textView = textView;
		this.trimNote = trimNote;
		this.registry = new ApplicationPropertiesRegistryImpl(context);
		this.context = context;
	}
	
	public abstract void doDelete();

	public abstract void setNote(final String note);

	public abstract String getNote();
	
	public abstract String getDescription();
	
	public abstract void startEditActivity();

	/**
	 * Null, empty and whitespace-only notes all count as no note, because StringUtils.isNotBlank
	 * returns false for each.
	 */
	public final boolean hasNote() {
		return StringUtils.isNotBlank(getNote());
	}

	protected void initializeNoteTextView() {
		int noteVisibility;
			
		if (hasNote()) {
			
			String notes = getNote();
			// In trimmed mode the note is shortened by NotesFormatter.formatForRow and given the
			// row style; otherwise the full text gets the normal notes style.
			if (trimNote) {
				NotesFormatter formatter = new NotesFormatter();
				notes = formatter.formatForRow(notes);
				textView.setTextAppearance(context, registry.skin().getSkinConfigFactory().rowsNotesTextStyle());
			} else {
				textView.setTextAppearance(context, registry.skin().getSkinConfigFactory().notesTextStyle());
			}				
			
			textView.setText(notes);
			noteVisibility = View.VISIBLE;
		} else {
			textView.setText(context.getText(R.string.shortNote_tap_to_add));
			textView.setTextAppearance(context, registry.skin().getSkinConfigFactory().noNotesTextStyle());
			// A missing note shows the tap-to-add prompt, but in trimmed mode the view is GONE so
			// it takes no layout space.
			noteVisibility = trimNote ? View.GONE : View.VISIBLE;
		}
		
		// This overrides both branches after text and style are set, so the content stays current
		// while hidden.
		if (alwaysHideNotes) {
			noteVisibility = View.GONE;
		}
		
		textView.setVisibility(noteVisibility);
	}	
	
	public void setAlwaysHideNotes(final boolean alwaysHideNotes) {
		this.alwaysHideNotes = alwaysHideNotes;
		// Reapplies text, style and visibility at once, so the new flag takes effect without a
		// separate refresh.
		initializeNoteTextView();
	}
	
}
