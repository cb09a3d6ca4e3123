/*
 * Builds a non-clickable skinned row that shows a single blurb text, inflated into this
 * LinearLayout. initView inflates the layout and styles the text from the current skin. The
 * attribute constructor then decides whether the row gets the skin's row background, whether the
 * blurb is bold, and how it is aligned horizontally. The saved bold setting and off-row flag are
 * reused later by setBlurb and reTheme.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FlattenedUnclickableRowView extends LinearLayout implements CustomFeedBabyView {

    private TextView flattened_row_blurb_text;
    /**
     * Holds the value returned by inflate. With this as the attached root, that value is this row
     * itself, so a background set on it colours the whole row.
     */
    private View widget_layout_flattened_unclickable_row;

    /**
     * Holds the Typeface style from XML, and only BOLD changes what setBlurb renders. It stays 0
     * (NORMAL) when the row is built from code.
     */
    private int flattenedUnclickableRowView_blurb_text_strength;
    /**
     * When true, the row gets no skin background, either at construction or in reTheme.
     */
    private boolean flattenedUnclickableRowView_is_off_row;

    public FlattenedUnclickableRowView(Context context) {
        super(context);
        initView();
    }

    public FlattenedUnclickableRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedUnclickableRowView, 0, 0);

        SkinConfigFactory skinConfig = initView();

        try {
            flattenedUnclickableRowView_is_off_row = a.getBoolean(2, false);
            if (!flattenedUnclickableRowView_is_off_row) {
                widget_layout_flattened_unclickable_row.setBackgroundResource(skinConfig.colorRow());
            }

            // Read before the first setBlurb call, so the XML blurb and later calls share the same
            // bold setting.
            flattenedUnclickableRowView_blurb_text_strength = a.getInt(3, Typeface.NORMAL);
            String FlattenedUnclickableRowView_blurb_text = a.getString(0);
            setBlurb(FlattenedUnclickableRowView_blurb_text);
            // A value of 0 aligns left and 1 centres both the row and its text. Any other value
            // leaves gravity untouched.
            int horizontalGravity = a.getInt(1, 0);
            if (horizontalGravity == 0) {
                setGravity(Gravity.LEFT);
                flattened_row_blurb_text.setGravity(Gravity.LEFT);
            } else if (horizontalGravity == 1) {
                setGravity(Gravity.CENTER);
                flattened_row_blurb_text.setGravity(Gravity.CENTER);
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Null is ignored and the current text is kept. Text is always parsed as HTML; with BOLD set,
     * "Left side" becomes "<b>Left side</b>" first.
     */
    public void setBlurb(CharSequence blurbText) {
        if (blurbText != null) {
            CharSequence t = blurbText;
            if (flattenedUnclickableRowView_blurb_text_strength == Typeface.BOLD) {
                t = "<b>" + t + "</b>";
            }
            flattened_row_blurb_text.setText(Html.fromHtml(t.toString()));
        }
    }

    private SkinConfigFactory initView() {
        CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();
        widget_layout_flattened_unclickable_row = inflate(this.getContext(), R.layout.widget_layout_flattened_unclickable_row, this);

        flattened_row_blurb_text = (TextView) widget_layout_flattened_unclickable_row.findViewById(R.id.blurb_text);
        flattened_row_blurb_text.setTextAppearance(getContext(), skinConfig.formValue());

        return skinConfig;
    }

    @Override
    public void reTheme() {
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        flattened_row_blurb_text.setTextAppearance(getContext(), skinConfig.formValue());

        if (!flattenedUnclickableRowView_is_off_row) {
            widget_layout_flattened_unclickable_row.setBackgroundResource(skinConfig.colorRow());
        }
    }
}
