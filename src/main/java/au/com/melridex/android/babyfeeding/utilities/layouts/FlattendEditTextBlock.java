/*
 * Wraps a skinned EditText in a LinearLayout so a form can declare its starting text, hint and
 * line count in XML. Both constructors inflate the layout through initView. The attribute
 * constructor then reads the FlattendEditTextBlock styleable into editField, so initView has to
 * run before any attribute is applied. reTheme repeats initView's skin lookups to restyle an
 * existing instance, and getText and setText pass straight through to the field.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class FlattendEditTextBlock extends LinearLayout implements CustomFeedBabyView {

	/**
	 * Set only by initView; getText, setText, reTheme and the attribute constructor all use it, so
	 * initView must have run first.
	 */
	private EditText editField;

	public FlattendEditTextBlock(Context context) {
		super(context);
		initView();
	}

	public FlattendEditTextBlock(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattendEditTextBlock, 0, 0);

		initView();

		try {

			// Index 0 of the styleable is the starting text; blank or missing text leaves whatever
			// the inflated layout holds.
			String text = a.getString(0);
			if (StringUtils.isNotBlank(text)) {
				editField.setText(text);
			}

			String hint = a.getString(1);
			if (StringUtils.isNotBlank(hint)) {
				editField.setHint(hint);
				// The hint colour is applied only when a hint is given, so without one the field
				// keeps its layout's hint colour.
				editField.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
			}

			// Index 2 is the line count; when the attribute is absent the field is sized to 5
			// lines.
			int lines = a.getInt(2, 5);
			editField.setLines(lines);

		} finally {
			a.recycle();
		}
	}

	public String getText() {
		return editField.getText().toString();
	}

	public void setText(String text) {
		editField.setText(text);
	}

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		View view = inflate(getContext(), R.layout.widget_layout_flattened_edit_text_block, this);

		setBackgroundResource(skinConfig.colorRow());

		editField = (EditText) view.findViewById(R.id.editField);
		editField.setTextAppearance(getContext(), skinConfig.formValue());
		// Set after setTextAppearance so the fixed 16sp size replaces any size the skin style
		// carries; reTheme keeps the same order.
		editField.setTextSize(16f);

		return skinConfig;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();

		setBackgroundResource(skinConfig.colorRow());

		editField.setTextAppearance(getContext(), skinConfig.formValue());
		editField.setTextSize(16f);
	}

}
