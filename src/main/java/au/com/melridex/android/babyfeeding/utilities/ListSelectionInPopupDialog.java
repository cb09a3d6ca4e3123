/*
 * Shows a title-less popup that lists the given labels, one tappable row each, and reports the
 * tapped label to a listener. Rows are built in the constructor in list order. The listener is
 * read only when a row is tapped, so it can be set or replaced after construction.
 */
package au.com.melridex.android.babyfeeding.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.List;

public class ListSelectionInPopupDialog extends Dialog {

	private ListSelectionInPopupItemSelectedListener selected;
	
	private final ViewGroup dialog_list_selection_in_popup_data;
	private final Context context;
	
	public ListSelectionInPopupDialog(Activity activity, List<String> labels) {
		super(activity);

		context = activity;
		
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list_selection_in_popup);
		SkinConfigurator configurator = new SkinConfigurator(activity, this);
		configurator.configure();

		dialog_list_selection_in_popup_data = (ViewGroup) findViewById(R.id.dialog_list_selection_in_popup_data);
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		
		// Each label gets its own row, so duplicate labels produce identical rows that the
		// listener cannot tell apart.
		for (final String label : labels) {
			FlattenedRowView row = (FlattenedRowView) layoutInflater.inflate(R.layout.dialog_list_selection_in_popup_row, null);
			row.setFlattened_row_title_text(label);
			dialog_list_selection_in_popup_data.addView(row);
			row.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no listener set a tap does nothing. The dialog does not dismiss itself,
					// so the listener has to close it if needed.
					if (selected != null) {
						selected.onEvent(label);
					}
				}
			});
		}
	}
	
	public void setSelected(ListSelectionInPopupItemSelectedListener selected) {
		this.selected = selected;
	}
}
