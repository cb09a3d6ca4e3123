/*
 * Shows a text label used as a header button, with its background taken from the current skin.
 * initView attaches the view to its activity, inflates the layout, keeps the text view and applies
 * the skin background. The attribute constructor can then set the text and centre the content.
 * setText changes the label at any time, and reTheme re-applies only the background.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

/**
 * This class is used to display a Flattened Text Button in the header of Activitys.
 */
public class FlattenedHeaderTextButton extends LinearLayout implements CustomFeedBabyView {

	private TextView widget_layout_flattened_header_text;

	public FlattenedHeaderTextButton(Context context) {
		super(context);
		initView();
	}

	public FlattenedHeaderTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedHeaderTextButton, 0, 0);

        try {

			// Looked up again after initView has done the same; either constructor leaves the
			// field set.
			widget_layout_flattened_header_text = (TextView) findViewById(R.id.widget_layout_flattened_header_text);

			String text = a.getString(0);
			// Null, empty and whitespace-only strings are skipped, so the layout's own text stays.
			if (StringUtils.isNotBlank(text)) {
				widget_layout_flattened_header_text.setText(text);
			}

			// Only the value 1 centres the content; an absent attribute reads as -1 and, like any
			// other value, keeps the layout's gravity.
			int gravityValue = a.getInt(1, -1);
			if (gravityValue == 1) {
				this.setGravity(Gravity.CENTER);
			}

        } finally {
            a.recycle();
        }

	}

	public void setText(String text) {
		this.widget_layout_flattened_header_text.setText(text);
	}

    /**
     * The text view is looked up here, so setText also works on a button built from code
     * alone.
     */
    private void initView() {
    	CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		inflate(getContext(), R.layout.widget_layout_flattened_header_text, this);
		widget_layout_flattened_header_text = (TextView) findViewById(R.id.widget_layout_flattened_header_text);
		setBackgroundResource(config.widget_layout_flattened_header_button_background());
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		
		// The text view's appearance is not touched here, so text styling does not follow a skin
		// change.
		setBackgroundResource(config.widget_layout_flattened_header_button_background());
	}

	


}
