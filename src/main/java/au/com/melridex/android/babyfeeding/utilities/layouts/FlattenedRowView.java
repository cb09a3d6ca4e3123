/*
 * Builds a skinned row with a clickable title button above an optional blurb text, inflated from a
 * layout resource into this LinearLayout. Both constructors run initView, which inflates the
 * layout, looks up the current skin and styles each part. The attribute constructor then applies
 * the XML attributes on top. Click listeners are routed to the title button, and setPressed and
 * setNotPressed swap that button's background. reTheme reapplies the current skin, using the
 * highlighted flag saved at construction to restore the highlight colour afterwards.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class FlattenedRowView extends LinearLayout implements CustomFeedBabyView {

    /**
     * Receives the title text, the backgrounds swapped by setPressed and setNotPressed, and every
     * click listener given to this row.
     */
    private Button flattened_row_title_text;
    private TextView flattened_row_blurb_text;

    private View flattened_row_data_content;

    /**
     * Set only from the XML attribute, so a row built from code is never highlighted. reTheme
     * reads it to reapply the highlight colour.
     */
    private boolean flattened_row_title_highlighted;

    public FlattenedRowView(Context context) {
        super(context);
        initView();
    }

    public FlattenedRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Obtained before initView and recycled in the finally block once every attribute has been
        // read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedRowView, 0, 0);

        SkinConfigFactory skinConfig = initView();

        try {
            // White doubles as "no colour given", so an explicit white leaves the skin's text
            // appearance colour in place.
            int color = a.getColor(4, Color.WHITE);
            if (color != Color.WHITE) {
                flattened_row_title_text.setTextColor(color);
            }
            flattened_row_title_highlighted = a.getBoolean(2, false);
            // Applied after the custom colour, so a highlighted title overrides any colour set
            // just above.
            if (flattened_row_title_highlighted) {
                flattened_row_title_text.setTextColor(skinConfig.borderless_button_highlight_text_color());
            }
            String FlattenedRowView_flattened_row_title_text = a.getString(0);
            String FlattenedRowView_flattened_row_blurb_text = a.getString(1);
            int flattened_row_title_text_strength = a.getInt(3, Typeface.NORMAL);
            // Only BOLD changes the text. With BOLD and a title of "Feeds", the text becomes
            // "<b>Feeds</b>" before HTML parsing.
            if (flattened_row_title_text_strength == Typeface.BOLD) {
                FlattenedRowView_flattened_row_title_text = "<b>"+FlattenedRowView_flattened_row_title_text+"</b>";
            }
            flattened_row_title_text.setText(Html.fromHtml(FlattenedRowView_flattened_row_title_text));
            // A blank blurb (null, empty or whitespace only) is set to GONE so it takes no space.
            // Any other blurb is shown as plain text, not HTML.
            if (StringUtils.isBlank(FlattenedRowView_flattened_row_blurb_text)) {
                flattened_row_blurb_text.setVisibility(View.GONE);
            }
            else {
                flattened_row_blurb_text.setVisibility(View.VISIBLE);
                flattened_row_blurb_text.setText(FlattenedRowView_flattened_row_blurb_text);
            }
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        flattened_row_title_text.setOnClickListener(onClickListener);
    }

    public void setPressed() {
        // A fresh registry is built on each call, so the skin that is current at the moment of the
        // press is used.
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();
        flattened_row_title_text.setBackgroundResource(skinConfig.colorRowClickedOn());
    }

    public void setNotPressed() {
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();
        // Uses the same background initView gives the button, which returns it to its initial
        // look.
        flattened_row_title_text.setBackgroundResource(skinConfig.colorRowClickedActivatable());
    }

    /**
     * Sets plain text with no HTML parsing, so bold markup is not applied here.
     */
    public void setFlattened_row_title_text(String text) {
        flattened_row_title_text.setText(text);
    }

    /**
     * Returns the skin so the attribute constructor can reuse it. Because this is passed as the
     * inflate root, the layout becomes a child of this row, and the findViewById calls below
     * search it.
     */
    private SkinConfigFactory initView() {
        CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        View view = inflate(this.getContext(), R.layout.widget_layout_flattened_row, this);

        flattened_row_data_content = view.findViewById(R.id.flattened_row_data_content);
        flattened_row_data_content.setBackgroundResource(skinConfig.colorRow());

        flattened_row_title_text = (Button) view.findViewById(R.id.flattened_row_title_text);
        flattened_row_title_text.setTextAppearance(getContext(), skinConfig.clickable_row_title_text());
        flattened_row_title_text.setBackgroundResource(skinConfig.colorRowClickedActivatable());

        flattened_row_blurb_text = (TextView) view.findViewById(R.id.flattened_row_blurb_text);
        flattened_row_blurb_text.setTextAppearance(getContext(), skinConfig.incidental());

        return skinConfig;
    }

    @Override
    public void reTheme() {
        ApplicationPropertiesRegistryImpl properties = new ApplicationPropertiesRegistryImpl(getContext());
        SkinConfigFactory skinConfig = properties.skin().getSkinConfigFactory();

        flattened_row_data_content.setBackgroundResource(skinConfig.colorRow());

        // Setting the text appearance can replace the title colour, which is why the highlight
        // colour is reapplied afterwards.
        flattened_row_title_text.setTextAppearance(getContext(), skinConfig.clickable_row_title_text());
        flattened_row_title_text.setBackgroundResource(skinConfig.colorRowClickedActivatable());

        flattened_row_blurb_text.setTextAppearance(getContext(), skinConfig.incidental());

        if (flattened_row_title_highlighted) {
            flattened_row_title_text.setTextColor(skinConfig.borderless_button_highlight_text_color());
        }
    }

}
