/*
 * Defines what each today-screen summary button supplies: its type, an inflated detail view, a
 * header background as a resource id or drawable, an icon id and a header fill flag.
 */
package au.com.melridex.android.babyfeeding.client.android.today.summary;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface TodaySummaryButtonInitializer {

	TodaySummaryButtonType getButtonType();

	View inflateAndInitializeDetailView();
	
	Integer headerBackgroundResource();

    Integer getIconResourceId();

    Drawable headerBackgroundDrawable();

    boolean fillTopHeaderWithBackgroundColor();

}
