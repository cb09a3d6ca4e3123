/*
 * Builds a skinned row that wraps one EditText and exposes its contents as a String. initView
 * inflates the layout, gives the whole row the skin's row background, and sets the field's text
 * appearance with a default size of 16. The attribute constructor then sets the input type, an
 * optional hint and an optional pixel text size. The pixel size is kept in a field so reTheme can
 * restore it after reapplying the appearance.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class NonFlattendEditText extends LinearLayout implements CustomFeedBabyView {

    private EditText editField;

    /**
     * Pixel size from XML, or -1 when the attribute is absent. It stays 0 when the row is built
     * from code. Any value of zero or below makes reTheme fall back to 16.
     */
    private int textSize;

    public NonFlattendEditText(Context context) {
        super(context);
        initView();
    }

    public NonFlattendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NonFlattendEditText, 0, 0);

        initView();

        try {

            int inputTypeAllCaps = a.getInt(0, 0);
            if (inputTypeAllCaps == 0) {
                editField.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                editField.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            String hintText = a.getString(1);
            // A blank hint is skipped, so the layout's own hint and hint colour stay.
            if (StringUtils.isNotBlank(hintText)) {
                editField.setHint(hintText);
                editField.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
            }

            // getDimensionPixelSize converts dp or sp to whole pixels, so the size is set in
            // COMPLEX_UNIT_PX to avoid scaling twice. For example, 18sp at a scaled density of 2
            // gives 36 px.
            textSize = a.getDimensionPixelSize(2, -1);
            if (textSize > 0) {
                editField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Returns a String copy of the field's current Editable, so later edits do not change it.
     */
    public String getText() {
        return editField.getText().toString();
    }

    public void setText(String text) {
        editField.setText(text);
    }

    private SkinConfigFactory initView() {
        CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        View view = inflate(this.getContext(), R.layout.widget_layout_non_flattened_edit_text, this);
        setBackgroundResource(skinConfig.colorRow());

        editField = (EditText) view.findViewById(R.widget_layout_non_flattened_edit_text.editField);
        editField.setTextAppearance(getContext(), skinConfig.formValue());
        // Set after the text appearance so 16sp overrides the style's size. The XML size can
        // replace it afterwards.
        editField.setTextSize(16);

        return skinConfig;
    }

    @Override
    public void reTheme() {
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        setBackgroundResource(skinConfig.colorRow());
        editField.setTextAppearance(getContext(), skinConfig.formValue());
        // The size is restored last, because setTextAppearance may have changed it.
        if (textSize > 0) {
            editField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            editField.setTextSize(16);
        }
    }
}
