/*
 * Shows a page's cached summary view in an untitled dialog sized to 80% of the screen width and
 * 75% of its height. The constructor sets the layout, wires the close button and dismiss handling,
 * sizes the container, moves the supplied view into the content area and finally applies the skin.
 * Because the same summary view is reused every time the dialog opens, it is detached from any
 * earlier parent before it is added, and removed again on dismiss.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class TodaySummaryDialog extends Dialog {

	private static final double PERCENTAGE_HEIGHT = 0.75;

	private static final double PERCENTAGE_WIDTH = 0.80;

	private LinearLayout contentView;

	public TodaySummaryDialog(Activity activity, View view) {
		super(activity);
		
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.today_summary_dialog);
		
		initializeCloseButton();
		initializeDimens(activity);
		initializeContent(view);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();
	}

	private void initializeContent(View view) {
		contentView = (LinearLayout) findViewById(R.today_summary_dialog.content);
		
		// A View can have only one parent, so any earlier holder of this view is emptied first.
		// That parent must be a LinearLayout or null for the cast to succeed.
		LinearLayout parent = (LinearLayout) view.getParent();
		
		if(parent != null) {
			parent.removeAllViews();
		}
		
		contentView.addView(view);
		
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void initializeDimens(Activity activity) {
		Context applicationContext = activity.getApplicationContext();
		Resources resources = applicationContext.getResources();

		DisplayMetrics displaymetrics = resources.getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		
		final float scale = displaymetrics.density;
		// Example: a 1080x1920 screen at density 3 gives padding 30, a width of 864 + 60 = 924 and
		// a height of 1440.
		final int GLOBAL_PADDING = (int) (10 * scale);
		
		int dialogWidth = (int) (width * PERCENTAGE_WIDTH);
		int dialogHeight = (int) (height * PERCENTAGE_HEIGHT);

		View pageContainer = findViewById(R.global.pageContainer);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth + 2*GLOBAL_PADDING, dialogHeight);
		pageContainer.setLayoutParams(params);

	}

	private void initializeCloseButton() {
		View closeButton = findViewById(R.today_summary_dialog.close_button);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Emptying the content area on dismiss frees the summary view so the next dialog can
		// attach it.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				contentView.removeAllViews();
			}
		});
	}
}
