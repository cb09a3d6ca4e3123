/*
 * Shows a single image button for a header, taking both the image and the whole view's background
 * from the current skin. initView attaches the view to its activity, inflates the layout and
 * applies the two skin resources. reTheme re-reads the skin and applies the same two resources
 * again, so the button follows a skin change without being rebuilt.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * This class is used to display a Flattened Add Button in the header of Activitys.
 */
public class FlattenedHeaderAddButton extends LinearLayout implements CustomFeedBabyView {

	/**
	 * Holds the header add image, whatever the field's name says; apart from this layout's own
	 * background, it is the only view reTheme updates.
	 */
	private ImageView widget_layout_flattened_back_button_image;

	public FlattenedHeaderAddButton(Context context) {
		super(context);
		initView();
	}

	public FlattenedHeaderAddButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

    private void initView() {
    	CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_header_add, this);

		widget_layout_flattened_back_button_image = (ImageView) rootView.findViewById(R.id.widget_layout_flattened_header_add);
		widget_layout_flattened_back_button_image.setImageResource(config.widget_layout_flattened_header_add_button());
		
		// The background goes on this LinearLayout itself rather than on the image, so the whole
		// inflated area shows it.
		setBackgroundResource(config.widget_layout_flattened_header_button_background());
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		
		widget_layout_flattened_back_button_image.setImageResource(config.widget_layout_flattened_header_add_button());
		
		setBackgroundResource(config.widget_layout_flattened_header_button_background());
	}

	


}
