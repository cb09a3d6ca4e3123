/*
 * Builds a horizontal row of three FlattenedButton views from an inflated layout and styles them
 * from the current skin and from XML attributes. Each constructor runs initView first. It attaches
 * the view to its activity, inflates the layout, finds the three buttons, gives them the skin
 * background and records the skin's default text colour. The attribute constructor then overrides
 * text, colour, boldness and weight for each button. Click handling, visibility and enabled state
 * are set per button, and reTheme re-applies backgrounds and moves any button whose colour still
 * matches the old default onto the new skin's default.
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
public class FlattenedDialogThreeButtons extends LinearLayout implements CustomFeedBabyView {

	private FlattenedButton dialog_three_buttons_left;
	private FlattenedButton dialog_three_buttons_middle;
	private FlattenedButton dialog_three_buttons_right;
    /**
     * Text colour the current skin gives unstyled buttons; it is the fallback for colours missing
     * from XML and the value reTheme compares against.
     */
    private int defaultButtonTextColor;
    /**
     * Colour last applied to each button, kept so reTheme can tell a skin default from an explicit
     * XML colour. Only the attribute constructor assigns these three; the one-argument constructor
     * leaves them at 0.
     */
    private int leftColor;
    private int middleColor;
    private int rightColor;

	public FlattenedDialogThreeButtons(Context context) {
		super(context);
		// A row built from code keeps the layout's own text and colours; only the backgrounds come
		// from the skin.
		initView();
	}

	public FlattenedDialogThreeButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run before the attributes are read, because it fills the button fields and
		// defaultButtonTextColor, which every getColor below uses as its fallback.
		initView();

        // Values are read by index into the FlattenedDialogThreeButtons styleable, so each index
        // must match that attribute array's order.
        TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
			    R.styleable.FlattenedDialogThreeButtons,
			    0, 0);

			try {
                // An absent colour falls back to the skin default, so leftColor then equals
                // defaultButtonTextColor and reTheme will treat the button as unstyled.
                leftColor = a.getColor(0, defaultButtonTextColor);
                dialog_three_buttons_left.setTextColor(leftColor);

                // getString returns null when the attribute is absent, and that null is handed to
                // the button's setText as is.
                String FlattenedDialogThreeButtons_button_left_text = a.getString(1);
                dialog_three_buttons_left.setText(FlattenedDialogThreeButtons_button_left_text);

                String FlattenedDialogThreeButtons_button_middle_text = a.getString(4);
                dialog_three_buttons_middle.setText(FlattenedDialogThreeButtons_button_middle_text);

                middleColor = a.getColor(3, defaultButtonTextColor);
                dialog_three_buttons_middle.setTextColor(middleColor);

                String FlattenedDialogThreeButtons_button_right_text = a.getString(8);
                dialog_three_buttons_right.setText(FlattenedDialogThreeButtons_button_right_text);

                rightColor = a.getColor(7, defaultButtonTextColor);
                dialog_three_buttons_right.setTextColor(rightColor);

                // Bold is only ever switched on; false or absent leaves the button's existing
                // style. No bold attribute is read for the left button.
                boolean FlattenedDialogThreeButtons_button_right_bold = a.getBoolean(9, false);
                if (FlattenedDialogThreeButtons_button_right_bold) {
                    dialog_three_buttons_right.setBold();
                }

                boolean FlattenedDialogThreeButtons_button_middle_bold = a.getBoolean(5, false);
                if (FlattenedDialogThreeButtons_button_middle_bold) {
                    dialog_three_buttons_middle.setBold();
                }

                // An absent weight reads as -1, and 0 or any negative value also keeps the
                // inflated layout params. A positive weight replaces them with FILL_PARENT width,
                // WRAP_CONTENT height and that weight.
                int leftWeight =  a.getInt(2, -1);
                if (leftWeight > 0) {
                    dialog_three_buttons_left
                            .setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, leftWeight));
                }

                int middleWeight =  a.getInt(6, -1);
                if (middleWeight > 0) {
                    dialog_three_buttons_middle
                            .setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, middleWeight));
                }

                int rightWeight =  a.getInt(10, -1);
                if (rightWeight > 0) {
                    dialog_three_buttons_right
                            .setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, rightWeight));
                }

			} finally {
				// Recycled in finally so the TypedArray is returned even if one of the setters
				// throws.
				a.recycle();
			}
	}

	/**
	 * A single listener for the whole row is refused with UnsupportedOperationException; callers
	 * attach one per button through the methods below.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		throw new UnsupportedOperationException("not supported on FlattenedDialogThreeButtons");
	}

	/**
	 * Delegates to FlattenedButton.setButtonClickedListener rather than View.setOnClickListener on
	 * the button.
	 */
	public void setOnClickListenerForLeft(OnClickListener listener) {
		dialog_three_buttons_left.setButtonClickedListener(listener);
	}

	public void setOnClickListenerForMiddle(OnClickListener listener) {
		dialog_three_buttons_middle.setButtonClickedListener(listener);
	}

	public void setOnClickListenerForRight(OnClickListener listener) {
		dialog_three_buttons_right.setButtonClickedListener(listener);
	}


	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the row.
	 */
	public void setLeftButtonVisible(boolean visible) {
		if(visible) {
			dialog_three_buttons_left.setVisibility(View.VISIBLE);
		}
		else {
			dialog_three_buttons_left.setVisibility(View.GONE);
		}
	}

	public void setMiddleButtonVisible(boolean visible) {
		if(visible) {
			dialog_three_buttons_middle.setVisibility(View.VISIBLE);
		}
		else {
			dialog_three_buttons_middle.setVisibility(View.GONE);
		}
	}

	public void setRightButtonVisible(boolean visible) {
		if(visible) {
			dialog_three_buttons_right.setVisibility(View.VISIBLE);
		}
		else {
			dialog_three_buttons_right.setVisibility(View.GONE);
		}
	}

    private SkinConfigFactory initView() {
    	CustomerFeedBabyViewActivityCacheHelper.attachFlattenedViewToActivity(this);
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		// inflate with this as root adds the layout's children directly into this LinearLayout,
		// and the buttons are then found from the returned root.
		View rootView = inflate(getContext(), R.layout.widget_layout_flattened_dialog_three_buttons, this);
		
		// The casts require these ids to resolve to FlattenedButton instances; any other view type
		// throws ClassCastException here.
		dialog_three_buttons_left = (FlattenedButton) rootView.findViewById(R.id.dialog_three_buttons_left);
		dialog_three_buttons_left.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		
		dialog_three_buttons_middle = (FlattenedButton) rootView.findViewById(R.id.dialog_three_buttons_middle);
		dialog_three_buttons_middle.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		
		dialog_three_buttons_right = (FlattenedButton) rootView.findViewById(R.id.dialog_three_buttons_right);
		dialog_three_buttons_right.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());

        defaultButtonTextColor = config.borderless_button_default_text_color();

		return config;
	}

	/**
	 * Uses View.setEnabled directly, whereas the two-button row goes through setButtonEnabled.
	 */
	public void setRightButtonEnabled(boolean valid) {
		dialog_three_buttons_right.setEnabled(valid);		
	}

	public void setMiddleButtonEnabled(boolean valid) {
		dialog_three_buttons_middle.setEnabled(valid);		
	}

	/**
	 * Re-reads the skin, gives all three buttons its background, then recolours only those still
	 * on the old default colour.
	 */
	@Override
	public void reTheme() {
		ApplicationPropertiesRegistryImpl applicationProperties = new ApplicationPropertiesRegistryImpl(getContext());
		SkinConfigFactory config = applicationProperties.skin().getSkinConfigFactory();

		dialog_three_buttons_left.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		dialog_three_buttons_middle.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());
		dialog_three_buttons_right.setBackgroundResource(config.widget_layout_flattened_dialog_three_buttons_background());

        // A colour still equal to the old skin default counts as unstyled and follows the new
        // skin; a colour set from XML stays as given. The default is refreshed inside each branch,
        // but every comparison uses the old default captured before the first branch.
        int oldDefaultButtonTextColor = defaultButtonTextColor;
        // Example: old default black, new default white, leftColor black and middleColor red: the
        // left text turns white, the middle stays red.
        if (leftColor == oldDefaultButtonTextColor) {
            defaultButtonTextColor = config.borderless_button_default_text_color();
            leftColor = defaultButtonTextColor;
            dialog_three_buttons_left.setTextColor(leftColor);
        }

        if (middleColor == oldDefaultButtonTextColor) {
            defaultButtonTextColor = config.borderless_button_default_text_color();
            middleColor = defaultButtonTextColor;
            dialog_three_buttons_middle.setTextColor(middleColor);
        }

        if (rightColor == oldDefaultButtonTextColor) {
            defaultButtonTextColor = config.borderless_button_default_text_color();
            rightColor = defaultButtonTextColor;
            dialog_three_buttons_right.setTextColor(rightColor);
        }

        // Refreshed once more after the branches so the stored default tracks the new skin even
        // when no button matched, ready for the next comparison.
        defaultButtonTextColor = config.borderless_button_default_text_color();

	}

	
}
