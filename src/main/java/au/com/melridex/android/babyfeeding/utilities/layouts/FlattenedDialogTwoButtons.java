/*
 * Builds a two-button row in the same way as the three-button version. initView inflates the
 * layout, finds the left and right FlattenedButton views, gives both the background shared with
 * the three-button row and stores the skin's default text colour. The attribute constructor then
 * sets weight, text and boldness for both buttons and a colour for the right one only. Text can
 * also be changed later through setters, and reTheme tracks only the right button's colour against
 * the skin default.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

/**
 * This class is used to display a line of Flattened Buttons at the bottom of Flattened Dialogs.
 */
public class FlattenedDialogTwoButtons extends LinearLayout implements CustomFeedBabyView {

	private FlattenedButton dialog_three_buttons_left;
	private FlattenedButton dialog_three_buttons_right;
    /**
     * Skin default text colour, used as the fallback for the right colour and as reTheme's
     * comparison value.
     */
    private int defaultButtonTextColor;
    /**
     * Only the right button's colour is tracked; the left button keeps whatever colour its layout
     * gives it.
     */
    private int rightColor;

	public FlattenedDialogTwoButtons(Context context) {
		super(context);
		initView();
	}

	public FlattenedDialogTwoButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before the attribute reads, because the button fields and
		// defaultButtonTextColor are set there.
		initView();

        TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
			    R.styleable.FlattenedDialogTwoButtons,
			    0, 0);

			try {
                // A weight is applied only when positive; an absent attribute gives -1 and keeps
                // the inflated layout params.
                int leftWeight =  a.getInt(2, -1);
                if (leftWeight > 0) {
                    dialog_three_buttons_left
                            .setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, leftWeight));
                }

                int rightWeight =  a.getInt(5, -1);
                if (rightWeight > 0) {
                    dialog_three_buttons_right
                            .setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, rightWeight));
                }

                // Indices follow the FlattenedDialogTwoButtons styleable, not the three-button
                // one, whatever the local names say.
                String FlattenedDialogThreeButtons_button_left_text = a.getString(0);
                dialog_three_buttons_left.setText(FlattenedDialogThreeButtons_button_left_text);

				String FlattenedDialogThreeButtons_button_right_text = a.getString(3);
				dialog_three_buttons_right.setText(FlattenedDialogThreeButtons_button_right_text);

				// Falls back to the skin default when absent, which makes the right button count
				// as unstyled in reTheme.
				rightColor = a.getColor(6, defaultButtonTextColor);
				dialog_three_buttons_right.setTextColor(rightColor);

                boolean FlattenedDialogThreeButtons_button_right_bold = a.getBoolean(4, false);
                if (FlattenedDialogThreeButtons_button_right_bold) {
                    dialog_three_buttons_right.setBold();
                }


                boolean FlattenedDialogTwoButtons_FlattenedDialogTwoButtons_button_left_bold = a.getBoolean(1, false);
				if (FlattenedDialogTwoButtons_FlattenedDialogTwoButtons_button_left_bold) {
					dialog_three_buttons_left.setBold();
				}
			} finally {
				a.recycle();
			}
	}

	public void setLeftButtonText(String text) {
		dialog_three_buttons_left.setText(text);
	}

	public void setRightButtonText(String text) {
		dialog_three_buttons_right.setText(text);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		throw new UnsupportedOperationException("not supported on FlattenedDialogTwoButtons");
	}

	public void setOnClickListenerForLeft(OnClickListener listener) {
		dialog_three_buttons_left.setButtonClickedListener(listener);
	}

	public void setOnClickListenerForRight(OnClickListener listener) {
		dialog_three_buttons_right.setButtonClickedListener(listener);
	}


	/**
	 * Goes through FlattenedButton.setButtonEnabled rather than View.setEnabled, which the
	 * three-button row uses.
	 */
	public void setRightButtonEnabled(boolean enabled) {
		dialog_three_buttons_right.setButtonEnabled(enabled);
	}

	private SkinConfigFactory initView() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		View rootview = inflate(getContext(), R.layout.widget_layout_flattened_dialog_two_buttons, this);
		
		dialog_three_buttons_left = (FlattenedButton) rootview.findViewById(R.id.dialog_two_buttons_left);
		// Both buttons reuse the three-button row's background resource from the skin.
		dialog_three_buttons_left.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		
		dialog_three_buttons_right = (FlattenedButton) rootview.findViewById(R.id.dialog_two_buttons_right);
		dialog_three_buttons_right.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());

		defaultButtonTextColor = config.borderless_button_default_text_color();
		return config;
	}

	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		dialog_three_buttons_left.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		dialog_three_buttons_right.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());

		// The comparison uses the default from before this call. Example: stored default black and
		// rightColor black, with the skin now giving white, sets rightColor and the button text to
		// white, while an explicit red is left alone.
		if (rightColor == defaultButtonTextColor) {
			defaultButtonTextColor = config.borderless_button_default_text_color();
			rightColor = defaultButtonTextColor;
			dialog_three_buttons_right.setTextColor(rightColor);
		}

		// Updated every time so the next reTheme compares against the skin now in use.
		defaultButtonTextColor = config.borderless_button_default_text_color();

	}

	
}
