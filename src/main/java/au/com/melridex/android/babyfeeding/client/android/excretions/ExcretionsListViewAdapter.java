/*
 * Connects excretion records to AbstractGroupedViewAdapter by supplying row creation, holder
 * creation and binding, all through an ExcretionsItemFactory built for the same activity.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.excretions.Excretion;

public class ExcretionsListViewAdapter extends AbstractGroupedViewAdapter<Excretion,ExcretionItemViewHolder> {

	private ExcretionsItemFactory itemViewFactory;

	public ExcretionsListViewAdapter(Activity activity) {
		super(activity);
		itemViewFactory = new ExcretionsItemFactory(activity);
	}
	
	@Override
	protected void injectDataForView(ExcretionItemViewHolder viewHolder, Excretion item, boolean touched) {
		// Ignores touched and always asks for action buttons, so every row gets a note entity and
		// an edit action.
		this.itemViewFactory.injectDataForView(viewHolder, item, true);
	}
	
	@Override
	protected ExcretionItemViewHolder createViewHolder(View view) {
		return new ExcretionItemViewHolder(view);
	}

	@Override
	protected View createView() {
		return itemViewFactory.createViewForItem();
	}



}
