/*
 * Builds a skinned single-value label that shows its text in upper case. initView inflates the
 * layout and applies the skin's form-value text appearance. The attribute constructor then sets
 * the optional text, and reTheme reapplies the appearance when the skin changes.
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

public class FlattenedValue extends LinearLayout implements CustomFeedBabyView {

    private TextView textView;

    public FlattenedValue(Context context) {
        super(context);
        initView();
    }

    public FlattenedValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the attributes are read because the text view must exist before any text is
        // set.
        initView();

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FlattenedValue, 0, 0);

        try {
            String text = a.getString(0);
            // If the XML text is missing, the layout's own text stays. Otherwise "left" is shown
            // as "LEFT".
            if (text != null) {
                textView.setText(text.toUpperCase());
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Upper-cases using the default locale. Unlike the constructor, it has no null check, so the
     * text must not be null.
     */
    public void setText(String text) {
        textView.setText(text.toUpperCase());
    }

    private SkinConfigFactory initView() {
        CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        View view = inflate(this.getContext(), R.layout.widget_layout_flattened_value, this);

        textView = (TextView)view.findViewById(R.id.formValue);
        textView.setTextAppearance(getContext(), skinConfig.formValue());

        return skinConfig;
    }


    @Override
    public void reTheme() {
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        // Only the text appearance is reapplied. The text itself stays as it was.
        textView.setTextAppearance(getContext(), skinConfig.formValue());
    }
}
