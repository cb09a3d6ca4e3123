/*
 * Shows an uppercased section title whose text appearance comes from the skin's h1 style. initView
 * attaches the view to its activity, inflates the layout and styles the title. The attribute
 * constructor then sets the text, top padding and horizontal alignment. setTitleText renders later
 * titles as HTML, and reTheme re-applies the h1 style.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

/**
 * This class is used to display a Flattened Row Section Header.
 */
public class FlattenedRowSectionHeaderView extends LinearLayout implements CustomFeedBabyView {

	private TextView title_text;

	public FlattenedRowSectionHeaderView(Context context) {
		super(context);
		initView();
	}

	public FlattenedRowSectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Obtained before initView but read only after it returns, once title_text exists.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattenedRowSectionHeaderView, 0, 0);
		
		initView();
		
		try {
			String textString = a.getString(0);
			if (StringUtils.isNotBlank(textString)) {
				title_text.setText(textString.toUpperCase());
			}

            // Compressed picks the smaller top padding dimension; either way the layout's own top
            // padding is replaced.
            boolean compressed = a.getBoolean(2, false);

            int bottom = title_text.getPaddingBottom();
			int left = title_text.getPaddingLeft();
			int right = title_text.getPaddingRight();
			int top = title_text.getPaddingTop();
			if(compressed) {
				top = getResources().getDimensionPixelSize(R.dimen.flattened_header_padding_top_compressed);
			}
			else {
				top = getResources().getDimensionPixelSize(R.dimen.flattened_header_padding_top);
			}

			// Example: gravity 1 with layout padding of 16 on the left and 16 on the right yields
			// left 0, right 0 and centred text. Absent (0) or any other value keeps both paddings
			// and aligns the text left.
			int gravity = a.getInt(1, 0);
			if (gravity == 1) {
				left = 0;
				right = 0;
				title_text.setGravity(Gravity.CENTER);
			} else {
				title_text.setGravity(Gravity.LEFT);
			}

            title_text.setPadding(left, top, right, bottom);

			// The title is centred within this layout whatever the text's own gravity.
			this.setGravity(Gravity.CENTER);
		} finally {
			a.recycle();
		}
	}

	public void setTitleText(String titleText) {
		// Upper-casing happens before HTML parsing, so tags and entities in titleText are
		// upper-cased too; titleText must be non-null.
		title_text.setText(Html.fromHtml(titleText.toUpperCase()));
	}

	private void initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_row_section_header, this);

		title_text = (TextView) rootView.findViewById(R.id.widget_layout_flattened_row_section_header_text);
		title_text.setTextAppearance(getContext(), config.h1());
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();
		// Only the text appearance changes; the padding and gravity set by the constructor stay.
		title_text.setTextAppearance(getContext(), config.h1());
	}

	
}
