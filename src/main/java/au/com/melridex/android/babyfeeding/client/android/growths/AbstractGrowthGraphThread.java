/*
 * Holds drawing constants shared by the graph-drawing threads; subclasses inherit the colours and
 * line width, and the class adds no behaviour beyond Thread.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.graphics.Color;

public abstract class AbstractGrowthGraphThread extends Thread {

    /**
     * The alpha byte of this ARGB value is zero, so the plot area background is fully transparent.
     */
    protected static final int PLOT_AREA_BACKGROUND_COLOR = 0x00000000;

    protected static final int SERIES_COLOR_NOW = Color.GREEN;
    protected static final int SERIES_COLOR_5  = Color.parseColor("#ff66ccff");
    protected static final int SERIES_COLOR_25 = Color.parseColor("#ff66b480");
    protected static final int SERIES_COLOR_50 = Color.parseColor("#ff8e6945");
    protected static final int SERIES_COLOR_75 = Color.parseColor("#ff660066");
    protected static final int SERIES_COLOR_95 = Color.parseColor("#fffbab5a");

    protected static final int SERIES_COLOR_BABY = Color.parseColor("#fff2504d");

    protected static final int INTERVAL_COLOR = Color.parseColor("#e6502c");

    protected static final int AREA_LINE_WIDTH = 2;
}
