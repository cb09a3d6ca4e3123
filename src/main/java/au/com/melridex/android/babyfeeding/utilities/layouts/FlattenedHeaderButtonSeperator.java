/*
 * Draws a separator made of two child views whose backgrounds come from the skin. An inverted flag
 * chooses which child gets which drawable. The attribute constructor reads that flag and calls
 * reTheme at once to colour both children. reTheme picks the footer background and the off-state
 * header button background and swaps them when inverted is true.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * This class is used to display a Flattened Separator between header buttons.
 */
public class FlattenedHeaderButtonSeperator extends LinearLayout implements CustomFeedBabyView {

	private View dialog_three_buttons_seperator_1;
	private View dialog_three_buttons_inset_seperator_1;
	/**
	 * Read only from XML; false when absent or when the view is built from code.
	 */
	private boolean inverted;

	public FlattenedHeaderButtonSeperator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

        TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
			    R.styleable.FlattenedHeaderButtonSeperator,
			    0, 0);
			
			try {
				inverted = a.getBoolean(0, false);
				
				// reTheme must run after inverted is read because it branches on the flag; the
				// backgrounds are set here rather than in initView.
				reTheme();
			} finally {
				a.recycle();
			}
        
	}

	public FlattenedHeaderButtonSeperator(Context context) {
		super(context);
		// No reTheme call here, so a separator built from code shows the layout's own backgrounds
		// until reTheme is called.
		initView();
	}

    private SkinConfigFactory initView() {
    	CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		// inflate adds the children directly beneath this view, so they are looked up on this view
		// afterwards.
		inflate(getContext(), R.layout.widget_layout_flattened_button_seperator, this);		

		dialog_three_buttons_inset_seperator_1 = findViewById(R.id.dialog_three_buttons_inset_seperator);
		dialog_three_buttons_seperator_1 = findViewById(R.id.dialog_three_buttons_seperator);
		
		return config;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		// Example: with inverted false the inset child gets the footer background and the other
		// child the off-state header background; with true the two are swapped.
		if(inverted) {
			dialog_three_buttons_inset_seperator_1.setBackgroundResource(config.widget_layout_flattened_header_button_background_off());
			dialog_three_buttons_seperator_1.setBackgroundResource(config.backgroundFooter());
		}
		else {
			dialog_three_buttons_inset_seperator_1.setBackgroundResource(config.backgroundFooter());
			dialog_three_buttons_seperator_1.setBackgroundResource(config.widget_layout_flattened_header_button_background_off());
		}
	}


}
