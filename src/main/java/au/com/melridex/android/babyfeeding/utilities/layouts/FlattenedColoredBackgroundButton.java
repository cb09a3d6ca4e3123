/*
 * Wraps a Button whose background, text appearance, text colour and text come from
 * FlattenedColoredBackgroundButton attributes, falling back to skin defaults. initView inflates
 * the button and records the skin's default background and text colour, and the attribute
 * constructor applies either the attribute values or those defaults. reTheme swaps in the new
 * skin's defaults only where the button still uses the old ones, so values chosen in XML survive a
 * skin change.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FlattenedColoredBackgroundButton extends LinearLayout implements CustomFeedBabyView {

	private Button button;
	/**
	 * Values applied from XML; they start at 0, are set only by the attribute constructor, and
	 * reTheme compares them with the defaults below.
	 */
	private int backgroundResource;
	private int textColor;
	/**
	 * Skin defaults recorded in initView and refreshed at the end of each reTheme, giving the
	 * baseline reTheme compares against.
	 */
	private int defaultBackgroundResource;
	private int defaultButtonTextColor;

	public FlattenedColoredBackgroundButton(Context context) {
		super(context);
		initView();
	}

	public FlattenedColoredBackgroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedColoredBackgroundButton, 0, 0);

		try {

			backgroundResource = typedArray.getResourceId(4, defaultBackgroundResource);
			button.setBackgroundResource(backgroundResource);
			
			int textAppearanceResource = typedArray.getResourceId(1, R.style.default_colored_background_button_text);
			button.setTextAppearance(context, textAppearanceResource);
			
			textColor = typedArray.getColor(3, defaultButtonTextColor);
			button.setTextColor(textColor);
			
			String text = typedArray.getString(0);
			// The text is set even when null or blank, unlike the other widgets here, which keep
			// the layout's text in that case.
			button.setText(text);

		} finally {
			typedArray.recycle();
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Sends the background to the inner button, not this layout; backgroundResource is not
		// updated, so reTheme still compares the XML value.
		button.setBackgroundResource(resid);
	}

	public void setButtonClickedListener(OnClickListener onClickListenerArg) {
		button.setOnClickListener(onClickListenerArg);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();

		View view = inflate(getContext(), R.layout.widget_layout_colored_background_flattened_button, this);
		button = (Button) view.findViewById(R.id.flattened_button);
		
		defaultBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background();
		defaultButtonTextColor = skinConfig.borderless_button_default_text_color();

		return skinConfig;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();

		// Example: the default is A before a skin change and B after; a backgroundResource of A
		// becomes B, while an XML-chosen C stays C.
		if (backgroundResource == defaultBackgroundResource) {
			defaultBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background();
			backgroundResource = defaultBackgroundResource;
			button.setBackgroundResource(backgroundResource);
		}
		if (textColor == defaultButtonTextColor) {
			defaultButtonTextColor = skinConfig.borderless_button_default_text_color();
			textColor = defaultButtonTextColor;
			button.setTextColor(textColor);
		}
		
		// The defaults are refreshed even when neither branch above matched, so the next reTheme
		// compares against the current skin.
		defaultButtonTextColor = skinConfig.borderless_button_default_text_color();
		defaultBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background();
	}

}
