/*
 * Reads the device's gesture thresholds once at construction and holds them as pixel values for
 * gesture handling.
 */
package com.rentavan.charts;

import android.content.res.Resources;
import android.view.ViewConfiguration;

class GestureConfig {

    final int touchSlop;
    /**
     * 5 dp and 20 dp are converted with the display density, for example about 10 and 40 pixels at
     * density 2.
     */
    final int smallSlop;
    final int minimumFlingVelocity;
    final int doubleTapTimeout;
    final int longPressTimeout;
    final int largeSlop;

    private final ViewConfiguration viewConfiguration;
    private final ChartModel model;

    GestureConfig(ChartModel model) {
        this.model = model;
        viewConfiguration = ViewConfiguration.get(model.getContext());
        Resources resources = model.getResources();
        float density = resources.getDisplayMetrics().density;

        touchSlop = viewConfiguration.getScaledTouchSlop();
        smallSlop = LayoutUtils.dpToPixels(density, 5.0F);
        minimumFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        largeSlop = LayoutUtils.dpToPixels(density, 20.0F);
    }

    /**
     * The model chooses between the system touch slop and the smaller fixed 5 dp slop on each
     * call.
     */
    int currentSlop() {
        return model.usesSystemTouchSlop() ? touchSlop : smallSlop;
    }
}
