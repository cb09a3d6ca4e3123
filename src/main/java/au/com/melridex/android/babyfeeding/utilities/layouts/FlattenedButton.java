/*
 * Wraps a Button in a LinearLayout and styles it from the skin and from FlattenedButton XML
 * attributes. initView inflates the button and caches the skin's enabled and disabled backgrounds,
 * and the attribute constructor then sets text colour, text style, gravity and text. Enabling goes
 * through setButtonEnabled, which picks one of the two cached backgrounds. reTheme refreshes both
 * before reapplying the one that matches the button's current state.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class FlattenedButton extends LinearLayout implements CustomFeedBabyView {

	private Button button;
	/**
	 * Cached from the skin so enabling and disabling can swap backgrounds without another skin
	 * lookup; reTheme replaces both.
	 */
	private int enabledBackgroundResource;
	private int disabledBackgroundResource;

	public FlattenedButton(Context context) {
		super(context);
		initView();
	}

	public FlattenedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		SkinConfigFactory skinConfig = initView();
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedButton, 0, 0);

		try {

			// Index 4 takes priority over index 0: when it is true the explicit colour attribute
			// is never read.
			boolean highlight = a.getBoolean(4, false);
			if (highlight) {
				button.setTextColor(skinConfig.borderless_button_highlight_text_color());
			} else {
				int leftColor = a.getColor(0, skinConfig.borderless_button_default_text_color());
				button.setTextColor(leftColor);
			}

			// Index 2 picks the text style: 0 gives dialog_borderless_buttons, and any other
			// value, including the absent default of 1, gives the normal variant.
			int textStyleCode = a.getColor(2, 1);
			if (textStyleCode == 0) {
				button.setTextAppearance(context, R.style.dialog_borderless_buttons);
			} else {
				button.setTextAppearance(context, R.style.dialog_borderless_buttons_normal);
			}
			
			int gravity = a.getColor(3, 0);
			// Index 3 value 1 left-aligns the text and widens only the left padding to
			// flattened_row_padding, keeping the other three paddings; any other value centres it.
			if (gravity == 1) {
				button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				Resources resources = getResources();
				button.setPadding(resources.getDimensionPixelSize(R.dimen.flattened_row_padding), button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
			} else {
				button.setGravity(Gravity.CENTER);
			}

			String text = a.getString(1);
			// Blank or missing text leaves the layout's own button text in place.
			if (StringUtils.isNotBlank(text)) {
				button.setText(text);
			}

		} finally {
			a.recycle();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Overridden so that setEnabled also swaps the background, by delegating to
		// setButtonEnabled.
		setButtonEnabled(enabled);
	}

	public void setBold() {
		button.setTextAppearance(getContext(), R.style.dialog_borderless_buttons);
	}

	public void setText(String text) {
		button.setText(text);
	}
	
	public void setTextColor(int color) {
		button.setTextColor(color);
	}

	public void setButtonClickedListener(OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes to the inner button, which receives the touches, so this has the same
		// effect as setButtonClickedListener.
		button.setOnClickListener(l);
	}

	public void setButtonEnabled(boolean enabledParam) {

		if (enabledParam) {
			button.setBackgroundResource(enabledBackgroundResource);
		} else {
			button.setBackgroundResource(disabledBackgroundResource);
		}
		button.setEnabled(enabledParam);
	}

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		
		View view = inflate(getContext(), R.layout.widget_layout_flattened_button, this);
		button = (Button) view.findViewById(R.id.flattened_button);

		enabledBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background();
		disabledBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background_disabled();
		button.setBackgroundResource(enabledBackgroundResource);
		
		return skinConfig;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		
		enabledBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background();
		disabledBackgroundResource = skinConfig.widget_layout_flattened_dialog_three_buttons_background_disabled();
		button.setBackgroundResource(enabledBackgroundResource);
		
		// Reapplies the background for the button's present state, so a disabled button gets the
		// new disabled background instead of the enabled one set just above.
		setButtonEnabled(button.isEnabled());
	}

}
