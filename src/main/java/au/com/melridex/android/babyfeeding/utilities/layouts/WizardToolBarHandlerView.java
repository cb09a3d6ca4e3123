/*
 * Builds a wizard header bar that shows only a title, taken from an XML string resource. The
 * attribute constructor resolves the title before initView, so the single refreshBanner call made
 * during inflation already has it. The Context is cast to Activity, so it must be one.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class WizardToolBarHandlerView extends LinearLayout {

    private String titleText;

    /**
     * When built from code, titleText stays null and the title view shows empty text.
     */
    public WizardToolBarHandlerView(Context context) {
        super(context);
        initView((Activity) context);
    }

    public WizardToolBarHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WizardToolBarHandlerView, 0, 0);

        int resourceId = a.getResourceId(0, -1);
        // -1 marks a missing attribute, which gives an empty title.
        if (resourceId == -1) {
            titleText = "";
        }
        else {
            titleText = context.getString(resourceId);
        }

        initView((Activity) context);
    }

    private void initView(final Activity activity) {

        inflate(getContext(), R.layout.wizard_toolbar_header, this);
        refreshBanner();
    }

    private void refreshBanner() {
        TextView titleView = (TextView) findViewById(R.id.wizard_toolbar_header_title);
        titleView.setText(titleText);
    }
}
