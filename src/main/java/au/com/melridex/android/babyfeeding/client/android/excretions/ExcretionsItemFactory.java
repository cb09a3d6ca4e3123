/*
 * Builds and fills excretion list rows for the list adapter. createViewForItem inflates the row
 * layout and applies the current skin's backgrounds, and injectDataForView then writes the time,
 * type icon, type text and note into the views held by an ExcretionItemViewHolder. When action
 * buttons are requested, the row also gets a note entity and a slidable configuration whose edit
 * action opens EditExcretionsActivity for the record. Skin resources are read from the registry on
 * every call, so a skin change shows up on the next build or bind.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.widgets.SlidableRowConfigurator;
import au.com.melridex.android.babyfeeding.excretions.Excretion;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ExcretionsItemFactory {

	private final Activity activity;
	private ExcretionService excretionService;
	private ApplicationPropertiesRegistry registry;
	private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();
	private InternationalizableDateFormatter internationalizableDateFormatter;

	public ExcretionsItemFactory(Activity activity) {
		this.activity = activity;
		excretionService = new ExcretionService(activity);
		registry = new ApplicationPropertiesRegistryImpl(activity);
		internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
	}

	public View createViewForItem() {
		// The layout must contain both ids looked up below, or the setBackgroundResource calls
		// fail.
		View containerLayout = activity.getLayoutInflater().inflate(R.layout.partial_excretion_record_row, null);
		
		View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
		main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());
		
		View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1) ;
		seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
		
		return containerLayout;
	}

	/**
	 * Called on every bind, so all four views, including the notes view's visibility, are set
	 * again each time.
	 */
	public void injectDataForView(ExcretionItemViewHolder viewHolder, final Excretion excretion, boolean includeActionButtons) {
		injectTime(excretion, viewHolder);	
		injectExcretionTypeIcon(excretion, viewHolder);
		injectExcretionType(excretion, viewHolder);		
		injectNotes(viewHolder, excretion, includeActionButtons);
	}
	
	private void injectNotes(ExcretionItemViewHolder viewHolder, final Excretion excretion, boolean includeActionButtons) {
        if (includeActionButtons) {
        	viewHolder.getNotesTextView().setVisibility(View.VISIBLE);
            // A new note entity is made on every bind, tied to this row's notes view with trimNote
            // true. Its constructor fills that view.
            EditExcretionsShortNoteDialogEntity shortNoteDialogEntity = new EditExcretionsShortNoteDialogEntity(excretion, viewHolder.getNotesTextView(), this.activity, true);
            enableAddNoteAction(viewHolder, shortNoteDialogEntity, includeActionButtons, excretion);
        } else {
        	viewHolder.getNotesTextView().setVisibility(View.GONE);
       }
	}

	private void enableAddNoteAction(ExcretionItemViewHolder holder, EditExcretionsShortNoteDialogEntity shortNoteDialogEntity, boolean includeActionButtons, final Excretion excretion) {
		View mainView = holder.getMainView();
		View.OnClickListener editListener;
		if (includeActionButtons) {
			editListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Passes the record under the "excretion" key that EditExcretionsActivity
					// reads.
					Intent intent = new Intent(activity, EditExcretionsActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("excretion", excretion);
					intent.putExtras(extras);
					activity.startActivity(intent);
				}
			};
		} else {
			editListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			};
		}
		
		// Attaches the note entity and the edit listener to the row's main view.
		new SlidableRowConfigurator(activity, shortNoteDialogEntity, editListener).configure(mainView, 3);
	}

	private void injectExcretionType(final Excretion excretion, ExcretionItemViewHolder holder) {
		// The type's string resource goes into the detail view, which the holder looks up by the
		// time id.
		holder.getDetailTextView().setText(activity.getResources().getText(excretion.getType().getResource()));
	}

	private void injectExcretionTypeIcon(final Excretion excretion, ExcretionItemViewHolder viewHolder) {
		ImageView icon = viewHolder.getIcon();
		// Each of the four listed types has its own drawable.
		switch (excretion.getType()) {
		case PEE:
			icon.setImageResource(R.drawable.button_pee_40x44);
			break;
		case DRY_DIAPER:
			icon.setImageResource(R.drawable.button_diaper_dry_square);
			break;
		case POO:
			icon.setImageResource(R.drawable.button_poo_40x44);
			break;
		case POO_AND_PEE:
			icon.setImageResource(R.drawable.button_pee_and_poo_40x44);
			break;
		}
		TextView detailTextView = viewHolder.getDetailTextView();
		// The detail view's text style is set here, next to the icon, using the skin's secondary
		// row style.
		detailTextView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowSecondaryText());
	}

	private void injectTime(final Excretion excretion, ExcretionItemViewHolder viewHolder) {
        String excretionTimeString = DATEFORMATTER.formatTime(excretion.getExcretionTime(), activity);
        
        // The time is followed by a relative date from
        // formatEnglishDateFromTodayWithDateAndMinusDays. The result is parsed as HTML, so any
        // markup the formatter returns is rendered.
        String text = excretionTimeString + " " + internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(excretion.getExcretionTime());
        TextView textView = viewHolder.getExcretionTypeView();
		textView.setText(Html.fromHtml(text));
		textView.setTextAppearance(activity, registry.skin().getSkinConfigFactory().recordRowPrimaryText());
	}

}
