/*
 * Builds a separator between dialog buttons from two inner views. One view is coloured with the
 * skin's page background and the other with the three-buttons "off" background. initView inflates
 * the layout and keeps both views. reTheme reloads the skin and recolours the same two, so it
 * relies on initView having found them.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FlattenedButtonSeperator extends LinearLayout implements CustomFeedBabyView {

	
	/**
	 * Kept as fields so reTheme can recolour both pieces without looking them up again.
	 */
	private View dialog_three_buttons_inset_seperator;
	private View dialog_three_buttons_seperator;

	public FlattenedButtonSeperator(Context context) {
		super(context);
		initView();
	}

	public FlattenedButtonSeperator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		
		inflate(getContext(), R.layout.widget_layout_flattened_button_seperator, this);
		
		// The children are looked up on this layout, which now contains the inflated views.
		dialog_three_buttons_inset_seperator = findViewById(R.id.dialog_three_buttons_inset_seperator);
		dialog_three_buttons_inset_seperator.setBackgroundResource(skinConfig.pageBackground());
		
		dialog_three_buttons_seperator = findViewById(R.id.dialog_three_buttons_seperator);
		// Unlike the inset piece, this one takes the three-buttons "off" resource; reTheme has to
		// keep the two assignments matched to these.
		dialog_three_buttons_seperator.setBackgroundResource(skinConfig.widget_layout_flattened_dialog_three_buttons_background_off());
		
		return skinConfig;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		// The skin is fetched again rather than stored, so the current selection is applied.
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		
		dialog_three_buttons_inset_seperator.setBackgroundResource(skinConfig.pageBackground());
		dialog_three_buttons_seperator.setBackgroundResource(skinConfig.widget_layout_flattened_dialog_three_buttons_background_off());
	}
	

}
