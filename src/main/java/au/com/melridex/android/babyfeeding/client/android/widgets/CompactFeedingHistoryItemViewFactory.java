/*
 * Fills one compact, skinned row of the feeding history list. createViewForItem inflates an empty
 * row, and injectDataForView then writes one record into a recycled view holder in a fixed order:
 * time range, quantity, type icon, continue buttons, notes with the slidable actions, and food or
 * liquid type markers. A record can be continued only when includeActionButtons is set, it is
 * complete, and its id equals latestId, which the row factory gets from its constructor. Each step
 * resets every view it touches because holders are reused between records.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.BreastFeedingShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.client.android.listeners.EditFeedingHistoryItemListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.history.FeedingHistory;
import au.com.melridex.android.babyfeeding.history.SolidsFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleFeedingHistory;
import au.com.melridex.android.babyfeeding.history.bottle.BottleLiquidType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsFoodType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.melridex.android.babyfeeding.utilities.properties.InternationalizableStringSubstitutor;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class CompactFeedingHistoryItemViewFactory implements FeedingHistoryItemViewFactory {

	/**
	 * One static formatter is shared by every instance and used to format each row's start and end
	 * times.
	 */
	private static final BabyFeedingDateFormatter DATEFORMATTER = new BabyFeedingDateFormatter();

	private SkinConfigFactory skinConfigFactory;
	private final Activity activity;
	/**
	 * Id of the record that may be continued; null from the one-argument constructor means no row
	 * ever shows continue buttons.
	 */
	private final Long latestId;
	private ApplicationPropertiesRegistry registry;
	private InternationalizableStringSubstitutor substitutor;
    private InternationalizableDateFormatter internationalizableDateFormatter;

	public CompactFeedingHistoryItemViewFactory(Activity activity, Long latestId) {
        this.activity = activity;
		registry = new ApplicationPropertiesRegistryImpl(activity);
		this.substitutor = new InternationalizableStringSubstitutor(activity);
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
		this.latestId = latestId;
		// The skin factory is captured once here, but the methods below fetch the skin from the
		// registry again on each call.
		skinConfigFactory = registry.skin().getSkinConfigFactory();
	}

	public CompactFeedingHistoryItemViewFactory(Activity activity) {
		this(activity, null);
	}

	@Override
	public View createViewForItem() {
		View containerLayout = activity.getLayoutInflater().inflate(R.layout.compact_feeding_record_row, null);
		View main_data_container = containerLayout.findViewById(R.id.slidable_hidden_basement_row_main_data_container);
		// Gives the main data area the skin's activatable row colour, which shows the pressed
		// state.
		main_data_container.setBackgroundResource(registry.skin().getSkinConfigFactory().colorRowClickedActivatable());

		View seperatorLayout = containerLayout.findViewById(R.id.staticHorizontalSecondarySeperator1);
		seperatorLayout.setBackgroundResource(registry.skin().getSkinConfigFactory().pageBackground());
		
		return containerLayout;
	}

	@Override
	public void injectDataForView(
			FeedingHistoryItemViewHolder viewHolder,
			FeedingHistory feedingHistory,
			boolean includeActionButtons) {

		// injectDurationTextView writes the detail text before injectFeedingTypeIcon sets that
		// view's text appearance, so the appearance step changes only styling and leaves the text
		// in place.
		injectTime(feedingHistory, viewHolder);
		injectDurationTextView(feedingHistory, viewHolder);
		injectFeedingTypeIcon(feedingHistory, viewHolder);
		injectActionView(viewHolder, feedingHistory, includeActionButtons);
		injectNotes(viewHolder,feedingHistory, includeActionButtons);
		injectTypesView(viewHolder, feedingHistory, includeActionButtons);
		
	}
	
	private void injectTypesView(
			FeedingHistoryItemViewHolder viewHolder,
			FeedingHistory feedingHistory, boolean includeActionButtons) {
		View typeTextView = viewHolder.
								getMainView().
								findViewById(R.compact_feeding_record_row.tiny_note);
		// The tiny note starts hidden for every row, including bottle rows, where
		// injectBottleTypes fills it but leaves it hidden.
		typeTextView.setVisibility(View.GONE);
		
		LinearLayout solidsTypeLayer = viewHolder.getSolidsTypeLayer();
		// When action buttons are off, the type layer is hidden for all feeding types and no type
		// markers are built.
		if (!includeActionButtons) {
			solidsTypeLayer.setVisibility(View.GONE);
		} else {
			if (feedingHistory instanceof SolidsFeedingHistory) {
				solidsTypeLayer.setVisibility(View.VISIBLE);
				injectSolidsTypes(viewHolder, feedingHistory);
			} else if (feedingHistory instanceof BottleFeedingHistory) {
				solidsTypeLayer.setVisibility(View.VISIBLE);
				injectBottleTypes(viewHolder, feedingHistory);
			} else {
				solidsTypeLayer.setVisibility(View.GONE);
			}
		}
	}

	private void injectBottleTypes(FeedingHistoryItemViewHolder holder,
			FeedingHistory history) {
		LinearLayout solidsTypeLayer = holder.getSolidsTypeLayer();
		// The layer is cleared even though nothing is added to it for bottle feeds, so a recycled
		// row shows no leftover solids icons.
		solidsTypeLayer.removeAllViews();
		BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) history;
		BottleLiquidType bottleLiquidType = bottleFeedingHistory.getDetail().getBottleLiquidType();
		// A bottle feed with no liquid type leaves the tiny note with whatever text a previous
		// record set, hidden.
		if (bottleLiquidType != null) {
			SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();
			TextView typeTextView  = (TextView) holder.
									getMainView().
									findViewById(R.compact_feeding_record_row.tiny_note);
			typeTextView.setText(bottleLiquidType.getLabel(activity));
			typeTextView.setTextAppearance(activity, skinConfigFactory.incidental());
			int color = activity.getResources().getColor(bottleLiquidType.getColorResourceId());
			typeTextView.setTextColor(color);
			typeTextView.setVisibility(View.GONE);
		}
	}

	private void injectSolidsTypes(
			FeedingHistoryItemViewHolder holder,
			FeedingHistory history) {
	
		LinearLayout solidsTypeLayer = holder.getSolidsTypeLayer();
		// Clearing first stops icons from an earlier record from piling up when the holder is
		// reused.
		solidsTypeLayer.removeAllViews();
		
		SolidsFeedingHistory solidsFeedingHistory = (SolidsFeedingHistory) history;
		// Each icon is a square of this pixel size; for example, three food types give three width
		// by width icons added left to right.
		int width = activity.getResources().getDimensionPixelSize(R.dimen.solids_row_solid_type_width);
		
		for (SolidsFoodType solidsFoodType : solidsFeedingHistory.getDetail().getSolidsFoodTypes()) {
			ImageView icon = new ImageView(activity);
			icon.setImageResource(solidsFoodType.getIconResource());
			icon.setLayoutParams(new LayoutParams(width, width));
			icon.setScaleType(ScaleType.FIT_CENTER);
			icon.setAdjustViewBounds(true);
			// Padding of 5 px on the left and top only separates neighbouring icons; with
			// FIT_CENTER and adjustViewBounds the image keeps its aspect ratio inside the square.
			icon.setPadding(5,5,0,0);
			
			solidsTypeLayer.addView(icon);
			
		}
	}

	private void injectNotes(
			FeedingHistoryItemViewHolder viewHolder,
			FeedingHistory feedingHistory,
			boolean includeActionButtons) {
		if (includeActionButtons) {
			viewHolder.getNotesTextField().setVisibility(View.VISIBLE);
			// The notes field is handed to the dialog entity so that editing a note can write back
			// into this row.
			ShortNoteDialogEntity shortNoteDialogEntity = new BreastFeedingShortNoteDialogEntity(viewHolder.getNotesTextField(), true, activity, feedingHistory);
			enableAddNoteAction(viewHolder, shortNoteDialogEntity, feedingHistory, includeActionButtons);
		} else {
			viewHolder.getNotesTextField().setVisibility(View.GONE);
		}
	}

	private void enableAddNoteAction(
			FeedingHistoryItemViewHolder holder,
			ShortNoteDialogEntity shortNoteDialogEntity,
			FeedingHistory feedingHistory,
			boolean includeActionButtons) {
		View mainView = holder.getMainView();

		// A continuable row needs room for one more slidable button, so it is laid out for 4
		// buttons instead of 3.
		int countOfButtons = (isContinuable(feedingHistory, includeActionButtons)) ? 4 : 3;
		
		View.OnClickListener editListener;
		// Without action buttons the edit action is a no-op listener, so tapping edit does
		// nothing.
		if (includeActionButtons) {
			editListener = new EditFeedingHistoryItemListener(activity, feedingHistory);
		} else {
			editListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			};
		}
		SlidableRowConfigurator slidableRowConfigurator = new SlidableRowConfigurator(
				activity, shortNoteDialogEntity, editListener);
		slidableRowConfigurator.configure(mainView, countOfButtons);
	}

	private void injectActionView(FeedingHistoryItemViewHolder viewHolder,
			FeedingHistory feedingHistory, boolean includeActionButtons) {
		View continueButton = viewHolder.getContinueButton();
		View alwaysVisibleContinueButton = viewHolder.getAlwaysVisibleContinueButton();
		View alwaysVisibleContinueButtonPadding = viewHolder.getAlwaysVisibleContinueButtonPadding();
		
		// Both continue buttons share one rule, so the slidable button and the always-visible one
		// show or hide together along with the padding.
		if (isContinuable(feedingHistory, includeActionButtons)) {
			continueButton.setOnClickListener(new ContinueFromCompactFeedRowListener(activity, feedingHistory));
			continueButton.setVisibility(View.VISIBLE);
			alwaysVisibleContinueButton.setVisibility(View.VISIBLE);
			alwaysVisibleContinueButtonPadding.setVisibility(View.VISIBLE);
			
			alwaysVisibleContinueButton.
								setOnClickListener(
										new ContinueFromCompactFeedRowListener(activity, feedingHistory));
		} else {
			continueButton.setVisibility(View.GONE);
			alwaysVisibleContinueButton.setVisibility(View.GONE);
			alwaysVisibleContinueButtonPadding.setVisibility(View.GONE);
			// Putting in a no-op listener replaces any continue listener left on a recycled holder
			// by an earlier continuable record.
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {}
			});
		}
	}

	private boolean isContinuable(FeedingHistory feedingHistory,
			boolean includeActionButtons) {
		// Example: latestId 42 with a complete record whose id is 42 gives true. A null id is
		// ruled out before equals is called, and a null latestId never equals a non-null id, so
		// the result is false.
		return includeActionButtons && feedingHistory.isComplete() && feedingHistory.getId()!=null && feedingHistory.getId().equals(latestId);
	}

	private void injectFeedingTypeIcon(FeedingHistory feedingHistory,
			FeedingHistoryItemViewHolder viewHolder) {
		ImageView icon = viewHolder.getIcon();
		TextView textView = viewHolder.getDetailTextView();
		textView.setTextAppearance(activity, 
				registry.skin().getSkinConfigFactory().recordRowSecondaryText());
		// The detail text style is set before the icon switch, so it applies to every feeding
		// type.
		switch (feedingHistory.getFeedingType()) {
		case LEFT:
			icon.setImageResource(R.drawable.button_leftboob_bezelled_on_40x44);
			break;
		case RIGHT:
			icon.setImageResource(R.drawable.button_rightboob_bezelled_40x44);
			break;
		case SOLIDS:
			icon.setImageResource(R.drawable.button_solids_sqaure_off_40x40);
			break;
		default:
			// Any type other than LEFT, RIGHT or SOLIDS is cast to a bottle feed; a record of
			// another class with such a type would throw ClassCastException.
			BottleFeedingHistory bottleFeedingHistory = (BottleFeedingHistory) feedingHistory;
			icon.setImageResource(bottleFeedingHistory.getDetail().getBottleLiquidTypeRowIconResourceId());
		}
	}

	private void injectDurationTextView(
			FeedingHistory feedingHistory,
			FeedingHistoryItemViewHolder viewHolder) {
		TextView textView = viewHolder.getDetailTextView();
		String durationText = feedingHistory.getQuantityLabel(activity);
		if (feedingHistory.isInProgress()) {
			// An in-progress feed gets a trailing plus, for example a label of "120 ml" becomes
			// "120 ml+", which marks the quantity as still growing.
			durationText += "+";
		}
		textView.setText(durationText);
	}

	private void injectTime(FeedingHistory feedingHistory,
			FeedingHistoryItemViewHolder vh) {
		String startTimeString = DATEFORMATTER.formatTime(feedingHistory.getStartTime(), activity);
		String endTimeString = DATEFORMATTER.formatTime(feedingHistory.getEndTime(), activity);
        // The row text is the start time, a dash, the end time, then the start date given relative
        // to today.
        String text = startTimeString + " - " + endTimeString + " " +
                this.internationalizableDateFormatter.formatEnglishDateFromTodayWithDateAndMinusDays(feedingHistory.getStartTime());
		TextView textView = vh.getDurationTextField();
		// The text is parsed as HTML, so any markup in the formatted parts renders as styling
		// rather than literal tags.
		textView.setText(Html.fromHtml(text));
    	textView.setTextAppearance(activity, 
				registry.skin().getSkinConfigFactory().recordRowPrimaryText());
	}
}
