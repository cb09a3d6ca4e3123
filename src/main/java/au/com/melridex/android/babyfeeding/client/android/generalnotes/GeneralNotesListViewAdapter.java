/*
 * Connects general notes to the grouped list adapter. Each step the base class needs (a new row
 * view, a holder for it, and data binding) is delegated to GeneralNotesItemFactory or
 * GeneralNotesItemViewHolder.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.AbstractGroupedViewAdapter;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;

public class GeneralNotesListViewAdapter extends AbstractGroupedViewAdapter<GeneralNote, GeneralNotesItemViewHolder> {

    private GeneralNotesItemFactory itemViewFactory;

    public GeneralNotesListViewAdapter(Activity activity) {
        super(activity);
        itemViewFactory = new GeneralNotesItemFactory(activity);
    }

    protected void injectDataForView(GeneralNotesItemViewHolder holder, GeneralNote data, boolean includeActionButtons) {
        // Passes true and false whatever includeActionButtons is, so every row built here gets the
        // slidable action buttons and none gets the continue buttons.
        itemViewFactory.injectDataForView(holder, data, true, false);
    }

    protected GeneralNotesItemViewHolder createViewHolder(View view) {
        return new GeneralNotesItemViewHolder(view);
    }

    protected View createView() {
        return itemViewFactory.createViewForItem();
    }
}
