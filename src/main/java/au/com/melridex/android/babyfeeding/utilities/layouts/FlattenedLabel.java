/*
 * Shows an uppercased form label whose text appearance comes from the current skin. initView
 * attaches the view to its activity, inflates the layout, keeps its text view and applies the
 * skin's formLabel style. The attribute constructor then sets any text given in XML. Text from XML
 * or from setText is converted to upper case, and reTheme re-applies the skin style to the same
 * text view.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * This class is used to display a Flattened Label.
 */
public class FlattenedLabel extends LinearLayout implements CustomFeedBabyView {

	private TextView textView;
	public FlattenedLabel(Context context) {
		super(context);
		initView();
	}
	
    public FlattenedLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        TypedArray a = context.getTheme().obtainStyledAttributes(
        		attrs,
			    R.styleable.FlattenedLabel,
			    0, 0);
        try {
            String textString = a.getString(0);
            // A null string means no text attribute was given, and the layout's text is kept; an
            // empty string is still set.
            if(textString != null)
            {
                // toUpperCase without arguments uses the default locale, so the result can differ
                // between locales.
                this.textView.setText(textString.toUpperCase());	
            }
        } finally {
            a.recycle();
        }
    }

    public void setText(String text)
    {
    	// text must be non-null; toUpperCase on null throws NullPointerException.
    	this.textView.setText(text.toUpperCase());
    }

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		
		View view = inflate(getContext(), R.layout.widget_layout_flattened_label, this);
		this.textView = (TextView) view.findViewById(R.id.formLabel);
		// Applies size, colour and style from the skin's formLabel resource; reTheme repeats this
		// same call after a skin change.
		this.textView.setTextAppearance(getContext(), config.formLabel());
		
		return config;
	}

	
	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		
		this.textView.setTextAppearance(getContext(), config.formLabel());
	}
	
	

}
