/*
 * Binds temperature records into a grouped list view. It hands view creation and data injection to
 * an item factory built from the activity, and wraps each created view in a temperature item
 * holder.
 */
package au.com.melridex.android.babyfeeding.temperature;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;

public class TemperatureListViewAdapter extends AbstractGroupedViewAdapter<TemperatureRecord, TemperatureItemViewHolder> {
	
	private TemperatureItemFactory itemViewFactory;
	
	public TemperatureListViewAdapter(Activity activity) {
		super(activity);
		itemViewFactory = new TemperatureItemFactory(activity);
	}

	@Override
	protected void injectDataForView(TemperatureItemViewHolder holderForCreatedView, TemperatureRecord item, boolean reuse) {
		// The factory is always told the view is reused, whatever value the base class passes in.
		itemViewFactory.injectDataForView(holderForCreatedView, item, true);
	}

	@Override
	protected TemperatureItemViewHolder createViewHolder(View view) {
		return new TemperatureItemViewHolder(view);
	}

	@Override
	protected View createView() {
		return itemViewFactory.createViewForItem();
	}

}
