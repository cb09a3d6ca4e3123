/*
 * Turns a TodayRecord into a row view. The record names its own layout, which is inflated from the
 * activity with no parent, and the record then fills the new view with its data.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.app.Activity;
import android.view.View;

import au.com.melridex.android.babyfeeding.today.TodayRecord;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

public class TodayRecordViewFactory {

	private final Activity activity;
    private ApplicationPropertiesRegistry registry;

    public TodayRecordViewFactory(Activity activity) {
		super();
		this.activity = activity;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	/**
	 * Inflation has to come first because injectData receives the inflated view to fill.
	 */
	View createFor(TodayRecord record) {
        View rowView = activity.getLayoutInflater().inflate(record.getViewId(), null);
        record.injectData(rowView);
        return rowView;
	}

}
