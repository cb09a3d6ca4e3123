/*
 * Caches the child views of one vaccination record row, looking each one up once in the
 * constructor so that filling the row does not search the view tree again. VaccinationItemFactory
 * reads these views and sets their content. configureAsTick and configureAsAlert only swap the
 * flag image; the caller sets the visibility of its container separately. The public constants
 * expose view ids for code that looks the views up itself.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class VaccinationItemViewHolder {

	private TextView nameTextView;
	private TextView notesTextView;
	private View vaccinateButton;
	private View tickContainer;
	private ImageView tick;
	/**
	 * The row root, returned by getMainView for the slidable row setup.
	 */
	private final View view;
	private final TextView dateTimeTextView;
	private ImageView typeIcon;
	
	public static final int VACCINATED_TICK_CONTAINER = R.partial_vaccination_record_row.tick_container;
	public static final int VACCINATED_BUTTON = R.partial_pumping_record_row.vaccinate_button;
	public static final int VACCINATED_TICK = R.partial_vaccination_record_row.tick;
	public static final int NAME_TEXT_FIELD = R.compact_excretion_record_row.time;
	public static final int DATE_TIME_FIELD = R.partial_vaccination_record_row.date_and_time;
	public static final int TYPE_ICON = R.partial_vaccination_record_row.row_icon;

	public VaccinationItemViewHolder(View view) {
		this.view = view;
		nameTextView = (TextView) view.findViewById(R.partial_vaccination_record_row.name);
		notesTextView = (TextView) view.findViewById(R.partial_vaccination_record_row.notes);
		vaccinateButton = view.findViewById(R.partial_pumping_record_row.vaccinate_button);
		tickContainer = view.findViewById(R.partial_vaccination_record_row.tick_container);
		tick = (ImageView) view.findViewById(R.partial_vaccination_record_row.tick);
		typeIcon = (ImageView) view.findViewById(R.partial_vaccination_record_row.row_icon);
		dateTimeTextView = (TextView) view.findViewById(R.partial_vaccination_record_row.date_and_time);
	}

	public ImageView getTypeIcon() {
		return typeIcon;
	}

	public TextView getDateTimeTextView() {
		return dateTimeTextView;
	}

	/**
	 * Only the image changes here; the tick container must also be made visible for the flag to
	 * show.
	 */
	public void configureAsTick() {
		tick.setImageResource(R.drawable.vaccinated_flag_green);
	}

	public void configureAsAlert() {
		tick.setImageResource(R.drawable.vaccinated_flag_red);
	}

	public View getTickContainer() {
		return tickContainer;
	}

	public View getVaccinateButton() {
		return vaccinateButton;
	}

	public TextView getNotesTextView() {
		return notesTextView;
	}

	public View getMainView() {
		return view;
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

}
