/*
 * Compound view that wraps one EditText in a skinned row. The two-argument constructor configures
 * it from XML attributes, and small helpers expose its text, cursor and text listeners. initView
 * registers the view with its activity, inflates the layout and applies the current skin. reTheme
 * reapplies the same skin properties later, including the highlight colour and select-all, which
 * is why those two XML flags are kept in fields.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class FlattendEditText extends LinearLayout implements CustomFeedBabyView {

    private EditText editField;
    /**
     * Kept so reTheme can reapply it. It is set from the attribute only after initView, so
     * initView's own check sees false during construction.
     */
    private boolean selectAllOnFocus;
    /**
     * Kept so reTheme recolours highlighted text with the new skin's colour.
     */
    private boolean highlight;

    public FlattendEditText(Context context) {
        super(context);
        // With this constructor no XML attributes are read.
        initView();
    }

    public FlattendEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The values are applied after initView because they configure editField, which initView
        // inflates.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattendEditText, 0, 0);
        SkinConfigFactory skinConfig = initView();

        try {
            // Styleable values are read by index: 1 text, 0 select-all, 4 hint, 6 input kind, 5
            // max length, 3 gravity, 2 highlight.
            String text = attributes.getString(1);
            // Blank text or a blank hint leaves editField as the layout inflated it.
            if (StringUtils.isNotBlank(text)) {
                editField.setText(text);
            }

            selectAllOnFocus = attributes.getBoolean(0, false);
            if (selectAllOnFocus) {
                editField.setSelectAllOnFocus(true);
            }

            String hint = attributes.getString(4);
            if (StringUtils.isNotBlank(hint)) {
                editField.setHint(hint);
                editField.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
            }

            // Input kind: 0 (the default) is capitalised words, 1 a decimal number, 2 a whole
            // number; any other value keeps the layout's input type.
            int capitalizeOptions = attributes.getInt(6, 0);
            if (capitalizeOptions == 0) {
                // setInputType replaces the whole input type, so the text class is set with the flag.
                editField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            } else if (capitalizeOptions == 1) {
                // setRawInputType changes only the content type and leaves other state, such as
                // the key listener, unchanged.
                editField.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (capitalizeOptions == 2) {
                editField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            }

            int FlattendEditText_maxlength = attributes.getInt(5, -1);

            // Only a positive limit adds a filter; the default -1, or 0, leaves the length
            // unlimited. setFilters replaces any filters already set.
            if (FlattendEditText_maxlength > 0) {
                InputFilter FilterArray[] = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(FlattendEditText_maxlength);
                editField.setFilters(FilterArray);
            }

            int FlattendEditText_gravity = attributes.getInt(3, 0);

            // 0 (the default) is left and vertically centred, 1 is fully centred, and any other
            // value keeps the layout's gravity.
            if (FlattendEditText_gravity == 0) {
                editField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (FlattendEditText_gravity == 1) {
                editField.setGravity(Gravity.CENTER);
            }

            highlight = attributes.getBoolean(2, false);

            if (highlight) {
                editField.setTextColor(skinConfig.borderless_button_highlight_text_color());
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if applying a value throws.
            attributes.recycle();
        }

    }

    public void positionCursorAtEnd() {
        // Puts the caret after the last character; for the text "12.5" that is index 4.
        editField.setSelection(editField.getText().length());
    }

    public String getText() {
        return editField.getText().toString();
    }

    public void setText(String text) {
        editField.setText(text);
    }

    public void add(TextWatcher textWatcher) {
        editField.addTextChangedListener(textWatcher);
    }

    /**
     * Registration runs first and needs only getContext. The size 16 is set after
     * setTextAppearance, so it replaces any size the appearance sets; setTextSize with a plain
     * number uses scaled-pixel units.
     */
    private SkinConfigFactory initView() {
        CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);

        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        View view = inflate(getContext(), R.layout.widget_layout_flattened_edit_text, FlattendEditText.this);

        setBackgroundResource(skinConfig.colorRow());

        editField = (EditText) view.findViewById(R.widget_layout_flattened_edit_text.editField);
        editField.setTextAppearance(getContext(), skinConfig.formValue());

        editField.setTextSize(16);

        // During the two-argument constructor this is still false here, because the attribute is
        // applied afterwards.
        if (selectAllOnFocus) {
            editField.setSelectAllOnFocus(true);
        }

        return skinConfig;
    }

    public void singleLine() {
        editField.setMaxLines(1);
        editField.setSingleLine();
    }

    /**
     * Repeats initView's styling and the constructor's highlight colour with the current skin. The
     * highlight colour is set after setTextAppearance so that a colour from the appearance does
     * not replace it.
     */
    @Override
    public void reTheme() {
        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = registry.skin().getSkinConfigFactory();

        setBackgroundResource(skinConfig.colorRow());
        editField.setTextAppearance(getContext(), skinConfig.formValue());

        editField.setTextSize(16);

        if (selectAllOnFocus) {
            editField.setSelectAllOnFocus(true);
        }

        if (highlight) {
            editField.setTextColor(skinConfig.borderless_button_highlight_text_color());
        }
    }

}
