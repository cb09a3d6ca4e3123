/*
 * Builds a header bar for a screen one level deep, with a title, a tappable app-icon container and
 * one optional action icon. Both constructors cast the Context to Activity, so it must be created
 * with an Activity. By default, tapping the icon container finishes that activity, and
 * setBackButtonListener replaces that behaviour. The title is stored in titleText, and
 * refreshBanner pushes it to the title view whenever it changes.
 */
package au.com.melridex.android.babyfeeding.utilities.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class OneScreenDeepHandlerView extends LinearLayout {

    private String titleText;

    public OneScreenDeepHandlerView(Context context) {
        super(context);
        initView((Activity) context);
    }

    public OneScreenDeepHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs before the title is read, so its refreshBanner first shows empty text for the null
        // title. refreshBanner runs again below once titleText is set.
        initView((Activity) context);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OneScreenDeepHandlerView, 0, 0);

        // -1 marks a missing title attribute, which becomes an empty title.
        int resourceId = a.getResourceId(0, -1);
        if (resourceId == -1) {
            titleText = "";
        }
        else {
            titleText = context.getString(resourceId);
        }
        refreshBanner();
    }

    private void initView(final Activity activity) {

        View view = inflate(getContext(), R.layout.one_screen_deep_header, this);
        View one_screen_deep_header_app_icon_container = view.findViewById(R.id.one_screen_deep_header_app_icon_container);
        one_screen_deep_header_app_icon_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        refreshBanner();
    }

    /**
     * Replaces the default listener that finishes the activity.
     */
    public void setBackButtonListener(View.OnClickListener onClickListener) {
        View one_screen_deep_header_app_icon_container = findViewById(R.id.one_screen_deep_header_app_icon_container);
        one_screen_deep_header_app_icon_container.setOnClickListener(onClickListener);
    }

    private void refreshBanner() {
        TextView titleView = (TextView) findViewById(R.id.one_screen_deep_header_title);
        titleView.setText(titleText);
    }

    public void setTitle(String title) {
        this.titleText = title;
        refreshBanner();
    }

    /**
     * Sets the icon, the listener and visibility together. Calling it again replaces the icon and
     * the listener.
     */
    public void addOption1(View.OnClickListener onClickListener, int iconDrawableResourceId) {
        ImageView one_screen_deep_header_option_item_1 = (ImageView)findViewById(R.id.one_screen_deep_header_option_item_1);
        one_screen_deep_header_option_item_1.setImageResource(iconDrawableResourceId);

        View one_screen_deep_header_option_item_1_container = findViewById(R.id.one_screen_deep_header_option_item_1_container);
        one_screen_deep_header_option_item_1_container.setOnClickListener(onClickListener);
        one_screen_deep_header_option_item_1_container.setVisibility(View.VISIBLE);
    }
}
