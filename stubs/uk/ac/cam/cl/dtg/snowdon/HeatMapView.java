// Stand-in for the Snowdon HeatMapView (no registry serves it): a Canvas view with one row per day,
// blockHeight pixels high, and one cell per column of data across the width (24 for hours). A cell
// takes colours[i] for the first band i whose upper bound is at least its value, else the last
// colour. X labels sit above the grid at their column positions, y labels left of it at their rows.
package uk.ac.cam.cl.dtg.snowdon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class HeatMapView extends View {

    private static final float TEXT_SIZE_SP = 12;
    private static final int DEFAULT_COLUMNS = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;

    private int blockHeight;
    private float[][] data = new float[0][];
    private float[] xAxisLabelPositions = new float[0];
    private String[] xLabels = new String[0];
    private float[] yAxisLabelPositions = new float[0];
    private String[] yLabels = new String[0];
    private int[] colours = {Color.WHITE};
    private int[] colourBandUpperBounds = new int[0];
    private int numberOfDays;
    private int textColor = Color.BLACK;

    public HeatMapView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        gap = context.getResources().getDisplayMetrics().density * 4;
        blockHeight = (int) paint.getFontSpacing();
    }

    public void setBlockHeight(int blockHeight) {
        this.blockHeight = blockHeight;
        requestLayout();
    }

    /** One row per day, each row holding a value per column. */
    public void setData(float[][] data) {
        this.data = data;
        invalidate();
    }

    /** Column positions of the x labels, e.g. 0, 6, 12, 18 and 24 hours. */
    public void setmXAxisLabelPositions(float[] xAxisLabelPositions) {
        this.xAxisLabelPositions = xAxisLabelPositions;
        invalidate();
    }

    public void setXLabels(String[] xLabels) {
        this.xLabels = xLabels;
        requestLayout();
    }

    /** Row positions of the y labels; a label is centred on its row. */
    public void setmYAxisLabelPositions(float[] yAxisLabelPositions) {
        this.yAxisLabelPositions = yAxisLabelPositions;
        invalidate();
    }

    public void setYLabels(String[] yLabels) {
        this.yLabels = yLabels;
        requestLayout();
    }

    public void setmColours(int[] colours) {
        this.colours = colours;
        invalidate();
    }

    public void setmColourBandUpperBounds(int[] colourBandUpperBounds) {
        this.colourBandUpperBounds = colourBandUpperBounds;
        invalidate();
    }

    /** The number of rows the view is measured for. */
    public void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) Math.ceil(gridTop() + numberOfDays * blockHeight + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + labelWidth(yLabels) + gap;
        float right = getWidth() - getPaddingRight() - labelWidth(xLabels) / 2;
        float top = gridTop();
        int columns = DEFAULT_COLUMNS;
        for (float[] row : data) {
            columns = Math.max(columns, row.length);
        }
        float cellWidth = (right - left) / columns;

        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < data.length && row < numberOfDays; row++) {
            for (int column = 0; column < data[row].length; column++) {
                paint.setColor(colourFor(data[row][column]));
                float cellLeft = left + column * cellWidth;
                float cellTop = top + row * blockHeight;
                canvas.drawRect(cellLeft, cellTop, cellLeft + cellWidth - 1, cellTop + blockHeight - 1, paint);
            }
        }

        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabels.length && i < xAxisLabelPositions.length; i++) {
            canvas.drawText(xLabels[i], left + xAxisLabelPositions[i] * cellWidth, top - gap - paint.descent(), paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        float textMiddle = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < yLabels.length && i < yAxisLabelPositions.length; i++) {
            float rowMiddle = top + (yAxisLabelPositions[i] + 0.5f) * blockHeight;
            canvas.drawText(yLabels[i], left - gap, rowMiddle - textMiddle, paint);
        }
    }

    private int colourFor(float value) {
        for (int i = 0; i < colourBandUpperBounds.length && i < colours.length; i++) {
            if (value <= colourBandUpperBounds[i]) {
                return colours[i];
            }
        }
        return colours[colours.length - 1];
    }

    private float gridTop() {
        return getPaddingTop() + paint.getFontSpacing() + gap;
    }

    private float labelWidth(String[] labels) {
        float width = 0;
        for (String label : labels) {
            width = Math.max(width, paint.measureText(label));
        }
        return width;
    }
}
