/*
 * Holds the four child views of one excretion list row, looked up once in the constructor so that
 * rebinding a row needs no further findViewById calls.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ExcretionItemViewHolder {
	
	/**
	 * The field names don't match the ids. DETAIL_TEXT_FIELD points at the time id and
	 * EXCRETION_TYPE_FIELD at the duration id, and ExcretionsItemFactory writes the type text into
	 * the detail view and the time into the excretion-type view.
	 */
	public static final int ICON = R.compact_excretion_record_row.icon;
	public static final int DETAIL_TEXT_FIELD = R.compact_excretion_record_row.time;
	public static final int EXCRETION_TYPE_FIELD = R.compact_excretion_record_row.duration;
	public static final int NOTES_TEXT_FIELD = R.compact_excretion_record_row.notes;

	private TextView detailTextView;
	
	private ImageView icon;
	
	private TextView excretionTypeView;
    /**
     * The whole row, which the factory hands to SlidableRowConfigurator.
     */
    private final View view;
    
    private TextView notesTextView;

	public ExcretionItemViewHolder(View view) {
		this.view = view;
		detailTextView = (TextView) view.findViewById(DETAIL_TEXT_FIELD);
		icon  = (ImageView) view.findViewById(ICON);
		excretionTypeView  = (TextView) view.findViewById(EXCRETION_TYPE_FIELD);
		notesTextView  = (TextView) view.findViewById(NOTES_TEXT_FIELD);
	}
	
	public View getMainView() {
		return view;
	}
	
	public TextView getNotesTextView() {
		return notesTextView;
	}
	
	public TextView getExcretionTypeView() {
		return excretionTypeView;
	}
	
	public ImageView getIcon() {
		return icon;
	}
	
	public TextView getDetailTextView() {
		return detailTextView;
	}
	
}
