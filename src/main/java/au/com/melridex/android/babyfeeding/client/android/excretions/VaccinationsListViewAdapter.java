/*
 * Grouped list adapter for vaccinations. Its three overrides supply view creation, view-holder
 * wrapping and data binding to AbstractGroupedViewAdapter, and all of them work through one
 * VaccinationItemFactory.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.vaccinations.ReloadableVaccinationView;
import au.com.melridex.android.babyfeeding.client.android.vaccinations.VaccinationItemFactory;
import au.com.melridex.android.babyfeeding.client.android.vaccinations.VaccinationItemViewHolder;
import au.com.melridex.android.babyfeeding.vaccinations.Vaccination;

public class VaccinationsListViewAdapter extends AbstractGroupedViewAdapter<Vaccination, VaccinationItemViewHolder> {
    
    private VaccinationItemFactory itemViewFactory;
    
    public VaccinationsListViewAdapter(Activity activity, ReloadableVaccinationView reloadableView) {
        super(activity);
        // The reloadable view goes to the factory, which receives it along with the activity.
        itemViewFactory = new VaccinationItemFactory(activity, reloadableView);
    }

    @Override
    protected void injectDataForView(VaccinationItemViewHolder viewHolder, Vaccination vaccination, boolean includeActionButtons) {
        // The includeActionButtons argument is ignored, and true is always passed on to the
        // factory.
        itemViewFactory.injectDataForView(viewHolder, vaccination, true);
    }

	@Override
	protected VaccinationItemViewHolder createViewHolder(View convertView) {
        return new VaccinationItemViewHolder(convertView);
	}

	@Override
	protected View createView() {
        return itemViewFactory.createViewForItem();
	}
    
}
