/*
 * Shows a back-arrow image on a banner background, both taken from the active skin. initView
 * inflates the layout, keeps the image view and sets both resources. reTheme fetches the skin
 * again and resets the same two, so it depends on initView having stored the image view first.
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

public class FlattenedBackButton extends LinearLayout implements CustomFeedBabyView {
	
	/**
	 * Held so reTheme can swap the image without searching the layout again; set once in initView.
	 */
	private ImageView widget_layout_flattened_back_button_image;

	public FlattenedBackButton(Context context) {
		super(context);
		initView();
	}

	public FlattenedBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		View view = inflate(getContext(), R.layout.widget_layout_flattened_back_button, this);
		
		widget_layout_flattened_back_button_image = (ImageView) view.findViewById(R.id.widget_layout_flattened_back_button_image);
		widget_layout_flattened_back_button_image.setImageResource(skinConfig.widget_layout_flattened_back_button_image());

		// The banner background is applied to this layout itself, behind the inflated image.
		setBackgroundResource(skinConfig.drawableBannerBackgroundHeader());
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		// A fresh registry is built on each call so the skin chosen at that moment is used, not
		// the one from construction.
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		
		widget_layout_flattened_back_button_image.setImageResource(skinConfig.widget_layout_flattened_back_button_image());
		setBackgroundResource(skinConfig.drawableBannerBackgroundHeader());
	}
}
