/*
 * Draws a horizontal separator row by inflating a fixed layout into this LinearLayout and painting
 * the row with the skin's page background. initView sets that background at construction, and
 * reTheme reads the current skin again to repaint it.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FlattendHorizontalSeperator extends LinearLayout implements CustomFeedBabyView {

    public FlattendHorizontalSeperator(Context context) {
        super(context);
        initView();
    }

    public FlattendHorizontalSeperator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private SkinConfigFactory initView() {
    	// The view is handed to the cache helper before inflation, the same first step each widget
    	// in this package takes.
    	CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
    	ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
    	SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
    	inflate(getContext(), R.layout.widget_layout_flattened_horizontal_seperator, this);
    	setBackgroundResource(skinConfig.pageBackground());
    	return skinConfig;
    }

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		// Only this layout's background is redone; the inflated children are not touched, so their
		// own colours stay as inflated.
		setBackgroundResource(skinConfig.pageBackground());
	}
}
