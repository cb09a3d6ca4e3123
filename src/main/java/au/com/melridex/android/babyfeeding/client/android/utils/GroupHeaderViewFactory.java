package au.com.melridex.android.babyfeeding.client.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.entity.StartTimeProviderEntity;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.joda.time.DateTime;

/**
 * Builds a day header only when an entity falls on another calendar day than the previous one, so
 * one factory must see the entities of a list in display order (newest first or oldest first).
 */
public class GroupHeaderViewFactory {

	private final Activity activity;
	private final ApplicationPropertiesRegistryImpl registry;
	private final SkinConfigFactory skinConfigFactory;
	private final InternationalizableDateFormatter internationalizableDateFormatter;
	/**
	 * Null until the first entity, so the very first entity always produces a header.
	 */
	private DateTime currentDayGroup = null;

	/**
	 * The skin is read once here. Every header this factory makes keeps the skin that was current
	 * when the factory was created.
	 */
	public GroupHeaderViewFactory(final Activity activity) {
	    this.activity = activity;
	    this.registry = new ApplicationPropertiesRegistryImpl(activity);
	    this.skinConfigFactory = this.registry.skin().getSkinConfigFactory();
	    this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);
	}

	/**
	 * Returns null for an entity on the same day as the previous one, meaning no header is needed.
	 */
	public View createHeaderViewFor(final StartTimeProviderEntity entity) {
		View view = null;
		// Any two times on one calendar day, in the default time zone, map to the same start of
		// day. For example, 09:15 and 23:50 both become 00:00 of that day.
		DateTime startOfEntityDay = new DateTime(entity.getStartTime()).withTimeAtStartOfDay();
		// Compares only with the previous entity. A day that comes back after a different day, as
		// in unsorted input, gets a second header.
		if (currentDayGroup == null || !currentDayGroup.equals(startOfEntityDay)) {
			// Updated before formatting, so the next entity is compared with this entity's day.
			currentDayGroup = startOfEntityDay;
			String headerString = internationalizableDateFormatter.formatEnglishDateFromToday(entity.getStartTime());
			view = createViewFor(headerString);
		}
		return view;
	}

	private View createViewFor(final String headerLabel) {
		// Inflated with no parent, so the root's layout attributes are not applied here; the list
		// that holds the view decides its size.
		final View view = activity.getLayoutInflater().inflate(
				R.layout.group_header_view, null);

		final TextView date_text_view = (TextView) view
				.findViewById(R.group_header_view.date_text_view);
		date_text_view.setText(headerLabel);
		date_text_view.setTextAppearance(activity, skinConfigFactory.incidentalLabel());
		view.setBackgroundResource(skinConfigFactory.colorGroupHeadingRow());
		// The label is stored as the tag, which AbstractGroupedViewAdapter.addSeparatorItem reads
		// back as the separator text.
		view.setTag(headerLabel);

		return view;
	}
}
