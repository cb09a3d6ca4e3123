/*
 * Wraps a Spinner in a LinearLayout, backs it with an ArrayAdapter of T items, and colours the
 * closed spinner's text and background from the current skin. initView builds the spinner and
 * adapter, and reTheme picks a text colour and background from colorType. Each constructor then
 * builds MyOnItemSelectedListener with that colour. The listener recolours the shown item on each
 * selection and forwards the event to the listener a caller registers through
 * setOnItemSelectedListener.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class FlattendSpinner<T> extends LinearLayout implements CustomFeedBabyView {

	private Spinner spinner;
	private String prompt;
	/**
	 * Read from styleable index 1 by the attribute constructor and left at 0 otherwise; reTheme
	 * maps it to a colour and background.
	 */
	private int colorType;

	/**
	 * Chosen by reTheme; the listener copies it when built, so a later reTheme changes this field
	 * but not the colour the listener applies.
	 */
	private int leftColor;

	private ArrayAdapter<T> adapter;

	private MyOnItemSelectedListener parentListener;

	public FlattendSpinner(Context context) {
		super(context);
		initView();
		reTheme();
		parentListener = new MyOnItemSelectedListener(leftColor);
		spinner.setOnItemSelectedListener(parentListener);
	}

	public FlattendSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlattendSpinner, 0, 0);

		try {

			// colorType is read before reTheme runs so the right branch is taken; the prompt at
			// index 0 is applied only when non-blank.
			colorType = a.getInt(1, 0);

			prompt = a.getString(0);

			reTheme();

			if (StringUtils.isNotBlank(prompt)) {
				spinner.setPrompt(prompt);
			}

			parentListener = new MyOnItemSelectedListener(leftColor);
			spinner.setOnItemSelectedListener(parentListener);

		} finally {
			a.recycle();
		}
	}

	@Override
	public boolean performClick() {
		// Clicking the wrapper opens the inner spinner's dropdown.
		return spinner.performClick();
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListenerArg) {
		// Both constructors create parentListener, so this only sets the caller's listener.
		parentListener.childListener = onItemSelectedListenerArg;
	}

	/**
	 * Appends to the adapter built in initView; once setAdapter installs another adapter, items
	 * added here no longer reach the spinner.
	 */
	public void addData(T data) {
		adapter.add(data);
	}

	public void setSelection(int index) {
		spinner.setSelection(index);
	}

	private SkinConfigFactory initView() {
		CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();
		View view = inflate(getContext(), R.layout.widget_layout_flattened_spinner, this);

		spinner = (Spinner) view.findViewById(R.id.flattened_spinner);
		// getArrayAdapterLayout is called during construction, so a subclass override must not
		// rely on its own fields, which are not yet set.
		adapter = new ArrayAdapter<T>(getContext(), getArrayAdapterLayout());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		return skinConfig;
	}

	protected int getArrayAdapterLayout() {
		return R.layout.widget_layout_flattened_spinner_item_text_only;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}
	
	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory skinConfig = applicationPropertiesRegistry.skin().getSkinConfigFactory();

		// Example: colorType 1 gives the highlight text colour on the three-buttons background
		// even for a FlattendHeaderSpinner, because this branch is tested first; 2, 3 or the
		// header type give header styling, anything else the default.
		if (colorType == 1) {

			leftColor = skinConfig.borderless_button_highlight_text_color();
			spinner.setBackgroundResource(skinConfig.widget_layout_flattened_dialog_three_buttons_background());
			
		} else if (this instanceof FlattendHeaderSpinner || colorType == 2 || colorType == 3) {
			
			leftColor = skinConfig.borderless_button_header_text_color();
			spinner.setBackgroundResource(skinConfig.widget_layout_flattened_header_button_background());
			
		} else {

			leftColor = skinConfig.borderless_button_default_text_color();
			spinner.setBackgroundResource(skinConfig.widget_layout_flattened_dialog_three_buttons_background());
		}
	}

	private static class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		private AdapterView.OnItemSelectedListener childListener;
		private final int leftColor;

		public MyOnItemSelectedListener(int leftColorArg) {
			leftColor = leftColorArg;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Child 0 is the view showing the current selection; only a TextView is recoloured,
			// and forwarding happens either way.
			View actualChildView = parent.getChildAt(0);
			if (actualChildView instanceof TextView) {
				((TextView) actualChildView).setTextColor(leftColor);
			}
			if (childListener != null) {
				childListener.onItemSelected(parent, view, pos, id);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

}
